/*
 * Base for Game.gameObjects entries; the hooks do nothing until overridden, and register adds the
 * object to that list.
 */
package app.core;

import app.canvas.BatchCanvas;
import app.game.Game;

public class GameObject {
	public void draw(BatchCanvas canvas) {
	}

	public void update() {
	}

	public void onTouch(int x, int y, int pointer) {
	}

	public void register() {
		Game.gameObjects.addElement(this);
	}
}
