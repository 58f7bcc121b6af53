/*
 * Draws a vertical column of animated banner segments at a fixed x, tall enough to cover the
 * screen. It removes itself from BulletPattern.subBullets once lifetime drops below zero. render
 * stacks the segments, and update cycles each segment's frame.
 */
package app.fx;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.RotatableSprite;
import app.draw.BulletPattern;
import app.game.Game;

import java.util.Random;

public final class ScrollingBanner {
	public int x;
	private int width;
	public int lifetime;
	private RotatableSprite banner = null;
	private static Image bannerImage = Particle.bannerSheet;
	private int segmentCount;
	private int[] segmentFrames;
	private int segmentHeight = 20;
	private Random random = new Random();

	public ScrollingBanner(int x, int width, int unused) {
		this.x = x - 10;
		this.width = width;
		this.lifetime = 3;
		// Adds two segments past the screen's height; a 320-pixel screen gives 16 + 2 = 18.
		this.segmentCount = Game.screenHeight / segmentHeight + 2;
		this.segmentFrames = new int[segmentCount];
		this.banner = new RotatableSprite(bannerImage.region, 40, 32);
		// Initialize segment frames using repeating 0,1,2 pattern
		for (int seg = 0; seg < segmentCount; seg++) {
			this.segmentFrames[seg] = seg % 3;
		}
	}

	public final void render(BatchCanvas scr) {
		if (banner != null) {
			for (int seg = 0; seg < segmentCount; seg++) {
				// Segments are stacked upward from the bottom edge, which is shifted by
				// InputManager.camY.
				banner.drawFrame(segmentFrames[seg], x, Game.screenHeight + InputManager.camY
						- (seg * segmentHeight), 0,
						BatchCanvas.ALIGN_RIGHT | BatchCanvas.ALIGN_LEFT, scr);
			}
		}
	}

	public final void update() {
		if (lifetime < 0) {
			BulletPattern.subBullets.removeElement(this);
		}
		// Frames advance on every other game frame and wrap from 2 back to 0. The removal above
		// does not stop this call's advance.
		if (Game.frameCount % 2 == 0) {
			for (int seg = 0; seg < segmentCount; seg++) {
				segmentFrames[seg]++;
				if (segmentFrames[seg] > 2) {
					segmentFrames[seg] = 0;
				}
			}
		}
	}
}
