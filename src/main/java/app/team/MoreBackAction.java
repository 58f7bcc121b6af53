/*
 * Action that steps Game.navigator back, holding the MoreScreen it was built with.
 */
package app.team;

import app.core.Action;
import app.game.Game;

final class MoreBackAction implements Action {

	private MoreScreen owner;

	MoreBackAction(final MoreScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Game.navigator.back();
	}
}
