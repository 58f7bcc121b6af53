package app.canvas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Bytes the server sent, such as animation and boss frames, kept by key in a local folder.
 */
public final class ResourceLoader {
    private static final String FOLDER = "cache/";

    private ResourceLoader() {
    }

    /** The bytes kept under key, or null when none are. */
    public static byte[] readBytes(String key) {
        FileHandle file = Gdx.files.local(FOLDER + key);
        return file.exists() ? file.readBytes() : null;
    }

    /** Keeps data under key, replacing what was there. */
    public static void writeBytes(String key, byte[] data) {
        Gdx.files.local(FOLDER + key).writeBytes(data, false);
    }
}
