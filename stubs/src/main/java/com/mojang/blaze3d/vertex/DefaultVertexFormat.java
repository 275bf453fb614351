// Plain stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

/**
 * These formats hold only element names, without the byte sizes and offsets that the game's
 * formats define.
 */
public class DefaultVertexFormat {
    public static final VertexFormat f_85814_ = new VertexFormat("Position");
    public static final VertexFormat f_85815_ = new VertexFormat("Position", "Color");
    public static final VertexFormat f_85817_ = new VertexFormat("Position", "UV0");
    public static final VertexFormat f_85818_ = new VertexFormat("Position", "Color", "UV0");
    public static final VertexFormat f_85819_ = new VertexFormat("Position", "UV0", "Color");
    public static final VertexFormat f_85812_ = new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal");
}
