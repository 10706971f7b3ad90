/*
 * Parses the four totem-sound settings from the properties file in the loader's config folder.
 * FuntimeHelperClient calls load once, in onInitializeClient, and the resulting record is what
 * TotemSoundService plays from.
 */
package dev.funtime.helper.visual;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Read from funtime_helper.properties in the game's config folder. A missing file or key keeps
 * that value's default. The index is kept as written; TotemSoundService clamps it.
 */
@Environment(EnvType.CLIENT)
public record VisualSettings(boolean totemSoundEnabled, int totemSoundIndex, float totemSoundPitch, float totemSoundVolume) {
    public static VisualSettings load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("funtime_helper.properties");
        Properties values = new Properties();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                values.load(reader);
            } catch (IOException e) {
                // A read failure is rethrown unchecked, so load fails, and onInitializeClient
                // fails with it, instead of falling back to defaults.
                throw new UncheckedIOException(e);
            }
        }
        // Only parsing can fail here: a value like totemSoundIndex=abc throws
        // NumberFormatException from parseInt, while parseBoolean turns anything but a
        // case-insensitive "true" into false.
        return new VisualSettings(
                Boolean.parseBoolean(values.getProperty("totemSoundEnabled", "true")),
                Integer.parseInt(values.getProperty("totemSoundIndex", "0")),
                Float.parseFloat(values.getProperty("totemSoundPitch", "1.0")),
                Float.parseFloat(values.getProperty("totemSoundVolume", "1.0"))
        );
    }
}
