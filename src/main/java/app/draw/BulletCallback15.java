package app.draw;

import app.canvas.Image;
import app.canvas.RawImage;

import app.core.Callback;
import app.core.MathUtil;

final class BulletCallback15 implements Callback {

   @Override
   public final void onResult(Object result) {
      // Stored before onImageLoaded, so the static image is set when loading is reported.
      Bullet.baseImage = new Image((RawImage)result);
      RawImage image = (RawImage)result;
      MathUtil.onImageLoaded();
   }
}
