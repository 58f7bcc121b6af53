/*
 * Plays a short splash animation and then shows Game.startScreen. The first update starts the
 * animation. Frames then climb to 3 while tick is below 50, and fall back to 0, where the
 * animation stops. At tick 55 the start screen is shown.
 */
package app.team;

import app.canvas.BatchCanvas;
import app.game.Game;
import app.session.Session;

public final class SplashScreen extends BaseScreen {
    private boolean firstFrame;
    private int animFrame = 0;
    private boolean animating;
    private int tick = 0;

    public SplashScreen() {
        screenName = " SplashScr screen!";
        
        width = Game.screenWidth;
        height = Game.screenHeight;
        firstFrame = true;
    }

    @Override
    public final void render(BatchCanvas canvas) {
        
        canvas.setColor(0x77D2FF);
        canvas.fillRect(0, 0, width, height, false);
        if (animating) {
            // Frame n is the 71 by 51 region of the sheet starting 51 times n pixels down, drawn
            // centred on the screen.
            canvas.drawImage(Session.splashImage, 0, 
                animFrame*51, 71, 51, 0, 
                    Game.screenWidth/2, Game.screenHeight/2, 
                        BatchCanvas.VCENTER | BatchCanvas.HCENTER, false);
        }
    }

    @Override
    public final void show() {
        super.show();
    }

    @Override
    public final void update() {
        if (animating) {
            if (tick < 50) {
                animFrame++;
                if (animFrame > 3)
                    animFrame = 3;
            } else {
                animFrame--;
                if (animFrame < 0) {
                    animFrame = 0;
                    animating = false;
                }
            }
        }
        
        if (firstFrame) {
            firstFrame = false;
            animating = true;
        } else if (tick == 55) {
            Game.startScreen.show();
            return;
        }
        ++tick;
    }
}
