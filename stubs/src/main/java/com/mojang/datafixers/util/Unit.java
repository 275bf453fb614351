// Plain stand-in for Minecraft's com.mojang.datafixers.util.Unit.
package com.mojang.datafixers.util;

public enum Unit {
    INSTANCE
}
