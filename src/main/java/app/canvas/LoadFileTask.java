package app.canvas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/**
 * Loads a PNG file into a RawImage on the render thread.
 */
final class LoadFileTask implements Runnable {
    private final String path;
    private final RawImage target;

    LoadFileTask(String path, RawImage target) {
        this.path = path;
        this.target = target;
    }

    /**
     * Paths start with "/", as resources do; an internal file falls back to the class path.
     */
    static Texture load(String path) {
        return new Texture(Gdx.files.internal(path.startsWith("/") ? path.substring(1) : path));
    }

    static void fill(RawImage target, Texture texture) {
        target.texture = texture;
        target.width = texture.getWidth();
        target.height = texture.getHeight();
    }

    @Override
    public final void run() {
        try {
            fill(target, load(path));
        } catch (Exception e) {
            Gdx.app.error("image", "cannot load " + path);
        }
    }
}
