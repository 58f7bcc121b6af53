/*
 * Records the screen size and counts how many of pointers 0 to 9 are currently touching the
 * screen, using libGDX input polling.
 */
package input;

import app.canvas.Image;

import com.badlogic.gdx.Gdx;

public final class TouchTracker {
    private Image[] fingers;  
    private int screenWidth;
    private int screenHeight;

    public final void initScreen() {
        this.screenWidth = Gdx.graphics.getWidth();
        this.screenHeight = Gdx.graphics.getHeight();
        this.fingers = new Image[10]; 
    }

    public static int getNumberFingerOnScreen() {
        int count = 0; 

        // When nothing is touched, the per-pointer loop is skipped and the count is 0.
        if(Gdx.input.isTouched()) {
            for(int i = 0; i < 10; i ++) {
                if(Gdx.input.isTouched(i)) {
                    count ++;
                }
            }
        }

        return count;
    }
}
