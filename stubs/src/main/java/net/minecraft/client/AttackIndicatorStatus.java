// Plain stand-in for Minecraft's net.minecraft.client.AttackIndicatorStatus.
package net.minecraft.client;

public enum AttackIndicatorStatus { OFF, CROSSHAIR, HOTBAR }
