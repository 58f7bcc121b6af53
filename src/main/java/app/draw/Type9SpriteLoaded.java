/*
 * Callback that builds a RotatableSprite from the loaded RawImage, with argument 4, and stores it
 * in the pattern's spriteTable[9][0].
 */
package app.draw;

import app.canvas.RawImage;

import app.core.Callback;
import app.core.RotatableSprite;

final class Type9SpriteLoaded implements Callback {

   private BulletPattern pattern;

   Type9SpriteLoaded(BulletPattern pattern) {
      this.pattern = pattern;
   }

   @Override
   public final void onResult(Object result) {
      this.pattern.spriteTable[9][0] = new RotatableSprite((RawImage)result, 4);
   }
}
