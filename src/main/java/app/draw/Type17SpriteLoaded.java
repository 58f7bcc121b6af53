/*
 * Receives a loaded RawImage, wraps it as a RotatableSprite and stores it in slot [17][0] of the
 * given pattern's sprite table.
 */
package app.draw;

import app.canvas.RawImage;

import app.core.Callback;
import app.core.RotatableSprite;

final class Type17SpriteLoaded implements Callback {

   /**
    * The pattern whose sprite table the result fills.
    */
   private BulletPattern pattern;

   Type17SpriteLoaded(BulletPattern pattern) {
      this.pattern = pattern;
   }

   @Override
   public final void onResult(Object result) {
      // Stores slot [17][0], built with 8 where the other slots use 4.
      this.pattern.spriteTable[17][0] = new RotatableSprite((RawImage)result, 8);
   }
}
