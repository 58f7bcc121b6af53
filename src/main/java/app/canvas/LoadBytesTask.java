/*
 * Decodes the slice of data from offset for length bytes into a Pixmap, uploads it as a Texture,
 * and lets LoadFileTask.fill store the texture and its size in target.
 */
package app.canvas;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * Decodes encoded image bytes (PNG) into a RawImage on the render thread.
 */
class LoadBytesTask implements Runnable {
    private final byte[] data;
    private final int offset;
    private final int length;
    /**
     * Package-visible so subclasses can pass the filled image on.
     */
    final RawImage target;

    LoadBytesTask(byte[] data, int offset, int length, RawImage target) {
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.target = target;
    }

    @Override
    public void run() {
        Pixmap pixmap = new Pixmap(data, offset, length);
        LoadFileTask.fill(target, new Texture(pixmap));
        pixmap.dispose();
    }
}
