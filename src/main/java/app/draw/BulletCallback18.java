package app.draw;

import app.canvas.Image;
import app.canvas.RawImage;

import app.core.Callback;

final class BulletCallback18 implements Callback {

   private Bullet bullet;

   BulletCallback18(Bullet bullet1) {
      this.bullet = bullet1;
   }

   @Override
   public final void onResult(Object result) {
      this.bullet.image = new Image((RawImage)result);
      this.bullet.imageReady = true;
      // Both flags are raised after storing the single image above.
      this.bullet.altImageReady = true;
   }
}
