/*
 * Simulates falling snow in parallel per-flake arrays: initialize sizes and seeds them, update
 * moves each flake by its fall speed and a wind-driven drift and respawns those that leave, and
 * the three render methods draw different subsets. Mode 0 uses the shared snow image and small
 * squares. Mode 1 draws short wind-slanted strokes and reads minCount, maxCount, minSpeed,
 * maxSpeed, drift and density, which must be set before initialize. Until initialize runs, count
 * is 0, so nothing moves or draws.
 */
package app.fx;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.MathUtil;
import app.team.GameScreen;
import app.world.GameMap;
import app.session.Session;

public final class SnowFlakes {
	private int[] xPos;
	private int[] yPos;
	private int[] xSpeed;
	private int[] ySpeed;
	private static Image snowImage;
	private int[] kind;
	private int count;
	private int frame;
	private int mode;
	public int yOffset = 0;
	private boolean[] isBig;
	public int minCount = 99;
	public int maxCount = 100;
	public int minSpeed = 15;
	public int maxSpeed = 20;
	public int drift = 7;
	/** A map's own flake count for mode 1, in place of minCount to maxCount; -1 for none. */
	public int density = -1;

	/**
	 * Any countType other than 0 or 1 leaves count at its previous value. The image is loaded once
	 * for all instances; if loading fails, the error is printed and snowImage stays null.
	 */
	public final void initialize(int countType) {
		this.mode = countType;
		if (mode == 0) {
			count = MathUtil.randomBetween(150, 200);
		}
		if (mode == 1) {
			count = MathUtil.randomBetween(minCount, maxCount);
		}
		if (mode == 1 && density >= 0) {
			count = density;
		}
		if (snowImage == null) {
			try {
				snowImage = Image.load("/tuyet.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		xPos = new int[count];
		yPos = new int[count];
		xSpeed = new int[count];
		ySpeed = new int[count];
		kind = new int[count];
		isBig = new boolean[count];
		for (int i = 0; i < count; i++) {
			xPos[i] = MathUtil.randomBetween(-10, GameMap.width);
			yPos[i] = MathUtil.randomBetween(-100, GameMap.height - yOffset);
			xSpeed[i] = 0;
			if (mode == 0) {
				ySpeed[i] = MathUtil.randomBetween(1, 3);
			}
			if (mode == 1) {
				ySpeed[i] = MathUtil.randomBetween(minSpeed, maxSpeed);
			}
			// render draws kind 2 flakes, and renderFlakes draws all other kinds.
			kind[i] = MathUtil.randomBetween(1, 3);
			if (kind[i] == 2 && i % 2 == 0) {
				isBig[i] = true;
			}
		}
	}

	public final void update() {
		for (int i = 0; i < count; i++) {
			yPos[i] += ySpeed[i];
			if (mode == 0) {
				// The arithmetic shift divides by 16 and rounds down: windX 40 gives 2 and -40
				// gives -3.
				xSpeed[i] = GameScreen.windX >> 4;
			}
			if (mode == 1) {
				xSpeed[i] = GameScreen.windX == 0 ? 1 : (GameScreen.windX > 0 ? drift : -drift);
			}
			xPos[i] += xSpeed[i];
			// A flake is recycled when it falls 40 below the view, rises above -200, or leaves the
			// map sideways. Only a fall past the bottom spawns a type 6 Effect where the flake
			// exited. Respawn heights use the view height, not the map height used in initialize.
			if (yPos[i] < -200 || yPos[i] > Session.viewHeight + 40 || xPos[i] > GameMap.width || xPos[i] < -10) {
				if (yPos[i] > Session.viewHeight + 40) {
					new Effect(xPos[i], yPos[i], (byte) 6);
				}
				xPos[i] = MathUtil.randomBetween(-10, GameMap.width);
				yPos[i] = MathUtil.randomBetween(-100, Session.viewHeight + 40);
			}
		}
	}

	public final void render(BatchCanvas scr) {
		for (int i = 0; i < count; i++) {
			if (kind[i] == 2) {
				if (mode == 0) {
					scr.drawImageAt(snowImage, xPos[i], yPos[i], 0, false);
				}
				if (mode == 1) {
					scr.setColor(15987699);
					int windAbs = Math.abs(GameScreen.windX);
					int windVal = GameScreen.windX;
					if (windAbs == 0) {
						scr.drawLine(xPos[i], yPos[i], xPos[i] + 1, yPos[i] + 4, false);
					}
					if (windAbs > 0) {
						scr.drawLine(xPos[i], yPos[i], xPos[i] + (windVal > 0 ? 4 : -4), yPos[i] + 4, false);
						scr.drawLine(xPos[i], yPos[i], xPos[i] + (windVal > 0 ? 3 : -3), yPos[i] + 4, false);
					}
				}
			}
		}
	}

	public final void renderDots(BatchCanvas scr) {
		for (int i = 0; i < count; i++) {
			if (mode == 1) {
				scr.setColor(10921638);
				int windAbs = Math.abs(GameScreen.windX);
				int windVal = GameScreen.windX;
				if (windAbs == 0) {
					scr.drawLine(xPos[i], yPos[i], xPos[i] + 1, yPos[i] + 2, false);
				}
				if (windAbs > 0) {
					scr.drawLine(xPos[i], yPos[i], xPos[i] + (windVal > 0 ? 2 : -2), yPos[i] + 2, false);
				}
			}
		}
	}

	public final void renderFlakes(BatchCanvas scr) {
		// In mode 0 this one color serves every square; mode 1 sets its own color for each stroke.
		scr.setColor(10742731);
		for (int i = 0; i < count; i++) {
			if (kind[i] != 2) {
				if (mode == 0) {
					scr.fillRect(xPos[i], yPos[i], 2, 2, false);
				}
				if (mode == 1) {
					scr.setColor(11908790);
					int windAbs = Math.abs(GameScreen.windX);
					int windVal = GameScreen.windX;
					if (windAbs == 0) {
						scr.drawLine(xPos[i], yPos[i], xPos[i] + 1, yPos[i] + 2, false);
					}
					if (windAbs > 0) {
						scr.drawLine(xPos[i], yPos[i], xPos[i] + (windVal > 0 ? 2 : -2), yPos[i] + 2, false);
					}
				}
			}
		}
	}
}
