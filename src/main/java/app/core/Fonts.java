package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.canvas.RawImage;

/**
 * A text style: a colour and a size over one shared set of glyphs, made on the render thread from
 * the TrueType font in the resources (DejaVu Sans Condensed, its licence beside it) for the letters
 * that the texts use.
 */
public final class Fonts {
    private static final String TTF = "font/DejaVuSansCondensed.ttf";
    /** Pixel size of the glyphs that a style of size 1 draws. */
    private static final int PIXELS = 14;
    /** The glyphs are made this many times larger than they are drawn, so that scaled-down text stays sharp. */
    private static final int DETAIL = 2;
    private static BitmapFont.BitmapFontData data;
    private static BitmapFont glyphs;
    /** The line height at size 1; data.lineHeight follows the scale of the last draw. */
    private static float lineHeight;

    /** A glyph sheet's image and width, as GlyphSheetCallback stores them; the TrueType glyphs need none. */
    public Image image;
    public int width;
    private final Color color;
    private final float size;

    public static Fonts normalFont, smallFont, tiny, medium, large, big, bold, bodyFont, titleFont, subtitleFont,
            debug, nameFont, textFont, countFont, badgeFont, red, green, blue, textLayout, numberFont, shopTextFont,
            shopNameFont, exchangeRowFont;

    static final class GlyphSheetCallback implements Callback {
        private Fonts owner;

        GlyphSheetCallback(Fonts fonts) {
            owner = fonts;
        }

        /**
         * Stores the loaded image on the owner and caches its region width.
         */
        @Override
        public final void onResult(Object result) {
            owner.image = new Image((RawImage) result);
            owner.width = owner.image.region.getWidth();
        }
    }

    public Fonts(int rgb, float size) {
        this.color = new Color((rgb << 8) | 0xFF);
        this.size = size;
    }

    /** Makes the glyphs (once) and every style. */
    public static void load() {
        if (glyphs == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.classpath(TTF));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = PIXELS * DETAIL * BatchCanvas.scale;
            parameter.flip = true;
            // Smaller styles scale the glyphs down; filtering keeps their thin strokes.
            parameter.minFilter = Texture.TextureFilter.Linear;
            parameter.magFilter = Texture.TextureFilter.Linear;
            parameter.characters = letters();
            // A dark edge, which every style's colour leaves dark, keeps light text readable on light ground.
            parameter.borderWidth = DETAIL * BatchCanvas.scale;
            parameter.borderColor = Color.BLACK;
            glyphs = generator.generateFont(parameter);
            generator.dispose();
            data = glyphs.getData();
            lineHeight = data.lineHeight / (DETAIL * BatchCanvas.scale);
        }
        normalFont = new Fonts(0xFFFFFF, 1f);
        bold = new Fonts(0xFFF2A0, 1f);
        medium = new Fonts(0xFFFFFF, 0.9f);
        smallFont = new Fonts(0xFFFFFF, 0.8f);
        tiny = new Fonts(0xFFFFFF, 0.7f);
        large = new Fonts(0xFFFFFF, 1.2f);
        big = new Fonts(0xFFF2A0, 1.2f);
        titleFont = new Fonts(0xFFF2A0, 1.1f);
        subtitleFont = new Fonts(0xC8E6FF, 0.9f);
        bodyFont = new Fonts(0xFFFFFF, 0.9f);
        debug = new Fonts(0xFFFF00, 0.7f);
        nameFont = new Fonts(0xFFFFFF, 0.9f);
        textFont = new Fonts(0x1B3F6B, 1f);
        countFont = new Fonts(0xFFFFFF, 0.8f);
        badgeFont = new Fonts(0xFFD700, 0.8f);
        red = new Fonts(0xFF5050, 1f);
        green = new Fonts(0x70FF70, 1f);
        blue = new Fonts(0x70B0FF, 1f);
        textLayout = new Fonts(0x000000, 0.9f);
        numberFont = new Fonts(0xFFFFFF, 0.8f);
        shopTextFont = new Fonts(0xFFFFFF, 0.9f);
        shopNameFont = new Fonts(0xFFD700, 1f);
        exchangeRowFont = new Fonts(0x70FF70, 0.9f);
    }

    /**
     * Draws text with its top at y. anchor 0 is left, 1 right, 2 and 3 centre; values above 3 are
     * canvas anchors, where HCENTER centres and RIGHT right-aligns.
     */
    public final void drawString(BatchCanvas canvas, String text, int x, int y, int anchor) {
        if (text == null) {
            return;
        }
        int w = stringWidth(text);
        if (anchor > 3) {
            anchor = (anchor & BatchCanvas.HCENTER) != 0 ? 2 : (anchor & BatchCanvas.RIGHT) != 0 ? 1 : 0;
        }
        if (anchor == 1) {
            x -= w;
        } else if (anchor >= 2) {
            x -= w / 2;
        }
        int scale = BatchCanvas.scale;
        data.setScale(size / DETAIL);
        glyphs.setColor(color);
        glyphs.draw(canvas.batch, text, (x + canvas.getTranslateX()) * scale, (y + canvas.getTranslateY()) * scale);
    }

    /** Draws a number, with a plus sign when sign is set and the value is positive. */
    public final void drawString(BatchCanvas canvas, String text, int x, int y, int anchor, boolean sign) {
        drawString(canvas, sign && !text.startsWith("-") ? "+" + text : text, x, y, anchor);
    }

    public final int stringWidth(String text) {
        float w = 0;
        for (int i = 0; i < text.length(); i++) {
            BitmapFont.Glyph glyph = data.getGlyph(text.charAt(i));
            if (glyph != null) {
                w += glyph.xadvance;
            }
        }
        return Math.round(w * size / (DETAIL * BatchCanvas.scale));
    }

    public final int getHeight() {
        return Math.round(lineHeight * size);
    }

    /** Latin-1, the Vietnamese letters (U+0100-01B0, U+1EA0-1EF9) and the arrows of the texts. */
    private static String letters() {
        StringBuilder letters = new StringBuilder(FreeTypeFontGenerator.DEFAULT_CHARS).append("\u25c0\u25b6");
        for (char c = '\u0100'; c <= '\u01b0'; c++) {
            letters.append(c);
        }
        for (char c = '\u1ea0'; c <= '\u1ef9'; c++) {
            letters.append(c);
        }
        return letters.toString();
    }

    /** Breaks text into lines no wider than maxWidth, at spaces where it can, and at line breaks. */
    public final String[] wrap(String text, int maxWidth) {
        java.util.Vector lines = new java.util.Vector();
        String[] paragraphs = text.split("\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String line = "";
            String[] words = paragraphs[p].split(" ");
            for (int i = 0; i < words.length; i++) {
                String next = line.length() == 0 ? words[i] : line + " " + words[i];
                if (line.length() > 0 && stringWidth(next) > maxWidth) {
                    lines.addElement(line);
                    next = words[i];
                }
                line = next;
            }
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
