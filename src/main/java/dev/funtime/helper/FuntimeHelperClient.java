package dev.funtime.helper;

import dev.funtime.helper.audio.ClientSounds;
import dev.funtime.helper.audio.TotemSoundService;
import dev.funtime.helper.visual.VisualSettings;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** The client entrypoint that fabric.mod.json names. */
@Environment(EnvType.CLIENT)
public final class FuntimeHelperClient implements ClientModInitializer {
    public static final ClientSounds CLIENT_SOUNDS = new ClientSounds();

    private static TotemSoundService totemSounds;

    /** Reads the settings once, at start, for the totem hook to play through. */
    @Override
    public void onInitializeClient() {
        totemSounds = new TotemSoundService(VisualSettings.load());
    }

    public static TotemSoundService totemSounds() {
        return totemSounds;
    }
}
