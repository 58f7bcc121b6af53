/*
 * Defines a list cell that shows a shaking bonus box until it is revealed, then draws its content
 * by kind: text for kinds 0 and 1, a numbered icon plus text for kind 3, and a loaded image plus
 * text for kind 2. update advances the shake. Once the item is triggered and more than 15 ticks
 * have passed, update marks it done and spawns an Effect at the last painted position.
 */
package app.core;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.draw.Icon;
import app.fx.Effect;
import app.res.BonusBox;

public class ListItem {

	private Image icon;
	public int id;
	public int iconId;
	private int tick;
	private int frame;
	public int kind;
	public boolean animating;

	private int[] offsets;
	private int x;
	private int y;
	public boolean triggered;
	public boolean done;
	public String label;

	public ListItem() {
		this.iconId = -1;
		this.tick = 0;
		// A random starting frame means separate items start at different points of the shake.
		this.frame = MathUtil.randomBetween(0, 5);
		this.animating = false;
		this.triggered = false;
		this.done = false;
		// Six alternating two-pixel horizontal jiggles are followed by four frames at rest, and
		// update cycles through them.
		this.offsets = new int[] { -2, 2, -2, 2, -2, 2, 0, 0, 0, 0 };
	}

	public final void loadIcon(byte[] data, int length) {
		this.icon = Image.fromBytesNamed(data, 0, length, "");
	}

	public final void paint(BatchCanvas g, int x, int y) {
		// The position is stored so that update can place the reveal Effect where the item was
		// last drawn.
		this.x = x;
		this.y = y;
		if (this.done) {
			if (this.kind == 0 || this.kind == 1) {
				Fonts.normalFont.drawString(g, label, x, y, 3);
			}

			if (this.kind == 3) {
				Icon.drawAt(g, this.iconId, x - 8, y - 8);
				Fonts.normalFont.drawString(g, label, x + 8, y + 6, 3);
			}

			if (this.kind == 2 && this.icon != null) {
				g.drawImageAt(this.icon, x, y, 3, false);
				Fonts.normalFont.drawString(g, label, x + 8, y + 6, 3);
			}
		} else {
			g.drawImageAt(BonusBox.boxImage, x + this.offsets[this.frame], y, 3, false);
		}

	}

	public final void update() {
		if (this.animating) {
			++this.tick;
			++this.frame;
			// The frame wraps at offsets.length (10), so paint always indexes inside the array.
			if (this.frame == this.offsets.length) {
				this.frame = 0;
			}

			if (this.kind != 2) {
				if (this.tick > 15 && this.triggered) {
					this.animating = false;
					this.done = true;
					this.triggered = false;
					// The Effect appears 6 pixels below the item's last painted position.
					new Effect(this.x, this.y + 6, (byte) 1);
				}
			} else if (this.tick > 15 && this.icon != null && this.triggered) {
				this.animating = false;
				this.done = true;
				this.triggered = false;
				new Effect(this.x, this.y + 6, (byte) 1);
			}
		}

	}
}
