package net.minecraft;

/** Stand-in for Minecraft's GameRenderer: hands out its one shader. */
public class class_757 {
    private static final class_5944 POSITION_TEX_COLOR = new class_5944();

    public static class_5944 method_34543() {
        return POSITION_TEX_COLOR;
    }
}
