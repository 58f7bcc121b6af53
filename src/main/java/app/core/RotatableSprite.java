/*
 * Draws frames from one source image in two modes. In strip mode, set by the first two
 * constructors, the image is a vertical strip of equal-height frames and a frame index selects a
 * row through offsets. In precomputed mode, set by the third constructor, a frame index selects an
 * angle in steps of 360/steps degrees. Angles 0, 90, 180 and 270 draw the source with fixed canvas
 * transform codes, and other angles use images that Game.loadRotated delivers later through a
 * Callback into rotated.
 */
package app.core;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.canvas.RawImage;
import app.game.Game;

@SuppressWarnings("unused")
public final class RotatableSprite {
   public int width;
   public int height;
   public int steps; // Frame count
   private Image source;
   private int[] offsets;
   private int sourceHeight;
   Image[] rotated;
   private boolean precomputed;

   // Constructor for fixed frame size
   public RotatableSprite(RawImage image, int frameWidth, int frameHeight, byte unused) {
      this.source = new Image(image);
      // frameWidth and frameHeight are ignored in this constructor, and the frame size is always
      // 53 by 12.
      this.width = 53; // Hardcoded frame width for fixed mode
      this.height = 12; // Hardcoded frame height for fixed mode
      this.sourceHeight = image.getHeight();
      // Integer division drops any partial frame at the bottom. Example: a 48-pixel-high image
      // gives 4 frames with offsets 0, 12, 24 and 36.
      this.steps = this.sourceHeight / height;

      this.offsets = new int[steps];
      for (int i = 0; i < steps; i++) {
         offsets[i] = i * height;
      }
   }

   // Constructor for variable frame size
   public RotatableSprite(RawImage image, int frameWidth, int frameHeight) {
      this.source = new Image(image);
      this.width = frameWidth;
      this.height = frameHeight;
      this.sourceHeight = image.getHeight();
      // A frameHeight of 0 makes this division throw ArithmeticException.
      this.steps = this.sourceHeight / height;

      this.offsets = new int[steps];
      for (int i = 0; i < steps; i++) {
         offsets[i] = i * height;
      }
   }

   // Constructor for precomputed rotation
   public RotatableSprite(RawImage image, int rotationSteps) {
      this.source = new Image(image);
      this.width = image.getWidth();
      this.height = image.getHeight();
      this.steps = rotationSteps;

      this.rotated = new Image[steps];
      this.precomputed = true;

      // Example: 8 steps gives 45 degrees each. The loop starts at 1 because angle 0 uses the
      // source, so requests go out for 45, 135, 225 and 315, while 90, 180 and 270 are skipped.
      int angleStep = 360 / rotationSteps;
      for (int i = 1; i < steps; i++) {
         int angle = i * angleStep;
         if (angle != 0 && angle != 90 && angle != 180 && angle != 270) {
            // The loop index is copied to a final local so the anonymous Callback can capture it.
            final int index = i;
            Game.loadRotated(image, angle, new Callback() {
               @Override
               public final void onResult(Object result) {
                  // Until this runs, rotated[index] stays null for that angle.
                  rotated[index] = new Image((RawImage) result);
               }
            });
         }
      }
   }

   // Draw frame number scale * offset + frameIndex
   public final void drawAt(int frameIndex, int x, int y, int unused2, int unused3, BatchCanvas canvas, int scale, int offset) {
      // The row is computed directly from scale, offset and frameIndex rather than read from
      // offsets. Example: scale 2, offset 3, frame 1 and height 12 give (6 + 1) * 12 = 84.
      int sourceY = (scale * offset + frameIndex) * this.height;
      canvas.drawImage(source, 0, sourceY, this.width, this.height, 0, x, y, 3, false);
   }

   // Draw frame with the given transform
   public final void drawFrame(int frameIndex, int x, int y, int rotation, int opacity, BatchCanvas canvas) {
      if (!precomputed) {
         // An index outside 0..steps-1 draws nothing.
         if (frameIndex >= 0 && frameIndex < steps) {
            canvas.drawImage(source, 0, offsets[frameIndex], width, height, rotation, x, y, opacity, true);
         }
      } else if (frameIndex >= 0 && frameIndex < steps) {
         // Example: with 4 steps each frame is 90 degrees, so frame 1 takes the 90 branch and
         // frame 3 the 270 branch.
         int angle = frameIndex * (360 / steps);
         if (angle == 0) {
            // At angle 0 the source is drawn plainly, and rotation and opacity are not passed on.
            canvas.drawImageAt(source, x, y, 3, true);
         } else if (angle == 90) {
            canvas.drawImage(source, 0, 0, source.region.getWidth(), source.region.getHeight(), 4, x, y, opacity, true);
         } else if (angle == 270) {
            canvas.drawImage(source, 0, 0, width, height, 7, x, y, opacity, true);
         } else if (angle == 180) {
            canvas.drawImage(source, 0, 0, width, height, 1, x, y, opacity, true);
         } else {
            // Any angle other than a quarter turn uses the image filled in by the loadRotated
            // callback for this frame.
            canvas.drawImage(rotated[frameIndex], 0, 0, width, height, rotation, x, y, opacity, true);
         }
      }
   }

   // Draw frame with its width cut to scale percent
   public final void drawScaled(int frameIndex, int x, int y, int scale, int unused, BatchCanvas canvas, boolean flipped) {
      if (frameIndex >= 0 && frameIndex < steps) {
         // Integer percentage of the frame width. Example: width 53 at scale 50 gives 26 pixels,
         // cut from the left side.
         int scaledWidth = width * scale / 100;
         canvas.drawImage(source, 0, offsets[frameIndex], scaledWidth, height, 0, x, y, 0, flipped);
      }
   }

   // Same as drawFrame, passing the given flag through
   public final void drawFrameOpaque(int frameIndex, int x, int y, int rotation, int opacity, BatchCanvas canvas, boolean flipped) {
      // Follows the same branches as drawFrame, but passes flipped through in place of the
      // constant true.
      if (!precomputed) {
         if (frameIndex >= 0 && frameIndex < steps) {
            canvas.drawImage(source, 0, offsets[frameIndex], width, height, rotation, x, y, opacity, flipped);
         }
      } else if (frameIndex >= 0 && frameIndex < steps) {
         int angle = frameIndex * (360 / steps);
         if (angle == 0) {
            canvas.drawImageAt(source, x, y, 3, flipped);
         } else if (angle == 90) {
            canvas.drawImage(source, 0, 0, source.region.getWidth(), source.region.getHeight(), 4, x, y, opacity, flipped);
         } else if (angle == 270) {
            canvas.drawImage(source, 0, 0, width, height, 7, x, y, opacity, flipped);
         } else if (angle == 180) {
            canvas.drawImage(source, 0, 0, width, height, 1, x, y, opacity, flipped);
         } else {
            canvas.drawImage(rotated[frameIndex], 0, 0, width, height, rotation, x, y, opacity, flipped);
         }
      }
   }
}
