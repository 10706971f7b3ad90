package net.minecraft;

/** Stand-in for Minecraft's VertexFormat. */
public class class_293 {
    /** Stand-in for VertexFormat.DrawMode. */
    public enum class_5596 {
        field_27379
    }
}
