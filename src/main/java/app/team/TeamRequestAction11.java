package app.team;

import app.core.Action;

/**
 * Requests the next page through loadMore, with the same per-mode rules.
 */
final class TeamRequestAction11 implements Action {
    private TeamRequestScreen screen;

    TeamRequestAction11(TeamRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.loadMore();
    }
}
