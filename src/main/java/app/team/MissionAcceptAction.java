/*
 * Action bound to one mission: running it sends the mission's id, cast to a byte, with a leading
 * byte 1 to the network, then shows the started message.
 */
package app.team;

import app.core.Action;
import app.core.MissionInfo;
import app.core.Strings;
import app.game.Game;
import app.ui.Network;

final class MissionAcceptAction implements Action {
	private MissionInfo mission;
	private MissionScreen screen;

	MissionAcceptAction(final MissionScreen screen, final MissionInfo mission) {
		this.screen = screen;
		this.mission = mission;
	}

	@Override
	public final void run() {
		Network.getInstance().sendMission((byte) 1, (byte) this.mission.id);
		Game.showMessage(Strings.missionStarted());
	}
}
