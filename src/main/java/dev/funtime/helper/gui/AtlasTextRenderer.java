/*
 * Draws single-line text with TrueType fonts loaded from resources. Each code point is rasterized
 * once with Java2D at fontSize times oversample into shared 1024-pixel atlas pages, then drawn as
 * textured quads scaled back down by oversample. draw and width both call ensureReady, which loads
 * both fonts and rebuilds their metrics. Whenever the resource manager instance changes, it first
 * drops every page and cached glyph. layout looks up or bakes glyphs, which may write into the
 * last page and mark it dirty. draw uploads dirty pages after layout and then emits one vertex
 * batch per page texture.
 */
package dev.funtime.helper.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_757;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
final class AtlasTextRenderer {
    /**
     * Side length of each square atlas page in pixels, and the divisor that turns pixel positions
     * into 0..1 texture coordinates.
     */
    private static final int PAGE_SIZE = 1024;
    /**
     * Empty pixels added on every side of a glyph bitmap, so a 10x12 bounds box becomes a 14x16
     * cell.
     */
    private static final int GLYPH_PADDING = 2;
    /**
     * Glyphs are rasterized at twice the font size and every metric is divided by 2 again, giving
     * sharper edges at the same on-screen size.
     */
    private static final float DEFAULT_OVERSAMPLE = 2.0f;

    private final String texturePrefix;
    private final class_2960 primaryFontFile;
    private final class_2960 fallbackFontFile;
    private final float fontSize;
    private final float oversample;

    /**
     * Holds textured and whitespace glyphs alike. It must be cleared together with pages, because
     * cached UVs point into those pages.
     */
    private final Map<GlyphKey, Glyph> glyphCache = new HashMap<>();
    /**
     * Only the last page receives new glyphs; earlier pages are never written again.
     */
    private final List<AtlasPage> pages = new ArrayList<>();

    /**
     * Compared by identity in ensureReady to detect a new resource manager and trigger a full
     * reload.
     */
    private class_3300 activeResourceManager;
    private Font primaryFont;
    private Font fallbackFont;
    private FontRenderContext fontRenderContext;
    private FontMetrics primaryMetrics;
    private FontMetrics fallbackMetrics;
    /**
     * Stored in screen units, already divided by oversample, and taken as the maximum over both
     * fonts.
     */
    private float ascent;
    private float lineHeight;
    private boolean ready;

    AtlasTextRenderer(String texturePrefix, class_2960 primaryFontFile, class_2960 fallbackFontFile, float fontSize) {
        this(texturePrefix, primaryFontFile, fallbackFontFile, fontSize, DEFAULT_OVERSAMPLE);
    }

    AtlasTextRenderer(String texturePrefix, class_2960 primaryFontFile, class_2960 fallbackFontFile, float fontSize, float oversample) {
        this.texturePrefix = texturePrefix;
        this.primaryFontFile = primaryFontFile;
        this.fallbackFontFile = fallbackFontFile;
        this.fontSize = fontSize;
        // Values below 1 become 1, so glyphs are never rasterized smaller than the font size.
        this.oversample = Math.max(1.0f, oversample);
    }

    /**
     * Returns false only when the fonts cannot be made ready. Null or empty text counts as success
     * with nothing drawn, and only the text before the first line break is drawn.
     */
    boolean draw(class_332 context, String value, float x, float y, int color) {
        String safe = value == null ? "" : value;
        if (safe.isEmpty()) {
            return true;
        }

        if (!ensureReady()) {
            return false;
        }

        Layout layout = layout(safe);
        // Must run after layout, since layout can bake new glyphs into pages. Uploading earlier
        // would leave this frame sampling a stale texture.
        uploadDirtyPages();
        // Text made only of whitespace or control characters produces no quads, so no GL state is
        // touched.
        if (layout.quads().isEmpty()) {
            return true;
        }

        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShader(class_757::method_34543);

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_1349();

        // Snaps the origin to the oversampled pixel grid. With oversample 2, x = 10.3 becomes
        // round(20.6) / 2 = 10.5, keeping atlas texels aligned with screen pixels.
        float baseX = Math.round(x * oversample) / oversample;
        float baseY = Math.round(y * oversample) / oversample;
        // The color is read as ARGB: 0x80FF0000 gives alpha 128, red 255 and green and blue 0.
        int red = (color >>> 16) & 0xFF;
        int green = (color >>> 8) & 0xFF;
        int blue = color & 0xFF;
        int alpha = (color >>> 24) & 0xFF;

        // Each page texture is bound separately and gets its own batch. The LinkedHashMap keeps
        // pages in first-use order within the string.
        for (Map.Entry<class_2960, List<Quad>> entry : layout.quads().entrySet()) {
            RenderSystem.setShaderTexture(0, entry.getKey());
            // Each quad is emitted as six vertices, two triangles sharing the (x1,y1)-(x2,y2)
            // diagonal. Culling is disabled above, so winding does not decide visibility.
            buffer.method_1328(class_293.class_5596.field_27379, class_290.field_1575);
            for (Quad quad : entry.getValue()) {
                float x1 = baseX + quad.x1();
                float y1 = baseY + quad.y1();
                float x2 = baseX + quad.x2();
                float y2 = baseY + quad.y2();
                putVertex(buffer, matrix, x1, y1, quad.u1(), quad.v1(), red, green, blue, alpha);
                putVertex(buffer, matrix, x1, y2, quad.u1(), quad.v2(), red, green, blue, alpha);
                putVertex(buffer, matrix, x2, y2, quad.u2(), quad.v2(), red, green, blue, alpha);

                putVertex(buffer, matrix, x1, y1, quad.u1(), quad.v1(), red, green, blue, alpha);
                putVertex(buffer, matrix, x2, y2, quad.u2(), quad.v2(), red, green, blue, alpha);
                putVertex(buffer, matrix, x2, y1, quad.u2(), quad.v1(), red, green, blue, alpha);
            }
            class_286.method_43433(buffer.method_1326());
        }

        // Afterwards culling is enabled and blending disabled, whatever their state was before the
        // call.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        return true;
    }

    /**
     * The shadow is black at 42% of the text alpha, one unit lower, and drawn first so the text
     * lands on top. Alpha 255 gives round(107.1) = 107, i.e. 0x6B000000. Both draws always run,
     * and the result is true only if both succeed.
     */
    boolean drawShadow(class_332 context, String value, float x, float y, int color) {
        int alpha = (color >>> 24) & 0xFF;
        int shadow = (Math.max(0, Math.min(255, Math.round(alpha * 0.42f))) << 24);
        boolean shadowDrawn = draw(context, value, x, y + 1.0f, shadow);
        boolean textDrawn = draw(context, value, x, y, color);
        return shadowDrawn && textDrawn;
    }

    /**
     * Returns -1 when the fonts are unavailable, to tell that apart from 0 for empty text. Like
     * draw, it stops at the first line break. Glyphs baked here stay dirty until the next draw
     * uploads them.
     */
    int width(String value) {
        String safe = value == null ? "" : value;
        if (safe.isEmpty()) {
            return 0;
        }
        if (!ensureReady()) {
            return -1;
        }
        return Math.round(layout(safe).width());
    }

    /**
     * Quad positions are relative to the draw origin. The baseline sits at ascent, so y = 0 is the
     * top of the line.
     */
    private Layout layout(String value) {
        Map<class_2960, List<Quad>> quads = new LinkedHashMap<>();
        float cursorX = 0.0f;
        int index = 0;
        while (index < value.length()) {
            int codePoint = value.codePointAt(index);
            index += Character.charCount(codePoint);
            // Anything after the first line break is ignored, for drawing and width alike.
            if (codePoint == '\n' || codePoint == '\r') {
                break;
            }
            if (codePoint == '\t') {
                // A tab advances four space widths. The 0.75 × lineHeight value applies only if no
                // space glyph comes back.
                Glyph space = getGlyph(' ');
                float tabAdvance = space == null ? lineHeight * 0.75f : space.advance() * 4.0f;
                cursorX += tabAdvance;
                continue;
            }

            Glyph glyph = getGlyph(codePoint);
            // Control code points get no glyph and take no horizontal space.
            if (glyph == null) {
                continue;
            }

            if (glyph.hasTexture()) {
                quads.computeIfAbsent(glyph.textureId(), ignored -> new ArrayList<>()).add(new Quad(
                        cursorX + glyph.offsetX(),
                        ascent + glyph.offsetY(),
                        cursorX + glyph.offsetX() + glyph.width(),
                        ascent + glyph.offsetY() + glyph.height(),
                        glyph.u1(),
                        glyph.v1(),
                        glyph.u2(),
                        glyph.v2()
                ));
            }
            cursorX += glyph.advance();
        }
        return new Layout(quads, cursorX);
    }

    private Glyph getGlyph(int codePoint) {
        // Control code points below 32 are rejected before any font lookup or baking.
        if (codePoint < 32 && codePoint != ' ') {
            return null;
        }
        Font font = pickFont(codePoint);
        boolean primary = font == primaryFont;
        // The key records which font was picked, so the same code point baked by either font is
        // stored separately.
        GlyphKey key = new GlyphKey(codePoint, primary);
        Glyph cached = glyphCache.get(key);
        if (cached != null) {
            return cached;
        }

        // bakeGlyph returns a glyph in every case, so whitespace results are cached too and never
        // baked again.
        Glyph baked = bakeGlyph(codePoint, font);
        glyphCache.put(key, baked);
        return baked;
    }

    private Glyph bakeGlyph(int codePoint, Font font) {
        String text = new String(Character.toChars(codePoint));
        GlyphVector glyphVector = font.createGlyphVector(fontRenderContext, text);
        // Pixel bounds are relative to the baseline origin, so bounds.y is negative for ink above
        // the baseline.
        Rectangle bounds = glyphVector.getPixelBounds(fontRenderContext, 0, 0);
        float advance = glyphVector.getGlyphMetrics(0).getAdvance();
        // Empty ink or whitespace gets no texture and an advance of at least 0.28 × lineHeight.
        // With lineHeight 10 and an oversampled advance of 8, the advance is max(4, 2.8) = 4.
        if (bounds.width <= 0 || bounds.height <= 0 || Character.isWhitespace(codePoint)) {
            float whitespaceAdvance = Math.max(advance / oversample, lineHeight * 0.28f);
            return new Glyph(null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, whitespaceAdvance, false);
        }

        int width = bounds.width + GLYPH_PADDING * 2;
        int height = bounds.height + GLYPH_PADDING * 2;
        BufferedImage glyphImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = glyphImage.createGraphics();
        configureGraphics(graphics);
        // Src composite with white paint leaves the glyph's coverage in alpha only. The color is
        // applied later through the vertex colors.
        graphics.setComposite(AlphaComposite.Src);
        graphics.setColor(Color.WHITE);
        graphics.setFont(font);
        // Offsets the baseline so the top-left of the ink bounds lands at (padding, padding).
        graphics.drawString(text, GLYPH_PADDING - bounds.x, GLYPH_PADDING - bounds.y);
        graphics.dispose();

        AtlasPage page = claimPage(width, height);
        // UVs are taken from the cursor before it moves. At cursor (1,1), a 14x16 cell spans u
        // 1/1024 to 15/1024; the cursor then moves to 16 and rowHeight becomes 17. The extra pixel
        // keeps neighbouring cells from bleeding together.
        float u1 = page.cursorX / (float) PAGE_SIZE;
        float v1 = page.cursorY / (float) PAGE_SIZE;
        float u2 = (page.cursorX + width) / (float) PAGE_SIZE;
        float v2 = (page.cursorY + height) / (float) PAGE_SIZE;

        blitGlyph(page.image, glyphImage, page.cursorX, page.cursorY);
        page.dirty = true;
        page.cursorX += width + 1;
        page.rowHeight = Math.max(page.rowHeight, height + 1);

        return new Glyph(
                page.textureId,
                u1,
                v1,
                u2,
                v2,
                width / oversample,
                height / oversample,
                (bounds.x - GLYPH_PADDING) / oversample,
                (bounds.y - GLYPH_PADDING) / oversample,
                advance / oversample,
                true
        );
    }

    /**
     * Starts a new row when the cell would reach the right edge, and a new page when it would
     * reach the bottom. Either way the glyph goes at the returned page's current cursor.
     */
    private AtlasPage claimPage(int width, int height) {
        AtlasPage page = pages.isEmpty() ? createPage() : pages.get(pages.size() - 1);
        if (page.cursorX + width >= PAGE_SIZE) {
            page.cursorX = 1;
            page.cursorY += page.rowHeight;
            page.rowHeight = 0;
        }
        if (page.cursorY + height >= PAGE_SIZE) {
            page = createPage();
        }
        return page;
    }

    /**
     * Registers a dynamic texture named from texturePrefix and clears it to transparent. The
     * IllegalStateException is not caught here or in layout, so it leaves draw or width.
     */
    private AtlasPage createPage() {
        class_310 client = class_310.method_1551();
        class_1043 texture = new class_1043(PAGE_SIZE, PAGE_SIZE, true);
        texture.method_4527(true, false);
        class_2960 textureId = client.method_1531().method_4617(texturePrefix + "_font_page", texture);
        class_1011 image = texture.method_4525();
        if (image == null) {
            throw new IllegalStateException("Failed to allocate font atlas image");
        }
        clearImage(image);
        AtlasPage page = new AtlasPage(texture, textureId, image);
        pages.add(page);
        return page;
    }

    /**
     * Each dirty page is uploaded once, then its flag is cleared. New pages start dirty, so their
     * cleared image is uploaded on first use.
     */
    private void uploadDirtyPages() {
        for (AtlasPage page : pages) {
            if (!page.dirty) {
                continue;
            }
            page.texture.method_4524();
            page.dirty = false;
        }
    }

    /**
     * If the client, resource manager or texture manager is missing, this returns false and clears
     * only the ready flag; the next successful call therefore resets everything. A load failure,
     * such as a missing font resource from orElseThrow or a font that fails to parse, resets all
     * state, and the load is retried on the next call.
     */
    private boolean ensureReady() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1478() == null || client.method_1531() == null) {
            ready = false;
            return false;
        }

        class_3300 resourceManager = client.method_1478();
        if (ready && resourceManager == activeResourceManager) {
            return true;
        }

        reset();
        activeResourceManager = resourceManager;
        try {
            primaryFont = loadFont(resourceManager, primaryFontFile);
            fallbackFont = loadFont(resourceManager, fallbackFontFile);
            // The 1x1 image exists only to get a FontRenderContext and metrics with the same hints
            // used when baking.
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            configureGraphics(graphics);
            fontRenderContext = graphics.getFontRenderContext();
            graphics.setFont(primaryFont);
            primaryMetrics = graphics.getFontMetrics(primaryFont);
            fallbackMetrics = graphics.getFontMetrics(fallbackFont);
            // The larger value of the two fonts is used so mixed-font text shares one baseline.
            // Ascents of 22 and 24 with oversample 2 give 12.
            ascent = Math.max(primaryMetrics.getAscent(), fallbackMetrics.getAscent()) / oversample;
            lineHeight = Math.max(primaryMetrics.getHeight(), fallbackMetrics.getHeight()) / oversample;
            graphics.dispose();
            ready = true;
            return true;
        } catch (Exception ignored) {
            reset();
            ready = false;
            return false;
        }
    }

    /**
     * Page textures are released only when the texture manager is reachable; otherwise the pages
     * are just dropped from the list.
     */
    private void reset() {
        class_310 client = class_310.method_1551();
        if (client != null && client.method_1531() != null) {
            for (AtlasPage page : pages) {
                client.method_1531().method_4615(page.textureId);
                page.texture.close();
            }
        }
        pages.clear();
        glyphCache.clear();
        primaryFont = null;
        fallbackFont = null;
        fontRenderContext = null;
        primaryMetrics = null;
        fallbackMetrics = null;
        ascent = 0.0f;
        lineHeight = 0.0f;
        activeResourceManager = null;
        ready = false;
    }

    private Font loadFont(class_3300 resourceManager, class_2960 fontFile) throws Exception {
        try (InputStream stream = resourceManager.method_14486(fontFile).orElseThrow().method_14482()) {
            // The font is derived at fontSize × oversample, so size 9 at oversample 2 is
            // rasterized at 18.
            return Font.createFont(Font.TRUETYPE_FONT, stream).deriveFont(Font.PLAIN, fontSize * oversample);
        }
    }

    private Font pickFont(int codePoint) {
        // The fallback font is returned even when it cannot display the code point either.
        if (primaryFont != null && primaryFont.canDisplay(codePoint)) {
            return primaryFont;
        }
        return fallbackFont;
    }

    private static void configureGraphics(Graphics2D graphics) {
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // With fractional metrics off, advances come out in whole oversampled pixels.
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    }

    private static void clearImage(class_1011 image) {
        for (int y = 0; y < PAGE_SIZE; y++) {
            for (int x = 0; x < PAGE_SIZE; x++) {
                // Writes transparent black to all 1024 × 1024 pixels of a new page.
                image.method_4305(x, y, 0x00000000);
            }
        }
    }

    private static void blitGlyph(class_1011 target, BufferedImage glyphImage, int targetX, int targetY) {
        for (int y = 0; y < glyphImage.getHeight(); y++) {
            for (int x = 0; x < glyphImage.getWidth(); x++) {
                int argb = glyphImage.getRGB(x, y);
                int alpha = (argb >>> 24) & 0xFF;
                // Pixels are stored as white with the glyph's alpha. Fully transparent pixels are
                // written as 0 so no colour is left in empty texels.
                if (alpha == 0) {
                    target.method_4305(targetX + x, targetY + y, 0x00000000);
                } else {
                    target.method_4305(targetX + x, targetY + y, (alpha << 24) | 0x00FFFFFF);
                }
            }
        }
    }

    private static void putVertex(class_287 buffer, Matrix4f matrix, float x, float y, float u, float v, int red, int green, int blue, int alpha) {
        // Position goes through the pose matrix at z = 0, followed by UV and then color, in the
        // order the vertex format expects.
        buffer.method_22918(matrix, x, y, 0.0f).method_22913(u, v).method_1336(red, green, blue, alpha).method_1344();
    }

    @Environment(EnvType.CLIENT)
    private static final class AtlasPage {
        private final class_1043 texture;
        private final class_2960 textureId;
        private final class_1011 image;
        /**
         * The cursor starts at (1,1), leaving a one-pixel border at the top and left edges. dirty
         * starts true.
         */
        private int cursorX = 1;
        private int cursorY = 1;
        private int rowHeight = 0;
        private boolean dirty = true;

        private AtlasPage(class_1043 texture, class_2960 textureId, class_1011 image) {
            this.texture = texture;
            this.textureId = textureId;
            this.image = image;
        }
    }

    @Environment(EnvType.CLIENT)
    private record GlyphKey(int codePoint, boolean primary) {
    }

    @Environment(EnvType.CLIENT)
    private record Glyph(
            class_2960 textureId,
            float u1,
            float v1,
            float u2,
            float v2,
            float width,
            float height,
            float offsetX,
            float offsetY,
            float advance,
            boolean hasTexture
    ) {
    }

    @Environment(EnvType.CLIENT)
    private record Quad(float x1, float y1, float x2, float y2, float u1, float v1, float u2, float v2) {
    }

    /**
     * width is the final cursor position, including the advance of the last glyph and any trailing
     * spaces or tabs.
     */
    @Environment(EnvType.CLIENT)
    private record Layout(Map<class_2960, List<Quad>> quads, float width) {
    }
}
