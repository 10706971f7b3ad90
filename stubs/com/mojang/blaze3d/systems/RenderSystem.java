package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_5944;

/** Stand-in for the game's RenderSystem: there is no GPU, so only the bound texture is kept. */
public final class RenderSystem {
    /** The texture last bound for the shader, which class_286 records with each draw. */
    public static class_2960 shaderTexture;

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableCull() {
    }

    public static void enableCull() {
    }

    public static void disableBlend() {
    }

    public static void setShader(Supplier<class_5944> program) {
    }

    public static void setShaderTexture(int slot, class_2960 texture) {
        shaderTexture = texture;
    }
}
