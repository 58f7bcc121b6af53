package app.draw;

import app.canvas.RawImage;

import app.core.Callback;
import app.core.MathUtil;

final class BulletCallback7 implements Callback {

   @Override
   public final void onResult(Object result) {
      // The cast runs first, so a non-RawImage result skips onImageLoaded.
      RawImage image = (RawImage)result;
      MathUtil.onImageLoaded();
   }
}
