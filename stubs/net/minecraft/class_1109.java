package net.minecraft;

/** Stand-in for Minecraft's PositionedSoundInstance. */
public class class_1109 extends class_1102 {
    private class_1109(class_3414 sound, float volume, float pitch) {
        super(sound, volume, pitch);
    }

    /** A sound that plays where the listener is. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, volume, pitch);
    }
}
