// Plain stand-in for Minecraft's net.minecraft.client.ParticleStatus.
package net.minecraft.client;

public enum ParticleStatus { ALL, DECREASED, MINIMAL }
