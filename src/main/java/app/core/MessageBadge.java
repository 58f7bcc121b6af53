/*
 * Shows the message count in a small box at the top-right corner. update copies the size of
 * Game.messages into count, and draw paints the box with icons[index] and that number. A touch on
 * the box runs Game.openMessageBoard through Game.commands.
 */
package app.core;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.game.Game;
import app.team.GameScreen;

public final class MessageBadge extends GameObject {
   public static Image[] icons;
   public int count;
   /** The icon shown: 1 while unread messages wait, 0 once the board has been opened. */
   public int index;

   /**
    * icons is static, so each new badge overwrites both entries with the current
    * GameScreen.msgImgs images.
    */
   public MessageBadge() {
      if(icons == null) {
         icons = new Image[2];
      }

      icons[0] = GameScreen.msgImgs[0];
      icons[1] = GameScreen.msgImgs[1];
   }

   @Override
   public final void draw(BatchCanvas canvas) {
      // Clearing any translation and widening the clip to the whole screen makes the coordinates
      // below absolute, whatever the caller drew before.
      canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
      canvas.setClip(0, 0, Game.screenWidth, Game.screenHeight);
      canvas.setColor(14279153);
      canvas.drawFilledRect(Game.screenWidth - 60, 5, 34, 20, false);
      canvas.setColor(4682453);
      canvas.fillRect(Game.screenWidth - 60 + 2, 7, 30, 16, false);
      canvas.drawImageAt(icons[this.index], Game.screenWidth - 60 + 4, 9, 0, false);
      Fonts.normalFont.drawString(canvas, "" + this.count, Game.screenWidth - 60 + 28, 9, 2);
   }

   /** The count is that of the unread messages. */
   @Override
   public final void update() {
      this.count = Game.messages.size();
   }

   @Override
   public final void onTouch(int x, int y, int pointer) {
      super.onTouch(x, y, pointer);
      if(Game.hitTest(Game.screenWidth - 60, 5, 34, 20, pointer)) {
         Game.commands.execute(Game.openMessageBoard);
      }

   }
}
