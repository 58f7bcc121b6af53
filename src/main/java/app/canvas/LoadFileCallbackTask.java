package app.canvas;

import com.badlogic.gdx.Gdx;

import app.core.Callback;

/**
 * Loads a PNG file into a new RawImage on the render thread and hands it to the callback.
 */
final class LoadFileCallbackTask implements Runnable {
    private final String path;
    private final Callback callback;

    LoadFileCallbackTask(String path, Callback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        RawImage image = new RawImage();
        try {
            LoadFileTask.fill(image, LoadFileTask.load(path));
        } catch (Exception e) {
            Gdx.app.error("image", "cannot load " + path);
            return;
        }
        callback.onResult(image);
    }
}
