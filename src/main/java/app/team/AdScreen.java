package app.team;

import app.canvas.BatchCanvas;
import app.core.Action;
import app.core.Fonts;
import app.core.Strings;
import app.game.Game;
import app.ui.MenuButton;
import app.session.Session;
import app.canvas.Clock;

public final class AdScreen extends BaseScreen {
   // adScreen là màn hình dùng để quảng cáo
   private static String[] lines;
   public static String adUrl;
   public static String adText;
   public final void prepare() {
      // wrap the ad text into lines that fit the screen
      lines = Fonts.normalFont.wrap(adText, Game.screenWidth - 30);
      this.rightButton = new MenuButton(Strings.backLabel(), new Action() {
         public final void run() {
            Game.mainScreen.show();
         }
      });
      this.leftButton = new MenuButton("T\u1ea3i game", new Action() {
         public final void run() {
            Clock.openUrl(adUrl);
         }
      });
   }

   public final void render(BatchCanvas g) {
      Session.drawBackground(g);
      // lines stays null until prepare runs, so an earlier paint draws only the background
      // and buttons.
      if(lines!= null){
         for (int i = 0; i < AdScreen.lines.length; i++) {
            Fonts.normalFont.drawString(g, AdScreen.lines[i], Game.screenWidth / 2, 30 + i * 20, 2);
         }
      }
      super.render(g);
   }
   public AdScreen() {
       screenName = " QuangCao screen!";
   }
}
