package app.core;

import app.draw.BulletConfig;
import app.fx.Effect;
import app.fx.InputManager;
import app.world.GameMap;
import app.team.GameScreen;

public final class Monster {
	public int x;
	public int y;
	public int z;
	public boolean exploding;
	public boolean checkGround;
	private boolean falling;
	private int fallSteps;

	/**
	 * Creating a monster also spawns an Effect at (y, z).
	 */
	public Monster(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
		new Effect(y, z, (byte) 1);
	}

	public final void tick() {
		// Sets the input mode, spawns 7 effects around the position and removes the object from
		// bubbles. The rest of tick still runs afterwards.
		if (this.exploding) {
			InputManager.mode = 2;
			int[][] points = GameScreen.makeTargetPoints(this.y, this.z, 7);

			for (int i = 0; i < 7; ++i) {
				new Effect(points[0][i], points[1][i], (byte) 7);
			}

			GameScreen.bubbles.removeElement(this);
		}

		if (this.checkGround) {
			this.falling = true;

			// Scans 14 positions from y - 7 to y + 6 at the current z. Any blocked position keeps
			// the object standing.
			for (int i = 0; i < 14; ++i) {
				if (GameMap.isGround(this.y - 7 + i, this.z)) {
					this.falling = false;
					this.fallSteps = 0;
					break;
				}
			}

			this.checkGround = false;
		}

		if (this.falling) {
			int startY = this.y;
			int startZ = this.z;
			// The fall speeds up each tick, moving z by 1, 2, 3 and so on. After three ticks it
			// has dropped 6.
			this.z += ++this.fallSteps;

			for (int i = 0; i < 14; ++i) {
				if (GameMap.isGround(this.y - 7 + i, this.z)) {
					this.falling = false;
					this.fallSteps = 0;
					int[] landing;
					// On hitting ground, the landing row from findPath replaces z. If findPath
					// returns null, z stays where the hit was found.
					if ((landing = BulletConfig.findPath(startY, startZ, this.y, this.z)) != null) {
						this.z = landing[1];
					}
					break;
				}
			}

		}
	}
}
