package app.fx;

import app.canvas.BatchCanvas;
import app.core.MathUtil;
import app.res.Player;
import app.res.PlayerManager;
import app.team.GameScreen;

/**
 * The crosshair on the marked point, or along the current player's aim, kept inside the view.
 */
public final class AimRenderer {
    private static final int REACH = 60;
    private static final int MARGIN = 10;

    private AimRenderer() {
    }

    public static void paint(BatchCanvas g, int camX, int camY, int viewW, int viewH) {
        int x;
        int y;
        if (Player.markX >= 0) {
            x = Player.markX;
            y = Player.markY;
        } else {
            Player player = PlayerManager.getCurPlayer();
            if (player == null) {
                return;
            }
            // angle 0..180: under 90 aims right, and screen y grows downward
            x = player.posX + (REACH * MathUtil.cos(player.angle) >> 10);
            y = player.posY - (REACH * MathUtil.sin(player.angle) >> 10);
        }
        x = Math.max(camX + MARGIN, Math.min(camX + viewW - MARGIN, x));
        y = Math.max(camY + MARGIN, Math.min(camY + viewH - MARGIN, y));
        if (GameScreen.hongTamImg != null) {
            g.drawImageAt(GameScreen.hongTamImg, x, y, 3, false);
        }
    }
}
