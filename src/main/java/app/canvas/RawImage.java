package app.canvas;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * A texture and its size. It stays empty until a load task fills it on the render thread.
 */
public final class RawImage {
    public Texture texture;
    public int width;
    public int height;

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Writes rows of ARGB pixels, width pixels each and scanLength apart, from offset on, at x, y
     * of the texture; an empty image gets a texture of just those pixels.
     */
    public final void setPixels(int[] argb, int offset, int scanLength, int x, int y, int width) {
        int rows = (argb.length - offset - width) / scanLength + 1;
        Pixmap pixmap = new Pixmap(width, rows, Pixmap.Format.RGBA8888);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < width; col++) {
                int c = argb[offset + row * scanLength + col];
                pixmap.drawPixel(col, row, (c << 8) | (c >>> 24));
            }
        }
        if (texture == null) {
            texture = new Texture(pixmap);
            this.width = width;
            this.height = rows;
        } else {
            texture.draw(pixmap, x, y);
        }
        pixmap.dispose();
    }
}
