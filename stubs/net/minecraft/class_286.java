package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

/** Stand-in for Minecraft's BufferRenderer: keeps each draw with its bound texture, in place of rendering it. */
public class class_286 {
    public static final List<Draw> DRAWS = new ArrayList<>();

    public static void method_43433(class_287.class_7433 buffer) {
        DRAWS.add(new Draw(RenderSystem.shaderTexture, buffer.vertices()));
    }

    public record Draw(class_2960 texture, List<float[]> vertices) {
    }
}
