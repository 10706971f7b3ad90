package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's client: the one instance, with its resources, textures and sounds. */
public class class_310 {
    /** Serves assets/<namespace>/<path> from the classpath, as the game serves a mod jar's files. */
    public static final class_3300 CLASSPATH_RESOURCES = id -> Optional
            .ofNullable(class_310.class.getResource("/assets/" + id.namespace + "/" + id.path))
            .map(class_3298::new);
    private static final class_310 INSTANCE = new class_310();

    /** Handing the client another resource manager plays a resource reload. */
    public class_3300 resourceManager = CLASSPATH_RESOURCES;
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_1144 method_1483() {
        return soundManager;
    }
}
