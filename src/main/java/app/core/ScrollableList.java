/*
 * Implements a vertical menu of MenuButton rows. setItems sizes and places the box from the label
 * widths and the screen size, and it resets the scroll state. The key, pointer and drag handlers
 * then move the selection or the scroll offset, and they run the selected button's action.
 * scrollOffset, savedScroll and maxScroll are static and shared by every instance, so setItems
 * must run before any handler. Running an action or tapping outside the box clears active.
 */
package app.core;

import java.util.Vector;
import app.game.Game;
import app.ui.MenuButton;
import app.team.BaseScreen;

public final class ScrollableList {

	public int rowSpacing;
	public int top;
	public Vector items;
	public int height;
	public int width;
	public boolean active;
	public int left;
	public int selected;
	private boolean dragging;
	private int dragStart;
	public static int scrollOffset;
	public static int savedScroll;
	public static int focus;
	public static int lastTouch;
	public static int maxScroll;
	public int originY;

	public ScrollableList() {
		this.dragStart = 0;
		this.dragging = false;
	}

	public final void setItems(Vector list, int align) {
		this.items = list;
		if (Game.wideLayout) {
			this.rowSpacing = 10;
		} else {
			this.rowSpacing = 0;
		}

		this.width = 0;
		this.height = 0;

		for(int i = 0; i < list.size(); ++i) {
			MenuButton button = (MenuButton)list.elementAt(i);
			int textWidth;
			// The box is as wide as the widest label, plus 10 pixels of padding, and never
			// narrower than 115.
			if ((textWidth = Fonts.normalFont.stringWidth(button.label)) > this.width) {
				this.width = textWidth;
			}

			// Each row adds one row pitch (rowHeight + rowSpacing) to the height.
			this.height += BaseScreen.rowHeight + this.rowSpacing;
		}

		this.width += 10;
		if (this.width < 115) {
			this.width = 115;
		}

		this.height += 4;
		// align 0 puts the box 2 pixels from the left, 1 puts it 2 pixels from the right, and any
		// other value centres it.
		if (align == 0) {
			this.left = 2;
		} else if (align == 1) {
			this.left = Game.screenWidth - this.width - 2;
		} else {
			this.left = (Game.screenWidth >> 1) - (this.width >> 1);
		}

		this.top = Game.screenHeight - 21 - this.height - 6 - this.rowSpacing;
		this.originY = Game.screenHeight - (BaseScreen.rowHeight + this.rowSpacing);
		// In wide layout the visible row cap is as many rows as fit above the footer, and
		// otherwise it is 7.
		int fitRows = (Game.screenHeight - BaseScreen.footerHeight - 10) / (BaseScreen.rowHeight + this.rowSpacing);
		int maxRows = 7;
		if (Game.wideLayout) {
			maxRows = fitRows;
		}

		// Longer lists shrink the box to maxRows rows and move its top down to match, and the rest
		// is reached by scrolling.
		if (list.size() > maxRows) {
			this.top = Game.screenHeight - (BaseScreen.rowHeight + this.rowSpacing) * maxRows - 31 - this.rowSpacing;
			this.height = (BaseScreen.rowHeight + this.rowSpacing) * maxRows + 4;
		}

		if (Game.screenHeight < 200 && !Game.wideLayout) {
			this.top += 10;
		}

		this.active = true;
		this.selected = 0;
		// maxScroll is the pixel height of the rows beyond the visible cap. Example: 10 items,
		// pitch 20 and 7 visible rows give 60, while shorter lists go negative and are clamped to
		// 0.
		if ((maxScroll = this.items.size() * (BaseScreen.rowHeight + this.rowSpacing)
				- (BaseScreen.rowHeight + this.rowSpacing) * maxRows) < 0) {
			maxScroll = 0;
		}

		scrollOffset = 0;
		savedScroll = 0;
	}

	public final void handleKey(int key) {
		// keyPressed[2] moves the selection back one row, wrapping to the last row. keyPressed[8]
		// moves it forward, wrapping to 0. Keys 5 or 12, or checkKey codes 2 or 0, run the
		// selected action, and key 13 or checkKey code 1 just closes the list.
		if (!Game.keyPressed[2]) {
			if (!Game.keyPressed[8]) {
				if (Game.keyPressed[5] || Game.keyPressed[12] || BaseScreen.checkKey((byte) 2, key, true)
						|| BaseScreen.checkKey((byte) 0, key, true)) {
					this.active = false;
					// An empty list closes without running anything.
					if (this.items.size() > 0) {
						((MenuButton) this.items.elementAt(this.selected)).action.run();
					}
				} else if (Game.keyPressed[13] || BaseScreen.checkKey((byte) 1, key, true)) {
					this.active = false;
				}
			} else {
				++this.selected;
				if (this.selected > this.items.size() - 1) {
					this.selected = 0;
				}

				// The scroll keeps the selection about two rows below the top. Example: selected 5
				// at pitch 20 gives 100 - 40 = 60, which the clamps below bound to 0..maxScroll.
				scrollOffset = this.selected * (BaseScreen.rowHeight + this.rowSpacing)
						- 2 * (BaseScreen.rowHeight + this.rowSpacing);
			}
		} else {
			--this.selected;
			if (this.selected < 0) {
				this.selected = this.items.size() - 1;
			}

			scrollOffset = this.selected * (BaseScreen.rowHeight + this.rowSpacing)
					- 2 * (BaseScreen.rowHeight + this.rowSpacing);
		}

		if (scrollOffset > maxScroll) {
			scrollOffset = maxScroll;
		}

		if (scrollOffset < 0) {
			scrollOffset = 0;
		}

		// Every key resets dragging, so the next drag captures a fresh start point.
		this.dragging = false;
		BaseScreen.clearInput();
	}

	public final void handlePointer(int pos, int pointer) {
		this.dragging = false;
		if (Game.hitTest(this.left, this.top, this.width, this.height, pointer)) {
			this.dragging = false;
			// The row is the distance from originY, plus the current scroll, divided by the pitch.
			// Java division truncates toward zero, so a position up to one pitch above originY
			// also gives row 0.
			int row = (pos - this.originY + scrollOffset) / (BaseScreen.rowHeight + this.rowSpacing);
			// A tap in the box beside the rows selects nothing.
			if (row < 0 || row >= this.items.size()) {
				return;
			}
			// The first tap on a row only selects it, and a second tap on the already selected row
			// runs its action.
			if (this.selected != row) {
				this.selected = row;
			} else {
				// An action that throws is logged, and the list stays closed.
				try {
					// active is cleared before the action runs.
					this.active = false;
					((MenuButton) this.items.elementAt(this.selected)).action.run();
				} catch (Exception ex) {
					MathUtil.log("=====> onpointer is over list");
				}
			}
		} else {
			// A tap outside the box closes the list.
			this.active = false;
		}
	}

	public final void handleDrag(int pos, int pointer) {
		if (!this.dragging) {
			// The scroll position at the start of a drag is taken from savedScroll, not from the
			// current scrollOffset.
			this.dragStart = savedScroll;
			this.dragging = true;
		}

		// Offset moves by the distance from Game.pointerStartY[pointer] to pos, clamped to
		// 0..maxScroll.
		if ((scrollOffset = this.dragStart + (Game.pointerStartY[pointer] - pos)) > maxScroll) {
			scrollOffset = maxScroll;
		}

		if (scrollOffset < 0) {
			scrollOffset = 0;
		}

		// savedScroll is updated only while the first or last row is selected. For any other
		// selection, the next drag starts from the older saved value.
		if (this.selected != this.items.size() - 1 && this.selected != 0) {
			return;
		}

		savedScroll = scrollOffset;
	}
}
