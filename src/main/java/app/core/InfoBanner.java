/*
 * Shows a scrolling ticker that queues text lines and moves the first line leftward across the top
 * of the screen, two pixels per update, until it has fully left. It then moves on to the next
 * line. register adds the banner to Game.gameObjects only when no InfoBanner is already there, and
 * update removes it from that list once the queue empties.
 */
package app.core;

import java.util.Vector;
import app.canvas.BatchCanvas;
import app.game.Game;

public final class InfoBanner extends GameObject {

   private int offsetX;
   private int scrollLimit;
   private Vector lines = new Vector();

   @Override
   public final void register() {
      boolean found = false;

      for(int i = 0; i < Game.gameObjects.size(); ++i) {
         if (Game.gameObjects.elementAt(i) instanceof InfoBanner) {
            found = true;
            break;
         }
      }

      if (!found) {
         super.register();
      }

   }

   public final void setInfo(String text) {
      if (this.lines.size() == 0) {
         // scrollLimit is set here only for the first queued line, and update recomputes it for
         // later ones. Example: a text 80 pixels wide gives -80, so starting from a screen width
         // of 240 it takes 161 updates (240 - 2*161 = -82) before the line is dropped.
         this.scrollLimit = -Fonts.normalFont.stringWidth(text);
      }

      this.lines.addElement(text);
      if (this.lines.size() == 1) {
         // A banner that was idle starts its first line just past the right screen edge.
         this.offsetX = Game.screenWidth;
      }

   }

   @Override
   public final void update() {
      this.offsetX -= 2;
      if (this.offsetX < this.scrollLimit) {
         // Each following line restarts from the right edge.
         this.offsetX = Game.screenWidth;
         this.lines.removeElementAt(0);
         if (this.lines.size() <= 0) {
            // Removes itself from Game.gameObjects once the queue is empty.
            Game.gameObjects.removeElement(this);
            return;
         }

         this.scrollLimit = -Fonts.normalFont.stringWidth((String)this.lines.elementAt(0));
      }

   }

   @Override
   public final void draw(BatchCanvas canvas) {
      if (!Game.isBusy()) {
         // Undoes any translation left by earlier drawing so that offsetX is measured from the
         // screen's left edge, and the clip then limits drawing to the top 50-pixel strip.
         canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
         canvas.setClip(0, 0, Game.screenWidth, Game.screenHeight);

         canvas.setClip(0, 0, Game.screenWidth, 50);
         canvas.translate(this.offsetX, 0);
         String line = (String)this.lines.elementAt(0);
         // Text sits at y 2 outside the normal play state and at y 20 in it.
         if (Game.playState != Game.STATE_NORMAL) {
            Fonts.normalFont.drawString(canvas, line, 10, 2, 0);
         } else {
            Fonts.normalFont.drawString(canvas, line, 10, 20, 0);
         }
      }

   }
}
