// Plain stand-in for Minecraft's net.minecraft.util.datafix.fixes.References.
package net.minecraft.util.datafix.fixes;

import com.mojang.datafixers.DSL;

public class References {
    public static final DSL.TypeReference f_16781_ = () -> "block_entity";
    public static final DSL.TypeReference f_16783_ = () -> "block_state";
}
