/*
 * Drives TotemSoundService along the game's own path. Each test writes a settings file into a
 * temporary game folder and points the loader stub at it through the gameDir property. It then
 * starts the client entrypoint and inspects what the shared sound manager recorded. The client and
 * its sound list are one instance shared by every test, so start clears the list, and gameDir is
 * cleared after each test.
 */
package dev.funtime.helper.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.funtime.helper.FuntimeHelperClient;
import dev.funtime.helper.gui.ExampleGame;
import dev.funtime.helper.visual.VisualSettings;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1102;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TotemSoundTest {
    private final class_310 client = class_310.method_1551();
    private final List<class_1102> played = client.method_1483().played;

    @TempDir
    Path gameDir;

    @AfterEach
    void leaveGameDir() {
        // Clearing gameDir sends the loader back to the working directory's config folder, so a
        // later test does not read this test's temporary one.
        System.clearProperty("gameDir");
    }

    /** Starts the mod as the game does, with this settings file in the game's config folder. */
    private TotemSoundService start(String settings) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/funtime_helper.properties"), settings);
        System.setProperty("gameDir", gameDir.toString());
        // Runs onInitializeClient again, so the service returned below is rebuilt from this file
        // rather than kept from an earlier test.
        ExampleGame.startClient();
        // Cleared here so only sounds played by the test body are counted.
        played.clear();
        return FuntimeHelperClient.totemSounds();
    }

    @Test
    void totemPopPlaysTheChosenDeclaredSoundOnce() throws Exception {
        start("totemSoundIndex=21\ntotemSoundPitch=1.5\ntotemSoundVolume=0.25\n").playSelected(client);

        assertEquals(1, played.size());
        // Index 21 resolves to the declared hog-rider event. The next checks make sure sounds.json
        // declares it and its ogg file is served.
        assertEquals("funtime_helper:totem_sound_hog-rider", played.get(0).sound.method_14833().toString());
        assertEquals(1.5f, played.get(0).pitch);
        assertEquals(0.25f, played.get(0).volume);
        String sounds = new String(client.method_1478().method_14486(id("sounds.json")).orElseThrow().method_14482().readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(sounds.contains("\"totem_sound_hog-rider\": {\"sounds\": [\"funtime_helper:totem/hog-rider\"]}"));
        assertTrue(client.method_1478().method_14486(id("sounds/totem/hog-rider.ogg")).isPresent());
    }

    @Test
    void featureOffPlaysTheGameTotemSoundAndNullClientNothing() throws Exception {
        TotemSoundService service = start("totemSoundEnabled=false\ntotemSoundIndex=3\ntotemSoundPitch=2\n");
        service.playSelected(client);
        // A null client is expected to play nothing, which is why played still holds exactly one
        // sound.
        service.playSelected(null);

        assertEquals(1, played.size());
        // With the feature off, the settings' index 3 and pitch 2 are ignored, and the game's own
        // totem sound plays at pitch and volume 1.
        assertEquals("minecraft:item.totem.use", played.get(0).sound.method_14833().toString());
        assertEquals(1.0f, played.get(0).pitch);
        assertEquals(1.0f, played.get(0).volume);
    }

    @Test
    void choosingWrapsClampsAndFollowsTheListOrder() {
        assertEquals(39, TotemSoundService.soundCount());
        // With 39 sounds the indices run 0 to 38, and cycling wraps at both ends. A step of -80
        // from 5 gives -75, which is 3 mod 39. -3 is clamped to 0 before stepping +1, giving 1.
        assertEquals(0, TotemSoundService.cycleIndex(38, 1));
        assertEquals(38, TotemSoundService.cycleIndex(0, -1));
        assertEquals(3, TotemSoundService.cycleIndex(5, -80));
        assertEquals(1, TotemSoundService.cycleIndex(-3, 1));
        assertEquals(0, TotemSoundService.normalizeIndex(-3));
        assertEquals(38, TotemSoundService.normalizeIndex(99));
        assertEquals("1", TotemSoundService.labelForIndex(0));
        assertEquals("52_s2BBY3V", TotemSoundService.labelForIndex(5));
        // Labels use the clamped index, so 99 names the last sound.
        assertEquals("zxcghoul", TotemSoundService.labelForIndex(99));
    }

    @Test
    void missingSettingsFileOrKeyKeepsTheDefaults() throws Exception {
        System.setProperty("gameDir", gameDir.toString());
        // The fresh temporary folder has no settings file yet, so every field takes its default.
        assertEquals(new VisualSettings(true, 0, 1.0f, 1.0f), VisualSettings.load());
        start("totemSoundIndex=99\ntotemSoundVolume=0.5\n");
        // Index 99 is kept as written, and the absent enabled and pitch keys keep their defaults.
        assertEquals(new VisualSettings(true, 99, 1.0f, 0.5f), VisualSettings.load());
    }

    private static class_2960 id(String path) {
        return class_2960.method_43902("funtime_helper", path);
    }
}
