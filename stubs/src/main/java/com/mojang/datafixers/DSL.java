// Plain stand-in for Minecraft's com.mojang.datafixers.DSL.
package com.mojang.datafixers;

public interface DSL {
    interface TypeReference {
        String typeName();
    }
}
