package app.canvas;

import app.core.Callback;

/**
 * Decodes image bytes into the target on the render thread, then hands the target to the callback.
 */
final class LoadBytesCallbackTask extends LoadBytesTask {
    private final Callback callback;

    LoadBytesCallbackTask(byte[] data, int offset, int length, RawImage target, Callback callback) {
        super(data, offset, length, target);
        this.callback = callback;
    }

    @Override
    public final void run() {
        super.run();
        callback.onResult(target);
    }
}
