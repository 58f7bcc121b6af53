package app.draw;

import app.canvas.Image;
import app.canvas.RawImage;

import app.core.Callback;

final class BulletPatternCallback4 implements Callback {

   private BulletPattern pattern;

   BulletPatternCallback4(BulletPattern pattern1) {
      this.pattern = pattern1;
   }

   @Override
   public final void onResult(Object result) {
      // Replaces the pattern's shared image each time a load completes.
      this.pattern.images = new Image((RawImage)result);
   }
}
