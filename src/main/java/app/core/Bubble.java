package app.core;

import app.draw.BulletConfig;
import app.fx.Effect;
import app.fx.InputManager;
import app.world.GameMap;
import app.team.GameScreen;

public final class Bubble {
	public int id;
	public int x;
	public int y;
	public boolean exploding;
	public boolean checkGround;
	private boolean falling;
	private int fallSteps;

	/**
	 * Creating a bubble also spawns an Effect at (x, y).
	 */
	public Bubble(int id, int x, int y) {
		this.id = id;
		this.x = x;
		this.y = y;
		new Effect(x, y, (byte) 1);
	}

	public final void tick() {
		// Sets the input mode, spawns 7 effects around the position and removes the object from
		// bubbles. The rest of tick still runs afterwards.
		if (this.exploding) {
			InputManager.mode = 2;
			int[][] points = GameScreen.makeTargetPoints(this.x, this.y, 7);

			for (int i = 0; i < 7; ++i) {
				new Effect(points[0][i], points[1][i], (byte) 7);
			}

			GameScreen.bubbles.removeElement(this);
		}

		if (this.checkGround) {
			this.falling = true;

			// Scans 14 positions from x - 7 to x + 6 at the current y. Any blocked position keeps
			// the object standing.
			for (int i = 0; i < 14; ++i) {
				if (GameMap.isGround(this.x - 7 + i, this.y)) {
					this.falling = false;
					this.fallSteps = 0;
					break;
				}
			}

			this.checkGround = false;
		}

		if (this.falling) {
			int startX = this.x;
			int startY = this.y;
			// The fall speeds up each tick, moving y by 1, 2, 3 and so on. After three ticks it
			// has dropped 6.
			this.y += ++this.fallSteps;

			for (int i = 0; i < 14; ++i) {
				if (GameMap.isGround(this.x - 7 + i, this.y)) {
					this.falling = false;
					this.fallSteps = 0;
					int[] landing;
					// On hitting ground, the landing row from findPath replaces y. If findPath
					// returns null, y stays where the hit was found.
					if ((landing = BulletConfig.findPath(startX, startY, this.x, this.y)) != null) {
						this.y = landing[1];
					}
					break;
				}
			}

		}
	}
}
