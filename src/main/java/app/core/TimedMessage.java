/*
 * Shows a message dialog whose text is wrapped to the screen width less 50 and drawn in a panel
 * near the bottom. show makes it Game.activeDialog. setLines gives a dialog with no deadline,
 * while setLinesTimed sets an expiry time after which update closes the dialog and runs the
 * follow-up Action once.
 */
package app.core;

import app.canvas.BatchCanvas;
import app.canvas.Clock;
import app.game.Game;
import app.team.BaseScreen;
import app.ui.MenuButton;

public final class TimedMessage extends ScreenPanel {
	private String[] lines = null;
	/**
	 * -1 means no deadline; any other value is compared with Clock.now() on each update.
	 */
	private long expireTime;
	private Action next;

	public final void show() {
		Game.activeDialog = this;
	}

	@Override
	public final void reset() {
		this.next = null;
		this.expireTime = -1L;
	}

	public final void setLines(String message, MenuButton left, MenuButton center, MenuButton right) {
		this.lines = Fonts.normalFont.wrap(message, Game.screenWidth - 50);
		this.leftButton = left;
		this.centerButton = center;
		this.rightButton = right;
		this.expireTime = -1L;
	}

	public final void setLinesTimed(String message, long expireTime, Action next, MenuButton left, MenuButton center, MenuButton right) {
		this.lines = Fonts.normalFont.wrap(message, Game.screenWidth - 50);
		this.leftButton = left;
		this.centerButton = center;
		this.rightButton = right;
		this.expireTime = expireTime;
		this.next = next;
	}

	@Override
	public final void update() {
		if(this.expireTime != -1L && this.expireTime <= Clock.now()) {
			Game.closeDialog();
			if(this.next != null) {
				this.next.run();
				// Clearing next keeps a later update from running it a second time.
				this.next = null;
			}
		}

	}

	@Override
	public final void draw(BatchCanvas canvas) {
		canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
		int offsetY = 0;
		if(Game.screenHeight < 200) {
			offsetY += 10;
		}

		int extraHeight = 0;
		if(this.lines != null) {
			if(this.lines.length > 3) {
				// Each line past three adds 8 pixels: five lines give 16, which moves the panel
				// top up 16 and grows its height from 69 to 101.
				extraHeight = this.lines.length - 3 << 3;
			}

			int count;
			if((count = this.lines.length) > 0) {
				BaseScreen.drawPanel(8, Game.screenHeight - 112 - extraHeight, Game.screenWidth - 16, 69 + 2 * extraHeight, canvas);
				if(Fonts.normalFont != null) {
					// The block starts half its height above screenHeight - 70, and each line is
					// drawn 10 higher. Screens under 200 pixels tall shift it 10 down.
					int y = Game.screenHeight - 20 - 50 - (count * Fonts.normalFont.getHeight() >> 1) + offsetY;

					for(int i = 0; i < count; ++i) {
						if(!MathUtil.isBlank(this.lines[i])) {
							Fonts.normalFont.drawString(canvas, this.lines[i], Game.centerX, y - 10, 2);
						}

						y += Fonts.normalFont.getHeight();
					}
				}
			}

			super.draw(canvas);
		}

	}

	@Override
	public final void handleInput(int x, int y, int keyCode) {
		super.handleInput(x, y, keyCode);
	}

	@Override
	public final void onTouch(int x, int y, int pointer) {
		super.onTouch(x, y, pointer);
	}
}
