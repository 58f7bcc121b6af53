/*
 * Draws rectangles, lines, ovals and images through a libGDX SpriteBatch in logical units,
 * multiplying each coordinate by the static scale. Translation offsets and the clip rectangle are
 * kept in scaled pixels and added to later draws. When clipping is on and a call passes clip=true,
 * the single draw is wrapped in applyClip and restoreClip, which flush the batch and push and pop
 * a scissor. Fills and lines use 1x1 textures of the current color, made on demand and held in one
 * static cache that is purged once it passes 500 entries. The caller must have begun the batch;
 * reset ends it.
 */
package app.canvas;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import app.game.Game;

import java.util.Enumeration;

public final class BatchCanvas {
    /**
     * Pixels per logical unit; coordinates and sizes passed to the drawing methods are multiplied
     * by it, and being static it is shared by every canvas.
     */
    public static int scale = 1;
    public SpriteBatch batch;
    /**
     * Current color channels in 0..1, written by setColor and setColorBgr and read when a fill or
     * line texture is looked up or created.
     */
    private float red;
    private float blue;
    private float green;
    private float alpha;
    /**
     * True only while an offset is nonzero; draws add offsetX and offsetY just when it is set.
     */
    private boolean translated;
    /**
     * Set by setClip and cleared only by reset; while it is false every clip argument is ignored.
     */
    private boolean clipping;
    /**
     * Clip rectangle in scaled pixels, with the translation that held when setClip ran already
     * added, so a later translate does not move it.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    /**
     * Translation in scaled pixels: translate adds dx * scale, and getTranslateX divides by scale
     * again.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Whether the last applyClip really pushed a scissor; restoreClip pops only then.
     */
    private boolean scissored;
    public static int ALIGN_LEFT = 1;
    public static int ALIGN_RIGHT = 2;
    public static int ALIGN_TOP = 4;
    public static int ALIGN_BOTTOM = 8;
    public static int ALIGN_CENTER = 16;
    public static int ALIGN_MIDDLE = 32;
    /**
     * Anchor bit flags. The anchor cases in drawTexture are their sums: 20 is TOP|LEFT, 3 is
     * HCENTER|VCENTER, 33 is BOTTOM|HCENTER, 40 is BOTTOM|RIGHT.
     */
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    /**
     * Static, so one cache serves every canvas; it holds the 1x1 color textures of fillRect and
     * drawLine.
     */
    private static TextureCache textures = new TextureCache();
    /**
     * When rotating is set, drawTexture uses originX and originY as the batch rotation origin and
     * adds rotation degrees to the transform's own angle.
     */
    public boolean rotating;
    public int originX;
    public int originY;
    public float rotation;

    /**
     * Offsets accumulate, so translate(3, 4) and then translate(-3, -4) returns to zero and clears
     * translated. With scale 2, translate(3, 4) stores 6 and 8, and getTranslateX returns 3.
     */
    public final void translate(int dx, int dy) {
        offsetX += dx * scale;
        offsetY += dy * scale;
        translated = true;
        if (offsetX == 0 && offsetY == 0) {
            translated = false;
        }
    }

    /**
     * Drops the translation and clip and ends the batch, so the batch must be drawing when this is
     * called; nothing here begins it again.
     */
    public final void reset() {
        offsetX = 0;
        offsetY = 0;
        translated = false;
        clipping = false;
        batch.end();
    }

    public final int getTranslateX() {
        return offsetX / scale;
    }

    public final int getTranslateY() {
        return offsetY / scale;
    }

    /**
     * Non-positive sizes become 1 before scaling. Example with scale 2 and offsets 6, 0:
     * setClip(10, 5, 0, 20) stores clipX 26, clipY 10, clipWidth 2, clipHeight 40.
     */
    public final void setClip(int cx, int cy, int cw, int ch) {
        if (cw <= 0) {
            cw = 1;
        }
        if (ch <= 0) {
            ch = 1;
        }
        cx *= scale;
        cy *= scale;
        cw *= scale;
        ch *= scale;
        if (translated) {
            cx += offsetX;
            cy += offsetY;
        }
        clipX = cx;
        clipY = cy;
        clipWidth = cw;
        clipHeight = ch;
        clipping = true;
    }

    /**
     * Converts the stored rectangle into a screen scissor using the launcher's camera and the
     * batch transform. Each call is followed by restoreClip after the one clipped draw.
     */
    private void applyClip() {
        Rectangle scissors = new Rectangle();
        Rectangle clipRect = new Rectangle(clipX, clipY, clipWidth, clipHeight);
        ScissorStack.calculateScissors(com.game.main.Launcher.instance.camera, batch.getTransformMatrix(), clipRect, scissors);
        // Sprites queued before the clip must be drawn first; otherwise they would render under it.
        batch.flush();
        // An empty scissor is not pushed; restoreClip must then not pop.
        scissored = ScissorStack.pushScissors(scissors);
    }

    /**
     * Flushing before the pop makes the clipped sprite render while its scissor is still active;
     * otherwise it would be drawn later without the clip.
     */
    private void restoreClip() {
        batch.flush();
        if (scissored) {
            ScissorStack.popScissors();
        }
    }

    public BatchCanvas(SpriteBatch batch) {
        this.batch = batch;
    }

    /**
     * Leaves batch null; the public field has to be assigned before any draw or reset.
     */
    public BatchCanvas() {
    }

    /**
     * Once the cache holds more than 500 entries, every cached texture is removed and disposed
     * before the new one is stored, so the cache restarts with a single entry.
     */
    private static void cacheTexture(String key, Texture texture) {
        // too many cached textures: dispose all of them and start over
        if (textures.entries.size() > 500) {
            Enumeration keys = textures.entries.keys();
            while (keys.hasMoreElements()) {
                String k = (String) keys.nextElement();
                GLTexture value = (Texture) textures.get(k);
                textures.remove(k);
                textures.remove(value);
                value.dispose();
            }
            textures.entries.clear();
            System.gc();
        }
        textures.put(key, texture);
    }

    /**
     * The alpha byte is ignored and alpha is always 1. Dividing by 255 maps 0xff to 1.0.
     */
    public final void setColor(int argb) {
        // Example: 0x80FF8000 gives red 1.0, green 128/255, about 0.502, and blue 0, while alpha
        // stays 1 whatever the top byte holds.
        float red = argb >> 16 & 0xff;
        float green = argb >> 8 & 0xff;
        float blue = argb >> 0 & 0xff;
        this.green = green / 255.0f;
        this.blue = blue / 255.0f;
        this.red = red / 255.0f;
        alpha = 1;
    }

    public final void setColorBgr(int bgr) {
        // Takes red from bits 16 to 23 and blue from the low byte, the same positions that
        // setColor reads.
        int blue = bgr >> 0 & 0xff;
        int green = bgr >> 8 & 0xff;
        int red = bgr >> 16 & 0xff;
        this.green = green / 255.0f;
        this.blue = blue / 255.0f;
        this.red = red / 255.0f;
        alpha = 1;
    }

    /**
     * x, y, w, h pick the source rectangle in texture pixels and are not scaled; px, py is the
     * destination, scaled here. A null image draws nothing.
     */
    public final void drawImage(Image image, int x, int y, int w, int h, int transform, int px, int py, int anchor, boolean clip) {
        if (image != null) {
            int sx = px * scale;
            int sy = py * scale;
            drawTexture(image.region.texture, x, y, w, h, transform, sx, sy, anchor, clip, false);
        }
    }

    /**
     * Draws the whole texture at its unscaled pixel size (noscale) and always honors the clip when
     * clipping is on.
     */
    public final void drawImageFlipped(Image image, int left, int y, int anchor, boolean persp, boolean ortho) {
        int x = left * scale;
        int yy = y * scale;
        RawImage region = image.region;
        drawTexture(region.texture, 0, 0, region.width, region.height, 0, x, yy, anchor, true, true);
    }

    /**
     * Only the position is scaled here; drawTexture multiplies the size by scale.
     */
    public final void drawImageAt(Image image, int x, int y, int anchor, boolean clip) {
        int px = x * scale;
        int py = y * scale;
        RawImage region = image.region;
        drawTexture(region.texture, 0, 0, region.width, region.height, 0, px, py, anchor, clip, false);
    }

    /**
     * Four strips one unit thick. The right and bottom strips sit at x + w and y + h and are one
     * unit longer, so the outline covers w + 1 by h + 1: with x 0 and w 10 the columns are at 0
     * and 10 and the bottom row spans 11 units.
     */
    public final void drawRectOutline(int x, int y, int w, int h, boolean clip) {
        fillRect(x, y, w, 1, clip);
        fillRect(x, y, 1, h, clip);
        fillRect(x + w, y, 1, h + 1, clip);
        fillRect(x, y + h, w + 1, 1, clip);
    }

    public final void drawRectOutlineNoClip(int x, int y, int w, int h, boolean persp) {
        drawRectOutline(x, y, w, h, false);
    }

    public final void drawFilledRect(int x, int y, int w, int h, boolean clip) {
        fillRect(x, y, w, h, clip);
    }

    public final int getClipX() {
        return 0;
    }

    public final int getClipY() {
        return 0;
    }

    public final int getClipWidth() {
        if (clipping) {
            return Game.screenWidth;
        }
        return 0;
    }

    public final int getClipHeight() {
        if (clipping) {
            return Game.screenHeight;
        }
        return 0;
    }

    public final void fillRectNoClip(int x, int y, int w, int h, boolean persp) {
        fillRect(x, y, w, h, false);
    }

    /**
     * Stretches a cached 1x1 texture of the current color to pw by ph pixels through the batch's
     * scale arguments. Negative sizes return before any texture is made.
     */
    public final void fillRect(int x, int y, int w, int h, boolean clip) {
        int px = x * scale;
        int py = y * scale;
        int pw = w * scale;
        int ph = h * scale;
        if (pw < 0 || ph < 0) {
            return;
        }
        if (translated) {
            px += offsetX;
            py += offsetY;
        }
        // One texture per color; the key is the channel floats in red, blue, green, alpha order.
        String key = new StringBuilder("fr").append(red).append(blue).append(green).append(alpha).toString();
        Texture tex;
        if ((tex = (Texture) textures.get(key)) == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(red, green, blue, alpha);
            pixmap.drawPixel(0, 0);
            tex = new Texture(pixmap);
            pixmap.dispose();
            // The cache may dispose the texture that the batch's pending sprites use.
            batch.flush();
            cacheTexture(key, tex);
        }
        if (clipping && clip) {
            applyClip();
        }
        batch.draw(tex, px, py, 0, 0, 1, 1, pw, ph, 0, 0, 0, 1, 1, false, false);
        if (clipping && clip) {
            restoreClip();
        }
    }

    /**
     * Draws the width by height source region at srcX, srcY so that its anchor lands on x, y,
     * which arrive already scaled. The size is multiplied by scale unless noscale is set.
     */
    private void drawTexture(Texture texture, int srcX, int srcY, int width, int height, int transform, int x, int y,
            int anchor, boolean clip, boolean noscale) {
        if (texture != null) {
            if (translated) {
                x += offsetX;
                y += offsetY;
            }
            boolean flipX = false;
            boolean flipY = true;
            int scaleX = 1;
            int scaleY = 1;
            int originX = 0;
            int originY = 0;
            int anchorX = 0;
            int anchorY = 0;

            // anchor point inside the image; transforms 4 to 7 swap width and height
            switch (anchor) {
                case 0:
                case 20:
                    anchorX = 0;
                    anchorY = 0;
                    break;
                // Example: width 32, height 16 and transform 5 give anchorX 8 and anchorY 16; with
                // scale 2, drawX is x - 16.
                case 3:
                    anchorX = width / 2;
                    anchorY = height / 2;
                    if (transform == 4 || transform == 7 || transform == 6 || transform == 5) {
                        anchorX = height / 2;
                        anchorY = width / 2;
                    }
                    break;
                case 6:
                    anchorX = 0;
                    anchorY = height / 2;
                    if (transform == 4 || transform == 7 || transform == 6 || transform == 5) {
                        anchorY = width / 2;
                    }
                    break;
                case 10:
                    anchorX = width;
                    anchorY = height / 2;
                    if (transform == 4 || transform == 7 || transform == 6 || transform == 5) {
                        anchorX = height;
                        anchorY = width / 2;
                    }
                    break;
                case 17:
                    anchorX = width / 2;
                    if (transform == 4 || transform == 6 || transform == 5 || transform == 7) {
                        anchorX = height / 2;
                    }
                    anchorY = 0;
                    break;
                case 24:
                    anchorX = width;
                    if (transform == 4 || transform == 6 || transform == 5 || transform == 7) {
                        anchorX = height;
                    }
                    anchorY = 0;
                    break;
                case 33:
                    anchorX = width / 2;
                    anchorY = height;
                    if (transform == 4 || transform == 7 || transform == 6 || transform == 5) {
                        anchorX = height / 2;
                        anchorY = width;
                    }
                    break;
                case 36:
                    anchorX = 0;
                    anchorY = height;
                    if (transform == 4 || transform == 7 || transform == 6 || transform == 5) {
                        anchorY = width;
                    }
                    break;
                case 40:
                    anchorX = width;
                    anchorY = height;
                    if (transform == 4 || transform == 7 || transform == 6 || transform == 5) {
                        anchorX = height;
                        anchorY = width;
                    }
                    break;
                default:
                    break;
            }

            // The anchor is in texture pixels, so it is scaled before it is taken from the scaled
            // position.
            int drawX = x - anchorX * scale;
            int drawY = y - anchorY * scale;
            int shiftX = 0;
            int shiftY = 0;
            // Transforms outside 1..7 keep rotation equal to the transform value, so 0 means no
            // rotation and only the default flipY.
            int rotation = transform;

            // map the transform to rotation, flips and mirrored scales
            switch (transform) {
                case 1:
                    rotation = 0;
                    flipY = false;
                    break;
                case 2:
                    rotation = 0;
                    flipX = true;
                    break;
                // With origin 0,0, turning 180 degrees swings the image into negative x and y;
                // subtracting the negative shifts later moves it back into its box.
                case 3:
                    rotation = 180;
                    shiftY = -height;
                    shiftX = -width;
                    break;
                case 4:
                    rotation = 90;
                    flipY = false;
                    flipX = true;
                    shiftX = -height;
                    shiftY = -width;
                    scaleX = -1;
                    break;
                case 5:
                    rotation = 90;
                    flipX = true;
                    shiftX = -height;
                    shiftY = -width;
                    scaleX = -1;
                    break;
                case 6:
                    rotation = 90;
                    flipX = true;
                    scaleY = -1;
                    break;
                case 7:
                    rotation = 270;
                    flipY = false;
                    flipX = true;
                    scaleX = -1;
                    break;
                default:
                    break;
            }

            // Replaces the local origin, which otherwise stays 0,0. The int cast drops fractions,
            // so 90 plus 0.7 degrees gives 90.
            if (rotating) {
                originX = this.originX;
                originY = this.originY;
                rotation = (int) (rotation + this.rotation);
            }

            if (clipping && clip) {
                applyClip();
            }
            // The shifts are in texture pixels and are scaled like the anchor.
            batch.draw(texture, drawX - shiftX * scale, drawY - shiftY * scale, originX, originY, width, height,
                    scaleX * (!noscale ? scale : 1), scaleY * (!noscale ? scale : 1) + (noscale ? 0.05f : 0.0f),
                    rotation, srcX, srcY, width, height, flipX, flipY);
            if (clipping && clip) {
                restoreClip();
            }
        }
    }

    /**
     * Draws the segment as a 1x1 texture stretched to the segment's length and scale pixels thick,
     * turned about its start point. With scale 1, (0,0) to (3,4) gives length 5 and an angle of
     * about 53.13 degrees.
     */
    public final void drawLine(int x1, int y1, int x2, int y2, boolean clip) {
        int startX = x1 * scale;
        int startY = y1 * scale;
        int endX = x2 * scale;
        int endY = y2 * scale;
        if (translated) {
            startX += offsetX;
            startY += offsetY;
            endX += offsetX;
            endY += offsetY;
        }
        // The key leaves out alpha, which setColor and setColorBgr always set to 1.
        String key = new StringBuilder("dl").append(red).append(blue).append(green).toString();
        Texture tex;
        if ((tex = (Texture) textures.get(key)) == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(red, green, blue, alpha);
            pixmap.drawPixel(0, 0);
            tex = new Texture(pixmap);
            pixmap.dispose();
            batch.flush();
            cacheTexture(key, tex);
        }
        float length = (float) Math.sqrt((endY - startY) * (endY - startY) + (endX - startX) * (endX - startX));
        int thickness = scale;
        float dx = endX - startX;
        float dy = endY - startY;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // ensure rotation is between 0 and 360
        if (angle < 0) {
            // atan2 returns values from -180 to 180, so dx 0 and dy -1 give -90, which becomes
            // 270.
            angle += 360;
        }
        // For lines too, the clip flag decides whether the clip rectangle is applied.
        if (clipping && clip) {
            applyClip();
        }
        batch.draw(tex, startX, startY, 0, 0, 1, 1, length, thickness, angle, 0, 0, 1, 1, false, false);
        if (clipping && clip) {
            restoreClip();
        }
    }

    /** An ellipse's outline in the box x, y, w, h, drawn as 32 line segments. */
    public final void drawOval(int x, int y, int w, int h, boolean clip) {
        // The center uses integer halves, so odd sizes round down: w 21 puts cx at x + 10.
        int cx = x + w / 2;
        int cy = y + h / 2;
        // The walk starts at angle 0, the right edge, and i = 32 comes back to angle 2π, which
        // closes the outline. With x and y 0, w 20 and h 10 it starts at (20, 5), and i = 8 gives
        // (10, 10). The points are logical units that drawLine scales.
        int px = x + w;
        int py = cy;
        for (int i = 1; i <= 32; i++) {
            double a = Math.PI * 2 * i / 32;
            int nx = cx + (int) Math.round(Math.cos(a) * w / 2);
            int ny = cy + (int) Math.round(Math.sin(a) * h / 2);
            drawLine(px, py, nx, ny, clip);
            px = nx;
            py = ny;
        }
    }
}
