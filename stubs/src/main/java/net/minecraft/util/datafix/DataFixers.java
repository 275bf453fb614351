// Plain stand-in for Minecraft's net.minecraft.util.datafix.DataFixers.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;

public class DataFixers {
    /** The stand-in carries no version upgrades: data comes back as it went in. */
    private static final DataFixer DATA_FIXER = new DataFixer() {
        @Override
        public <T> Dynamic<T> update(com.mojang.datafixers.DSL.TypeReference type, Dynamic<T> input, int version, int newVersion) {
            return input;
        }
    };

    public static DataFixer m_14512_() { return DATA_FIXER; }
}
