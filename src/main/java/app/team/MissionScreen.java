/*
 * Shows a vertically scrolling list of missions, each row drawing its name, a level/cost progress
 * bar, a description and a lock or check icon. setMission loads the list, fixes the row height,
 * computes the scroll limit and builds the soft keys. Pointer drags move scrollTarget within
 * 0..maxScroll, and each update eases scrollPos toward it. Releases pick the row under the
 * pointer, and tapping the already selected row runs Accept or Cancel. buildCommands must follow
 * every selection change so the left soft key matches the selected mission.
 */
package app.team;

import java.util.Vector;
import app.canvas.BatchCanvas;
import app.core.Fonts;
import app.core.MissionInfo;
import app.core.Strings;
import app.fx.Hud;
import app.game.Game;
import app.session.Session;
import app.ui.MenuButton;
import app.canvas.Image;

public final class MissionScreen extends BaseScreen {
	private Vector missions;
	/**
	 * Clamped to 0..maxScroll by drags; scrollPos trails it through animateScroll and is what
	 * render uses.
	 */
	private int scrollTarget;
	private int scrollPos;
	private int scrollStep;
	private int maxScroll;
	private int selectedIndex;
	private int rowHeight;
	/**
	 * scrollPos captured on the first drag event of a gesture; later drag events measure from it
	 * until release clears dragging.
	 */
	private int dragStartScroll;
	private boolean dragging;
	/** Accept for the selected mission when it is unlocked; Cancel goes back. They are the left and right soft keys. */
	private MenuButton acceptButton;
	private MenuButton cancelButton;
	/**
	 * Both icons are read once when the class initialises, so later reassignments of the source
	 * fields are not picked up.
	 */
	private static Image lockIcon = GameScreen.lockImg;
	private static Image checkIcon = Globals.checkIcons[0];
	public MissionScreen() {
		this.missions = new Vector();
		this.dragStartScroll = 0;
		this.dragging = false;
		// Cancel is fixed as the right key here, while the left key waits for buildCommands.
		this.cancelButton = new MenuButton(Strings.cancel(), new MissionCancelAction(this));
		this.rightButton = this.cancelButton;
		this.screenName = " MissionScreen screen!";
	}

	/**
	 * Returns null when selectedIndex is outside the list.
	 */
	public final MissionInfo getCurrMiss() {
		return (this.selectedIndex >= 0 && this.selectedIndex < this.missions.size()) ? ((MissionInfo) this.missions.elementAt(this.selectedIndex)) : null;
	}

	@Override
	public final void render(final BatchCanvas g) {
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		Session.drawBackground(g);
		Hud.paint(g);
		// Tiles are 32 px wide; the <= bound adds one more tile to cover any partial width at the
		// right edge.
		for (int i = 0; i <= Game.screenWidth; i += 32) {
			g.drawImageAt(Globals.tileImage, i, Game.screenHeight - 62, 0, false);
		}
		g.setColor(1407674);
		g.fillRect(0, 25, Game.screenWidth, headerHeight, false);
		Fonts.titleFont.drawString(g, Strings.missionsHeader().toUpperCase(), Game.screenWidth / 2, 3, BatchCanvas.ALIGN_LEFT | BatchCanvas.ALIGN_CENTER);
		Fonts.bodyFont.drawString(g, Strings.missionsHeader(), 10, 28, 0);
		Fonts.bodyFont.drawString(g, Strings.progressHeader(), Game.screenWidth - 10, 28, 1);
		// Shifts below the title and header band, clips to the list area, then offsets by
		// -scrollPos so rows drawn at content yPos appear scrolled.
		g.translate(0, headerHeight + 25);
		g.setClip(0, 1, Game.screenWidth, Game.screenHeight - 25 - 21 - headerHeight);
		g.translate(0, -this.scrollPos);
		int yPos = 0;
		for (int row = 0; row < this.missions.size(); ++row) {
			if (row == this.selectedIndex) {
				g.setColor(16765440);
				g.fillRect(0, yPos, Game.screenWidth, this.rowHeight, true);
			}
			// only draw rows that intersect the visible area
			if (row * this.rowHeight + this.rowHeight > -g.getTranslateY() && row * this.rowHeight < -g.getTranslateY() + Game.screenHeight) {
				final MissionInfo mission = (MissionInfo) this.missions.elementAt(row);
				Fonts.smallFont.drawString(g, mission.name, 7, yPos + 10, 0);
				g.setColor(1521982);
				g.fillRect(5, yPos + 26, 102, 17, true);
				g.setColor(2378093);
				g.fillRect(6, yPos + 26 + 1, 100, 15, true);
				// Scales progress into the 100 px inner bar; level 3 of cost 4 gives 75 px.
				final int w = mission.level * 100 / mission.cost;
				g.setColor(16767817);
				g.fillRect(6, yPos + 26 + 1, w, 15, true);
				// x 56 is the middle of the bar, which spans 6 to 106.
				Fonts.smallFont.drawString(g, mission.level + "/" + mission.cost, 56, yPos + 26, 2);
				Fonts.smallFont.drawString(g, mission.description, 7, yPos + 43, 0);
				if (!mission.unlocked) {
					g.drawImageAt(MissionScreen.lockIcon, Game.screenWidth - 20, yPos + 32, 3, true);
				} else {
					g.drawImageAt(MissionScreen.checkIcon, Game.screenWidth - 20, yPos + 32, 3, true);
				}
			}
			yPos += this.rowHeight;
		}
		super.render(g);
	}

	// eases the scroll position a quarter of the remaining distance per call
	@Override
	public final void animateScroll() {
		if (this.scrollPos != this.scrollTarget) {
			// For pos 0 and target 100, the steps are 25 and then 18, giving 25 and then 43.
			this.scrollStep = this.scrollTarget - this.scrollPos >> 2;
			this.scrollPos += this.scrollStep;
		}
	}

	@Override
	public final void update() {
		this.animateScroll();
		Hud.update();
		super.update();
	}

	public final void buildCommands() {
		final MissionInfo mission;
		// Accept exists only for a selected, unlocked mission; otherwise the left key is cleared.
		if ((mission = this.getCurrMiss()) != null && this.getCurrMiss().unlocked) {
			this.acceptButton = new MenuButton(Strings.accept(), new MissionAcceptAction(this, mission));
		} else {
			this.acceptButton = null;
		}
		this.leftButton = this.acceptButton;
	}

	@Override
	public final void onPointerDragged(final int x, final int y, final int pointer) {
		super.onPointerDragged(x, y, pointer);
		// Anchoring on the first event makes the scroll follow the pointer's total travel instead
		// of jumping.
		if (!this.dragging) {
			this.dragStartScroll = this.scrollPos;
			this.dragging = true;
		}
		// The target is the anchor plus pointerStartY minus y, clamped to 0..maxScroll; anchor
		// 100, pointerY 300 and y 260 give 140.
		if ((this.scrollTarget = this.dragStartScroll + (Game.pointerStartY[pointer] - y)) > this.maxScroll) {
			this.scrollTarget = this.maxScroll;
		}
		if (this.scrollTarget < 0) {
			this.scrollTarget = 0;
		}
		this.onDrag(x, y, pointer);
	}

	/** The row under the pointer follows the drag. */
	private void onDrag(final int x, final int y, final int pointer) {
		// Content y is scrollTarget + y less two header heights; with scrollTarget 0 and y 130 px
		// past that band, 130/65 selects row 2.
		this.selectedIndex = (this.scrollTarget + y - 2 * BaseScreen.headerHeight) / this.rowHeight;
		if (this.selectedIndex < 0) {
			this.selectedIndex = 0;
		}
		if (this.selectedIndex >= this.missions.size()) {
			this.selectedIndex = this.missions.size() - 1;
		}
		this.buildCommands();
	}

	@Override
	public final void onPointerReleased(final int x, final int y, final int pointer) {
		super.onPointerReleased(x, y, pointer);
		this.dragging = false;
		// Releases over the footer leave the selection unchanged.
		if (Game.hitTest(0, 0, Game.screenWidth, Game.screenHeight - BaseScreen.footerHeight, pointer)) {
			// Computed before selectedIndex is overwritten so it can be compared with the previous
			// selection.
			final int index = (this.scrollTarget + y - 2 * BaseScreen.headerHeight) / this.rowHeight;
			// tapping the already selected row triggers its command
			if (index == this.selectedIndex) {
				if (this.acceptButton != null) {
					if (Game.tapped) {
						this.acceptButton.action.run();
					}
				} else if (this.cancelButton != null && Game.tapped) {
					this.cancelButton.action.run();
				}
			}
			this.selectedIndex = index;
			if (this.selectedIndex < 0) {
				this.selectedIndex = 0;
			}
			if (this.selectedIndex >= this.missions.size()) {
				this.selectedIndex = this.missions.size() - 1;
			}
			this.buildCommands();
		}
	}

	public final void setMission(final Vector missions) {
		this.missions = missions;
		this.rowHeight = 65;
		// Content height minus the visible list height plus a 10 px margin. For 10 rows (650),
		// screen height 320, header 25 and footer 20, this is 650 − 250 + 10 = 410. A list that
		// fits on screen gives 0.
		if ((this.maxScroll = this.missions.size() * this.rowHeight - (Game.screenHeight - ((MissionScreen.headerHeight << 1) + BaseScreen.footerHeight)) + 10) < 0) {
			this.maxScroll = 0;
		}
		// Rebuilt so the Accept key reflects the mission now at selectedIndex in the new list.
		this.buildCommands();
	}
}
