package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's TextureManager: the registered textures by id. */
public class class_1060 {
    public final Map<class_2960, class_1044> textures = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    /** Names the texture minecraft:dynamic/<prefix>_<n>, n counting from 1 per prefix. */
    public class_2960 method_4617(String prefix, class_1043 texture) {
        class_2960 id = class_2960.method_43902("minecraft", "dynamic/" + prefix + "_" + counts.merge(prefix, 1, Integer::sum));
        textures.put(id, texture);
        return id;
    }

    public void method_4615(class_2960 id) {
        textures.remove(id);
    }
}
