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
   private static String[] menuItems;
   public static String adUrl;
   public static String adText;
   public final void getCommand() {
      // wrap the ad text into lines that fit the screen
      menuItems = Fonts.normalFont.wrap(adText, Game.screenWidth - 30);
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
      // menuItems stays null until getCommand runs, so an earlier paint draws only the background
      // and buttons.
      if(menuItems!= null){
         for (int i = 0; i < AdScreen.menuItems.length; i++) {
            Fonts.normalFont.drawString(g, AdScreen.menuItems[i], Game.screenWidth / 2, 30 + i * 20, 2);
         }
      }
      super.render(g);
   }
   public AdScreen() {
       screenName = " QuangCao screen!";
   }
}
