package dev.funtime.helper.gui;

import dev.funtime.helper.FuntimeHelperClient;
import dev.funtime.helper.audio.TotemSoundService;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_286;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_332;

/**
 * Does the game's part outside the game: starts the mod through the client entrypoint that
 * fabric.mod.json names, pops a totem by making the call that the totem hook makes (mixins are
 * only applied in the game), and draws a line of text with fonts served as a resource pack would.
 */
public final class ExampleGame {
    static final Path FONT_DIR = Path.of("/usr/share/fonts/truetype/dejavu");
    static final class_2960 SERIF = class_2960.method_43902("funtime_helper", "font/dejavu_serif.ttf");
    static final class_2960 SANS = class_2960.method_43902("funtime_helper", "font/dejavu_sans.ttf");

    public static void main(String[] args) throws Exception {
        Path settings = FabricLoader.getInstance().getConfigDir().resolve("funtime_helper.properties");
        if (Files.notExists(settings)) {
            Files.createDirectories(settings.getParent());
            Files.writeString(settings, "totemSoundEnabled=true\ntotemSoundIndex=21\ntotemSoundPitch=1.2\ntotemSoundVolume=0.8\n");
        }
        System.out.println("settings: " + settings.toAbsolutePath());
        startClient();

        for (int index = 0; index < 4; index++) {
            System.out.println("sound " + index + ": " + TotemSoundService.labelForIndex(index));
        }
        System.out.println("cycleIndex(38, +1) = " + TotemSoundService.cycleIndex(38, 1)
                + ", cycleIndex(0, -1) = " + TotemSoundService.cycleIndex(0, -1));
        System.out.print("totem pop: ");
        class_310 client = class_310.method_1551();
        FuntimeHelperClient.totemSounds().playSelected(client);

        client.resourceManager = withFonts(client.resourceManager);
        AtlasTextRenderer renderer = new AtlasTextRenderer("example", SERIF, SANS, 9.0f);
        String line = "Totem popped \u05D0!";
        System.out.println("width of \"" + line + "\": " + renderer.width(line));
        renderer.drawShadow(new class_332(), line, 4.0f, 4.0f, 0xFFFFD700);
        for (class_286.Draw draw : class_286.DRAWS) {
            float[] vertex = draw.vertices().get(0);
            System.out.printf("drew %s: %d vertices, colour r%.0f g%.0f b%.0f a%.0f%n", draw.texture(),
                    draw.vertices().size(), vertex[5], vertex[6], vertex[7], vertex[8]);
        }
    }

    /** Reads fabric.mod.json from the classpath as the game does, then creates and starts each client entrypoint. */
    public static void startClient() throws Exception {
        String modJson = new String(ExampleGame.class.getResourceAsStream("/fabric.mod.json").readAllBytes(), StandardCharsets.UTF_8);
        Matcher entrypoints = Pattern.compile("\"client\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(modJson);
        entrypoints.find();
        Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(entrypoints.group(1));
        while (name.find()) {
            ((ClientModInitializer) Class.forName(name.group(1)).getDeclaredConstructor().newInstance()).onInitializeClient();
            System.out.println("started client entrypoint " + name.group(1));
        }
    }

    /** Serves the two DejaVu faces over the given resources, the way a resource pack would. */
    static class_3300 withFonts(class_3300 resources) throws MalformedURLException {
        Map<class_2960, URL> fonts = Map.of(
                SERIF, FONT_DIR.resolve("DejaVuSerif.ttf").toUri().toURL(),
                SANS, FONT_DIR.resolve("DejaVuSans.ttf").toUri().toURL());
        return id -> Optional.ofNullable(fonts.get(id)).map(class_3298::new).or(() -> resources.method_14486(id));
    }
}
