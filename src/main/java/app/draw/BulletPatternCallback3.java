package app.draw;

import app.canvas.RawImage;

import app.core.Callback;
import app.core.RotatableSprite;

final class BulletPatternCallback3 implements Callback {

   private BulletPattern pattern;

   BulletPatternCallback3(BulletPattern pattern1) {
      this.pattern = pattern1;
   }

   @Override
   public final void onResult(Object result) {
      // Stores slot [17][0], built with 8 where the other slots use 4.
      this.pattern.spriteTable[17][0] = new RotatableSprite((RawImage)result, 8);
   }
}
