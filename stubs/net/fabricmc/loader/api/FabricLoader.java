package net.fabricmc.loader.api;

import java.nio.file.Path;

/**
 * Stand-in for Fabric Loader. The game directory is the working directory, or the system property
 * gameDir where it is set.
 */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of(System.getProperty("gameDir", ""), "config");
    }

    Path getConfigDir();
}
