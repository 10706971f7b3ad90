package net.minecraft;

/** Stand-in for Minecraft's NativeImageBackedTexture: keeps its image and counts uploads. */
public class class_1043 extends class_1044 {
    public int uploads;
    private class_1011 image;

    public class_1043(int width, int height, boolean useStb) {
        this.image = new class_1011(width, height, useStb);
    }

    public class_1011 method_4525() {
        return image;
    }

    public void method_4524() {
        uploads++;
    }

    /** Frees the image, as the game does. */
    @Override
    public void close() {
        image = null;
    }
}
