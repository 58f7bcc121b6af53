package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.canvas.BatchCanvas;
import app.canvas.Image;

/**
 * A text style: a colour and a size over one shared glyph sheet, the font that ships in the libGDX
 * jar. The sheet loads on the render thread; until it is there text is measured but not drawn.
 */
public final class Fonts {
    private static final String SHEET = "/com/badlogic/gdx/utils/lsans-15";
    private static BitmapFont.BitmapFontData data;
    private static BitmapFont glyphs;

    /** The glyph sheet, once loaded, and its width. */
    public Image image;
    public int width;
    private final Color color;
    private final float size;

    public static Fonts font, normal, normalFont, small, smallFont, tiny, medium, large, big, bold, regular,
            labelFont, bodyFont, titleFont, subtitleFont, menu, drawer, debug, measurer, nameFont, textFont,
            countFont, badgeFont, red, accentFont, green, dimFont, blue, buttons, textLayout, numberFont, d, e, g, h;

    public Fonts(int rgb, float size) {
        this.color = new Color((rgb << 8) | 0xFF);
        this.size = size;
    }

    /** Reads the glyph metrics, starts loading the sheet and makes every style. */
    public static void load() {
        data = new BitmapFont.BitmapFontData(Gdx.files.classpath(SHEET.substring(1) + ".fnt"), true);
        font = new Fonts(0xFFFFFF, 1f);
        Image.loadAsync(SHEET + ".png", new Fonts$1(font));
        normal = font;
        normalFont = font;
        regular = font;
        labelFont = regular;
        bold = new Fonts(0xFFF2A0, 1f);
        medium = new Fonts(0xFFFFFF, 0.9f);
        small = new Fonts(0xFFFFFF, 0.8f);
        smallFont = small;
        tiny = new Fonts(0xFFFFFF, 0.7f);
        large = new Fonts(0xFFFFFF, 1.2f);
        big = new Fonts(0xFFF2A0, 1.2f);
        titleFont = new Fonts(0xFFF2A0, 1.1f);
        subtitleFont = new Fonts(0xC8E6FF, 0.9f);
        bodyFont = new Fonts(0xFFFFFF, 0.9f);
        menu = font;
        drawer = font;
        debug = new Fonts(0xFFFF00, 0.7f);
        measurer = font;
        nameFont = new Fonts(0xFFFFFF, 0.9f);
        textFont = new Fonts(0x1B3F6B, 1f);
        countFont = new Fonts(0xFFFFFF, 0.8f);
        badgeFont = new Fonts(0xFFD700, 0.8f);
        red = new Fonts(0xFF5050, 1f);
        accentFont = red;
        green = new Fonts(0x70FF70, 1f);
        dimFont = green;
        blue = new Fonts(0x70B0FF, 1f);
        buttons = font;
        textLayout = new Fonts(0x000000, 0.9f);
        numberFont = new Fonts(0xFFFFFF, 0.8f);
        d = new Fonts(0xFFFFFF, 0.9f);
        e = new Fonts(0xFFD700, 1f);
        g = new Fonts(0x70FF70, 0.9f);
        h = titleFont;
    }

    /**
     * Draws text with its top at y. anchor 0 is left, 1 right, 2 and 3 centre; values above 3 are
     * canvas anchors, where HCENTER centres and RIGHT right-aligns.
     */
    public final void drawString(BatchCanvas canvas, String text, int x, int y, int anchor) {
        if (text == null || font.image == null) {
            return;
        }
        if (glyphs == null) {
            glyphs = new BitmapFont(data, new TextureRegion(font.image.region.texture), true);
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
        glyphs.getData().setScale(size * scale);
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
        return Math.round(w * size);
    }

    public final int getHeight() {
        return Math.round(data.lineHeight * size);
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
