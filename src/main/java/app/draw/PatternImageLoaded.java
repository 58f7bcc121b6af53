/*
 * Callback that wraps the loaded RawImage in an Image and stores it as the given BulletPattern's
 * image.
 */
package app.draw;

import app.canvas.Image;
import app.canvas.RawImage;

import app.core.Callback;

final class PatternImageLoaded implements Callback {

   private BulletPattern pattern;

   PatternImageLoaded(BulletPattern pattern) {
      this.pattern = pattern;
   }

   @Override
   public final void onResult(Object result) {
      this.pattern.image = new Image((RawImage)result);
   }
}
