package app.draw;

import app.canvas.Image;
import app.canvas.RawImage;

import app.core.Callback;

final class BulletCallback17 implements Callback {

   private Bullet bullet;

   BulletCallback17(Bullet bullet1) {
      this.bullet = bullet1;
   }

   @Override
   public final void onResult(Object result) {
      this.bullet.image = new Image((RawImage)result);
      // Raised after the image is assigned, so a true flag means one is present.
      this.bullet.imageReady = true;
   }
}
