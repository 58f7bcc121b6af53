package app.draw;

import app.canvas.RawImage;

import app.core.Callback;
import app.core.RotatableSprite;

final class BulletPatternCallback2 implements Callback {

   private BulletPattern pattern;

   BulletPatternCallback2(BulletPattern pattern1) {
      this.pattern = pattern1;
   }

   @Override
   public final void onResult(Object result) {
      // Stores the image in slot [9][0]; result must be a RawImage or the cast throws.
      this.pattern.spriteTable[9][0] = new RotatableSprite((RawImage)result, 4);
   }
}
