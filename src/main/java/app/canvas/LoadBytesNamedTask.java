package app.canvas;

import com.badlogic.gdx.Gdx;

/**
 * Decodes image bytes into the target on the render thread; the name and scope only label a failure.
 */
final class LoadBytesNamedTask extends LoadBytesTask {
    private final String name;
    private final String scope;

    LoadBytesNamedTask(byte[] data, int offset, int length, RawImage target, String name, String scope) {
        super(data, offset, length, target);
        this.name = name;
        this.scope = scope;
    }

    @Override
    public final void run() {
        try {
            super.run();
        } catch (Exception e) {
            Gdx.app.error("image", "cannot decode " + name + (scope == null ? "" : " in " + scope));
        }
    }
}
