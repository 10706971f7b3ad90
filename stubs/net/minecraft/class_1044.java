package net.minecraft;

/** Stand-in for Minecraft's AbstractTexture: there is no GPU, so filtering sets nothing. */
public abstract class class_1044 implements AutoCloseable {
    public void method_4527(boolean bilinear, boolean mipmap) {
    }

    @Override
    public void close() {
    }
}
