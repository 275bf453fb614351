// Plain stand-in for Minecraft's com.mojang.serialization.DynamicOps.
package com.mojang.serialization;

/** Marks a format whose values a Dynamic can carry (NbtOps for tags). */
public interface DynamicOps<T> {
}
