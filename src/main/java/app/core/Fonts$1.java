package app.core;

import app.canvas.Image;
import app.canvas.RawImage;

final class Fonts$1 implements Callback {
    private Fonts owner;

    Fonts$1(Fonts fonts) {
        owner = fonts;
    }

    /**
     * Stores the loaded image on the owner and caches its region width.
     */
    @Override
    public final void onResult(Object result) {
        owner.image = new Image((RawImage) result);
        owner.width = owner.image.region.getWidth();
    }
}
