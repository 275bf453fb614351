// Plain stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.WorldCoordinates.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Three coordinates, each absolute or relative (~) to the source's position. */
public class WorldCoordinates {
    private final double[] values;
    private final boolean[] relative;

    private WorldCoordinates(double[] values, boolean[] relative) {
        this.values = values;
        this.relative = relative;
    }

    /** With centerCorrect, whole absolute x and z get +0.5 (block centre); integers allows only whole absolute numbers. */
    public static WorldCoordinates parse(StringReader reader, boolean centerCorrect, boolean integers) throws CommandSyntaxException {
        int start = reader.getCursor();
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw reader.error("Incomplete (expected 3 coordinates)");
                }
                reader.skip();
            }
            if (!reader.canRead()) throw reader.error(integers ? "Expected whole coordinate" : "Expected coordinate");
            // The game parses ^ coordinates as local ones relative to the source's facing, and
            // refuses mixing them with world ones; here any ^ is an error.
            if (reader.peek() == '^') throw reader.error("Local coordinates are not supported");
            if (reader.peek() == '~') {
                reader.skip();
                relative[i] = true;
                values[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else if (integers) {
                values[i] = reader.readInt();
            } else {
                int at = reader.getCursor();
                values[i] = reader.readDouble();
                if (centerCorrect && i != 1 && !reader.getString().substring(at, reader.getCursor()).contains(".")) values[i] += 0.5;
            }
        }
        return new WorldCoordinates(values, relative);
    }

    /** getPosition */
    public Vec3 m_6955_(CommandSourceStack source) {
        Vec3 at = source.m_81371_();
        return new Vec3(values[0] + (relative[0] ? at.f_82479_ : 0), values[1] + (relative[1] ? at.f_82480_ : 0),
                values[2] + (relative[2] ? at.f_82481_ : 0));
    }

    /** getBlockPos */
    public BlockPos m_119568_(CommandSourceStack source) {
        Vec3 v = m_6955_(source);
        return BlockPos.m_274561_(v.f_82479_, v.f_82480_, v.f_82481_);
    }
}
