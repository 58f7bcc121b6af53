package app.team;

import app.core.Action;
import app.game.Game;

/**
 * Cancel only calls Game.navigator.back(); the mission screen itself is not touched.
 */
final class MissionCancelAction implements Action {
	private MissionScreen screen;

	MissionCancelAction(final MissionScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run() {
		Game.navigator.back();
	}
}
