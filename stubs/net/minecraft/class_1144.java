package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's SoundManager: prints each sound it plays and keeps it. */
public class class_1144 {
    public final List<class_1102> played = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        class_1102 instance = (class_1102) sound;
        System.out.println("played " + instance.sound.method_14833() + " at pitch " + instance.pitch + ", volume " + instance.volume);
        played.add(instance);
    }
}
