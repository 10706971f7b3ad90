package dev.funtime.helper.audio;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3417;

@Environment(EnvType.CLIENT)
public final class ClientSounds {
    /** Plays the game's own totem sound where the listener is, at pitch 1 and volume 1. */
    public void playTotemPop() {
        class_310.method_1551().method_1483().method_4873(class_1109.method_4757(class_3417.field_14931, 1.0f, 1.0f));
    }
}
