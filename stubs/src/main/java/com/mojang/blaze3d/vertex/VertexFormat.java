// Plain stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(String... elements) { this.elements = List.of(elements); }

    /**
     * These modes carry no primitive length or stride, unlike the game's.
     */
    public enum Mode { LINES, LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS }
}
