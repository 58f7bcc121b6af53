package app.core;

import com.badlogic.gdx.files.FileHandle;

import app.canvas.Image;
import app.canvas.RawImage;

/**
 * Loads pictures by name from one data folder; each arrives later on the render thread.
 */
public final class ImageLoader {
    /** Told when a picture has arrived. */
    public interface Listener {
        void onLoaded(Image image);
    }

    private final FileHandle folder;

    public ImageLoader(FileHandle folder) {
        this.folder = folder;
    }

    /**
     * Returns the picture at once, still empty; when it has been read it is filled and handed to
     * listener.
     */
    public final Image load(String name, final Listener listener) {
        final Image image = new Image(new RawImage());
        Image.loadAsync(folder.child(name).path(), new Callback() {
            @Override
            public final void onResult(Object result) {
                image.region = (RawImage) result;
                listener.onLoaded(image);
            }
        });
        return image;
    }
}
