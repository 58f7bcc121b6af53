/*
 * Wraps a RawImage and builds it from a file path or encoded bytes. Most factories create an empty
 * RawImage, queue a loading task with Gdx.app.postRunnable so the work runs on the render thread,
 * and return at once. fromBytes instead decodes and uploads right away, so it needs the GL thread.
 * BatchCanvas draws an Image by reading region.texture, width and height.
 */
package app.canvas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import app.core.Callback;

public final class Image {
    public RawImage region;

    public Image() {
    }

    public Image(RawImage region) {
        this.region = region;
    }

    /**
     * Returns null only when queuing throws, because region is assigned after postRunnable;
     * otherwise the image comes back before the posted task has run.
     */
    public static Image load(String path) {
        Image image = new Image();
        try {
            RawImage rawImage = new RawImage();
            // the texture is loaded later on the render thread
            Gdx.app.postRunnable(new LoadFileTask(path, rawImage));
            image.region = rawImage;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (image.region == null) {
            return null;
        } else {
            return image;
        }
    }

    /**
     * Returns nothing; the callback goes to the posted task, which runs later on the render
     * thread.
     */
    public static void loadAsync(String path, Callback callback) {
        try {
            Gdx.app.postRunnable(new LoadFileCallbackTask(path, callback));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Decodes the bytes into a Pixmap and uploads it straight away, so this must run on the thread
     * that owns the GL context. The Pixmap is disposed once the Texture holds its pixels.
     */
    public static Image fromBytes(byte[] data, int offset, int length) {
        Image image = new Image();
        RawImage rawImage = new RawImage();
        Pixmap pixmap = new Pixmap(data, offset, length);
        rawImage.texture = new Texture(pixmap);
        rawImage.width = rawImage.texture.getWidth();
        rawImage.height = rawImage.texture.getHeight();
        pixmap.dispose();
        image.region = rawImage;
        return image;
    }

    public static Image fromBytesWithListener(byte[] data, int offset, int length, Callback callback) {
        Image image = new Image();
        RawImage rawImage = new RawImage();
        Gdx.app.postRunnable(new LoadBytesCallbackTask(data, offset, length, rawImage, callback));
        image.region = rawImage;
        return image;
    }

    public static Image fromBytesNamed(byte[] bytes, int offset, int length, String name) {
        Image image = new Image();
        RawImage rawImage = new RawImage();
        Gdx.app.postRunnable(new LoadBytesTask(bytes, offset, length, rawImage));
        image.region = rawImage;
        return image;
    }

    public final GraphicsContext getGraphics() {
        return new GraphicsContext();
    }

    public final void setPixels(int[] array, int offset, int scanLength, int left, int x, int y, int width) {
        this.region.setPixels(array, offset, scanLength, x, y, width);
    }

    public static Image fromBytesNamedScoped(byte[] bytes, int offset, int length, String name, String scope) {
        Image image = new Image();
        RawImage rawImage = new RawImage();
        Gdx.app.postRunnable(new LoadBytesNamedTask(bytes, offset, length, rawImage, name, scope));
        image.region = rawImage;
        return image;
    }
}
