/*
 * Plays a totem sound on the client, chosen by index from a fixed list of entries, with the on/off
 * switch, index, pitch and volume read from VisualSettings at each call. The static helpers clamp,
 * step and label indexes so a stored index can be moved through the list without going out of
 * range. playSelected plays the chosen entry, or the built-in totem pop sound when the custom
 * sound is off, the list is empty or building or playing the sound throws.
 */
package dev.funtime.helper.audio;

import dev.funtime.helper.FuntimeHelperClient;
import dev.funtime.helper.visual.VisualSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

@Environment(EnvType.CLIENT)
public final class TotemSoundService {
    /**
     * Array order fixes each entry's index, so inserting or reordering entries changes which sound
     * a stored totemSoundIndex picks. The 39 entries give indexes 0 to 38.
     */
    private static final Entry[] ENTRIES = {
            new Entry("1", "1"),
            new Entry("11", "11"),
            new Entry("222", "222"),
            new Entry("333", "333"),
            new Entry("444", "444"),
            new Entry("52-s2bby3v", "52_s2BBY3V"),
            new Entry("555", "555"),
            new Entry("ahah", "ahah"),
            new Entry("ahoh", "ahoh"),
            new Entry("aibla", "aibla"),
            new Entry("am-am-am", "am-am-am"),
            new Entry("anime-ahh-1", "anime-ahh (1)"),
            new Entry("apple-pay", "apple-pay"),
            new Entry("araara", "araara"),
            new Entry("bax", "bax"),
            new Entry("bliaiaiat", "bliaiaiat"),
            new Entry("bone-crack", "bone-crack"),
            new Entry("burp", "burp"),
            new Entry("chicken-on-tree-screaming", "chicken-on-tree-screaming"),
            new Entry("eeqd132", "eeqd132"),
            new Entry("grob", "grob"),
            new Entry("hog-rider", "hog-rider"),
            new Entry("kat", "kat"),
            new Entry("mugi", "mugi"),
            new Entry("nanax", "nanax"),
            new Entry("ne-nado-diadia", "ne-nado-diadia"),
            new Entry("oi-oi-oe-oi-a-eye-eye", "oi-oi-oe-oi-a-eye-eye"),
            new Entry("pikmi", "pikmi"),
            new Entry("posiobam", "posiobam"),
            new Entry("pozovi", "pozovi"),
            new Entry("sebalos-chudishche-buztiif", "sebalos-chudishche_BUZtIiF"),
            new Entry("ser-da-ser-o6s3ouc", "ser-da-ser_o6s3ouC"),
            new Entry("spongebob-fail", "spongebob-fail"),
            new Entry("stoniland", "stoniland"),
            new Entry("suda", "suda"),
            new Entry("tuco-get-out", "tuco-get-out"),
            new Entry("use-totem", "use_totem"),
            new Entry("zxc", "zxc"),
            new Entry("zxcghoul", "zxcghoul")
    };

    private final VisualSettings settings;

    public TotemSoundService(VisualSettings settings) {
        this.settings = settings;
    }

    public static int soundCount() {
        return ENTRIES.length;
    }

    /**
     * Clamps rather than wraps: with 39 entries, -3 becomes 0 and 100 becomes 38. An empty list
     * yields 0, which is not a valid array index, so callers check the length first.
     */
    public static int normalizeIndex(int index) {
        if (ENTRIES.length == 0) {
            return 0;
        }
        return Math.max(0, Math.min(index, ENTRIES.length - 1));
    }

    /**
     * The current index is clamped first and the result is then wrapped. With 39 entries, 0 with
     * delta -1 gives -1, plus 39 is 38; 38 with delta +1 gives 39, mod 39 is 0. The loop adds the
     * length as many times as a large negative delta needs.
     */
    public static int cycleIndex(int currentIndex, int delta) {
        if (ENTRIES.length == 0) {
            return 0;
        }

        int next = normalizeIndex(currentIndex) + delta;
        while (next < 0) {
            next += ENTRIES.length;
        }
        return next % ENTRIES.length;
    }

    /**
     * Out-of-range indexes show the label of the clamped entry, so the label always matches what
     * playSelected will play.
     */
    public static String labelForIndex(int index) {
        if (ENTRIES.length == 0) {
            return "Default";
        }
        return ENTRIES[normalizeIndex(index)].label();
    }

    /**
     * A null client plays nothing at all, not even the fallback.
     */
    public void playSelected(class_310 client) {
        if (client == null) {
            return;
        }

        if (settings.totemSoundEnabled() && ENTRIES.length != 0) {
            try {
                // The sound is built from the entry's event with the configured pitch and volume
                // and handed to the client to play. Any Throwable from this block is swallowed and
                // control drops through to the fallback sound.
                Entry entry = ENTRIES[normalizeIndex(settings.totemSoundIndex())];
                client.method_1483().method_4873(class_1109.method_4757(
                        entry.event(),
                        settings.totemSoundPitch(),
                        settings.totemSoundVolume()
                ));
                return;
            } catch (Throwable ignored) {
            }
        }

        // Reached when the custom sound is disabled, the list is empty, or the custom attempt
        // threw.
        FuntimeHelperClient.CLIENT_SOUNDS.playTotemPop();
    }

    @Environment(EnvType.CLIENT)
    private record Entry(String key, String label, class_3414 event) {
        /**
         * Builds the event from the identifier namespace "funtime_helper" and path "totem_sound_"
         * plus the key, so "use-totem" maps to totem_sound_use-totem. The label is only for
         * display.
         */
        private Entry(String key, String label) {
            this(
                    key,
                    label,
                    class_3414.method_47908(class_2960.method_43902("funtime_helper", "totem_sound_" + key))
            );
        }
    }
}
