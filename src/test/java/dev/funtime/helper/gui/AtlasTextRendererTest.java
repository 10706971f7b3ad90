/*
 * Checks AtlasTextRenderer against the recording stubs. DejaVu fonts are served from disk through
 * ExampleGame.withFonts. Each draw's vertices (x, y, z, u, v, then red, green, blue, alpha) are
 * read back from class_286.DRAWS, and glyph pages are read back from the texture manager. Each
 * test resets the resource manager and the static draw log first, because tests swap the manager
 * and the log outlives them.
 */
package dev.funtime.helper.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_286;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AtlasTextRendererTest {
    private final class_310 client = class_310.method_1551();
    /**
     * Serif is the main face and sans the fallback, at size 9.
     */
    private final AtlasTextRenderer renderer = new AtlasTextRenderer("test", ExampleGame.SERIF, ExampleGame.SANS, 9.0f);

    @BeforeEach
    void serveFonts() throws Exception {
        client.resourceManager = ExampleGame.withFonts(class_310.CLASSPATH_RESOURCES);
        class_286.DRAWS.clear();
    }

    /** The vertices of drawing this text in white, all on one page. */
    private List<float[]> drawn(String text) {
        class_286.DRAWS.clear();
        // draw returns false when the fonts cannot be loaded, so this also asserts that they were
        // found.
        assertTrue(renderer.draw(new class_332(), text, 0.0f, 0.0f, 0xFFFFFFFF));
        return class_286.DRAWS.isEmpty() ? List.of() : class_286.DRAWS.get(0).vertices();
    }

    @Test
    void drawShadowDrawsBlackShadowLowerThenTextGlyphByGlyph() throws Exception {
        assertTrue(renderer.drawShadow(new class_332(), "Hi!", 10.0f, 20.0f, 0xFF336699));

        assertEquals(2, class_286.DRAWS.size());
        List<float[]> shadow = class_286.DRAWS.get(0).vertices();
        List<float[]> text = class_286.DRAWS.get(1).vertices();
        // Three glyphs at six vertices each. The shadow and text lists line up vertex for vertex.
        assertEquals(3 * 6, text.size());
        for (int i = 0; i < text.size(); i++) {
            assertEquals(text.get(i)[0], shadow.get(i)[0]);
            // The shadow sits one unit lower at the same x, in black with alpha 107. The text
            // keeps 0xFF336699 split into red 0x33, green 0x66, blue 0x99 and alpha 255.
            assertEquals(text.get(i)[1] + 1.0f, shadow.get(i)[1]);
            assertArrayEquals(new float[] {0, 0, 0, 107}, Arrays.copyOfRange(shadow.get(i), 5, 9));
            assertArrayEquals(new float[] {0x33, 0x66, 0x99, 255}, Arrays.copyOfRange(text.get(i), 5, 9));
        }
        // Vertices 0, 6 and 12 open the first, second and third glyphs, so x grows from left to
        // right.
        assertTrue(text.get(0)[0] < text.get(6)[0] && text.get(6)[0] < text.get(12)[0]);

        // The first glyph's cell on the uploaded page holds ink.
        class_1043 page = (class_1043) client.method_1531().textures.get(class_286.DRAWS.get(1).texture());
        assertTrue(page.uploads > 0);
        class_1011 image = page.method_4525();
        boolean inked = false;
        // Texture coordinates times 1024 give pixel positions, taking the page as 1024 pixels
        // square. The box runs from vertex 0's coordinates to vertex 2's.
        for (int x = (int) (text.get(0)[3] * 1024); x < text.get(2)[3] * 1024; x++) {
            for (int y = (int) (text.get(0)[4] * 1024); y < text.get(2)[4] * 1024; y++) {
                // Alpha is the top byte of each pixel, so the unsigned shift by 24 reads it.
                inked |= image.method_4315(x, y) >>> 24 > 0;
            }
        }
        assertTrue(inked);

        Font serif = Font.createFont(Font.TRUETYPE_FONT, ExampleGame.FONT_DIR.resolve("DejaVuSerif.ttf").toFile()).deriveFont(18.0f);
        // The expected width is the serif width of Hi! at size 18, halved. The renderer's width at
        // size 9 must match it within one unit.
        double advance = serif.getStringBounds("Hi!", new FontRenderContext(null, true, false)).getWidth() / 2;
        assertTrue(renderer.width("Hi!") > 0);
        assertEquals(advance, renderer.width("Hi!"), 1.0);
    }

    @Test
    void spacesTabsLineBreaksAndFallbackFont() {
        assertTrue(renderer.width("a b") > renderer.width("ab"));
        // A space widens the text but adds no vertices, so two glyphs give 12 vertices.
        assertEquals(12, drawn("a b").size());
        // A tab measures as four spaces.
        assertEquals(renderer.width("a    b"), renderer.width("a\tb"));
        // Text stops at a newline for both measuring and drawing.
        assertEquals(renderer.width("ab"), renderer.width("ab\ncd"));
        assertEquals(12, drawn("ab\ncd").size());

        // DejaVu Serif lacks Hebrew, so the fallback's glyph is baked.
        AtlasTextRenderer sans = new AtlasTextRenderer("sans", ExampleGame.SANS, ExampleGame.SANS, 9.0f);
        AtlasTextRenderer serif = new AtlasTextRenderer("serif", ExampleGame.SERIF, ExampleGame.SERIF, 9.0f);
        // Alef measures as in sans and not as in serif, so the fallback's glyph is the one used.
        assertEquals(sans.width("\u05D0"), renderer.width("\u05D0"));
        assertNotEquals(serif.width("\u05D0"), renderer.width("\u05D0"));
        assertEquals(6, drawn("\u05D0").size());
    }

    @Test
    void emptyTextMissingFontsAndResourceReload() throws Exception {
        // Empty and null text count as drawn, with width 0 and no draw recorded.
        assertTrue(renderer.draw(new class_332(), "", 0.0f, 0.0f, -1));
        assertTrue(renderer.draw(new class_332(), null, 0.0f, 0.0f, -1));
        assertEquals(0, renderer.width(""));
        assertEquals(0, renderer.width(null));
        assertTrue(class_286.DRAWS.isEmpty());

        client.resourceManager = class_310.CLASSPATH_RESOURCES;
        // With only classpath resources neither font is found, so draw returns false and width
        // returns -1.
        assertFalse(renderer.draw(new class_332(), "a", 0.0f, 0.0f, -1));
        assertEquals(-1, renderer.width("a"));

        client.resourceManager = ExampleGame.withFonts(class_310.CLASSPATH_RESOURCES);
        assertEquals(6, drawn("a").size());
        class_2960 oldPage = class_286.DRAWS.get(0).texture();

        // A new manager acts as a resource reload. The renderer bakes a new page under a new
        // dynamic id and removes the old one from the texture manager.
        client.resourceManager = ExampleGame.withFonts(class_310.CLASSPATH_RESOURCES);
        assertEquals(6, drawn("a").size());
        class_2960 newPage = class_286.DRAWS.get(0).texture();
        assertNotEquals(oldPage, newPage);
        assertFalse(client.method_1531().textures.containsKey(oldPage));
        assertTrue(client.method_1531().textures.containsKey(newPage));
    }
}
