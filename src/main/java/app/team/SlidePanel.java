package app.team;

import app.canvas.BatchCanvas;
import app.core.Fonts;
import app.game.Game;

/*
    SlidePanel is a screen that slides in over the previous screen
*/
public class SlidePanel extends BaseScreen {
    /*
        sliding is true while the slide animation runs
    */
    public boolean sliding;
    private int slideFrames;
    
    /*
        the panel's top edge, passed to drawPanel
    */
    public int panelTop;
    
    /*
         columns and totalWidth are used to calculate the panel's width
         getW recomputes totalWidth from columns
    */
    public int columns = 4;
    public int totalWidth;
    
    /*
        label and panelHeight are passed to drawPanel
    */
    public String label;
    public int panelHeight;
    
    public int rowIndex;
    
    /*
        leftMargin is the width added in front of the columns
    */
    protected int leftMargin = 56;
    private int columnWidth = 32;
    public int panelLeft;

    
    // call this after columns changed
    public void getW() {
        // With the defaults, 56 + 4*32 = 184.
        totalWidth = leftMargin + columns*columnWidth;
    }
    
    /*
        Draws the previous screen, then this panel shifted by offsetX
    */
    @Override
    public void render(BatchCanvas canvas) {
        // call old screen rendering if it exists
        if (null != previousScreen) {
            previousScreen.render(canvas);
        }
        
        // Only the panel is shifted. The previous screen has already been drawn in place.
        canvas.translate(offsetX, 0);
        drawPanel(canvas, panelTop, columns, panelHeight, label);
    }
    
    // renders the base screen content
    public final void renderContent(BatchCanvas canvas) {
        super.render(canvas);
    }
    
    // again we do not call super screen
    @Override
    public void update() {
        updateOffset();
        if (null != previousScreen) {
            previousScreen.update();
        }
        
        // calculate the slide effect if sliding is true
        if (sliding) {
            // Once sliding, the panel heads back to -screenWidth. After five updates the previous
            // screen is shown again, whether or not the offset has arrived.
            targetOffsetX = -Game.screenWidth;
            ++slideFrames;
            if (slideFrames == 5) {
                slideFrames = 0;
                sliding = false;
                
                /*
                   when sliding ended, clear the transition screen
                   and call onShow of the previous screen
                */
                Game.transitionScreen = null;
                if (null != previousScreen) {
                    previousScreen.show();
                }
            }
        } 
    }
    
    @Override
    public void enter(BaseScreen backScreen) {
        previousScreen = backScreen;
        // The panel starts one screen width to the left and slides in toward 0.
        offsetX = -Game.screenWidth;
        targetOffsetX = 0;
        // This calls BaseScreen.onShow directly, bypassing any subclass override of onShow.
        super.show();
    }

    /*
        offsetX is where the panel is drawn across; it eases toward targetOffsetX
    */
    public int offsetX;
    public int targetOffsetX;

    // Each call halves the distance left, by at least one pixel.
    public final void updateOffset() {
        if (offsetX != targetOffsetX) {
            int step = Math.max(Math.abs(targetOffsetX - offsetX) >> 1, 1);
            offsetX += offsetX < targetOffsetX ? step : -step;
        }
    }

    /*
        The panel's frame, centred across, from top down by height, as wide as getW makes it for
        the given columns, with the label as its title
    */
    public final void drawPanel(BatchCanvas canvas, int top, int columns, int height, String label) {
        int width = leftMargin + columns * columnWidth;
        drawPanel(Game.centerX - width / 2, top, width, height, canvas);
        Fonts.titleFont.drawString(canvas, label, Game.centerX, top + 3, 2);
    }
}
