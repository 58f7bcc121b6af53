/*
 * Shows a scrollable list of ItemInfo boards inside a framed panel drawn over the screen that
 * opened it. enter records that parent screen, and the right button returns to it. Drags set
 * scrollTarget, and update eases scrollOffset toward it each tick. A release inside the panel
 * picks a row, and tapping the row that is already selected runs the left button's rename flow.
 * The left button opens an info dialog, then an input dialog whose accepted text is sent through
 * Network. The center button opens a popup with remove, clear, info and share options that act on
 * boards and selectedIndex.
 */
package app.team;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.Action;
import app.core.MessageBadge;
import app.core.Fonts;
import app.core.ItemInfo;
import app.core.Strings;
import app.game.Game;
import app.game.GameData;
import java.util.Vector;
import app.ui.MenuButton;
import app.ui.Network;

public final class BoardScreen extends BaseScreen {
    /**
     * Holds ItemInfo elements and is cast at each use. setBoardList replaces the whole Vector and
     * recomputes maxScroll from its size.
     */
    public Vector boards;
    /**
     * Can end up at -1 when a release happens on an empty list, so every action checks it against
     * boards.size() before reading an element.
     */
    int selectedIndex;
    /**
     * Drags write scrollTarget. animateScroll moves scrollOffset toward it, and scrollVelocity
     * carries the leftover sixteenths of a pixel between ticks.
     */
    private int scrollTarget;
    private int scrollOffset;
    private int scrollVelocity;
    private int scrollAccel;
    /**
     * Equals boards.size()*40 minus (screenHeight-100). Nothing floors it, so it goes negative
     * when the rows fit; the drag clamp then settles on 0 because the lower bound is checked last.
     */
    public int maxScroll;
    /**
     * Horizontal shake offset, applied to the panel contents and halved toward 0 in update.
     */
    private int wobble;
    public BaseScreen parentScreen;
    /**
     * Scroll offset captured at the first drag event of a gesture. anchorSet stays true until
     * onPointerReleased clears it.
     */
    private int savedOffset;
    private boolean anchorSet;

    @Override
    public final void enter(final BaseScreen parentScreen) {
        this.screenName = " MsgScreen screen!";
        this.parentScreen = parentScreen;
        Game.messages.removeAllElements();
        Game.messageView.index = 0;
        super.show();
    }

    // Eases scrollOffset toward scrollTarget, keeping the fractional remainder in scrollVelocity.
    @Override
    public final void animateScroll() {
        // Each tick adds a quarter of the remaining distance in sixteenths. Target 100 from offset
        // 0 gives accel 400 and a move of 25 with remainder 0. The next tick gives accel 300, a
        // move of 18 and a kept remainder of 12.
        if (this.scrollOffset != this.scrollTarget) {
            this.scrollAccel = this.scrollTarget - this.scrollOffset << 2;
            this.scrollVelocity += this.scrollAccel;
            this.scrollOffset += this.scrollVelocity >> 4;
            this.scrollVelocity &= 15;
        }
    }

    /**
     * Builds the three buttons. Each action reads selectedIndex and boards when it runs, not when
     * it is built.
     */
    public BoardScreen() {
        this.boards = new Vector<Object>();
        this.savedOffset = 0;
        this.anchorSet = false;
        // Edit opens an info dialog with the selected item's description. Confirm leads on to the
        // rename input dialog.
        this.leftButton = new MenuButton(Strings.editLabel(), new Action() {
            @Override
            public final void run() {
                if (BoardScreen.this.selectedIndex < 0 || BoardScreen.this.selectedIndex >= BoardScreen.this.boards.size()) {
                    return;
                }
                final ItemInfo itemInfo = (ItemInfo)BoardScreen.this.boards.elementAt(BoardScreen.this.selectedIndex);
                // Runs later from the dialog, so it checks the selection again, since the list may
                // have changed in between.
                final Action action = new Action() {
                    @Override
                    public final void run() {
                        if (BoardScreen.this.selectedIndex < 0 || BoardScreen.this.selectedIndex >= BoardScreen.this.boards.size()) {
                            return;
                        }
                        // A positive Game.cooldown refuses the rename with a message. A successful
                        // save sets it to 100 below.
                        if (Game.cooldown > 0) {
                            Game.showMessage(Strings.cooldownMessage());
                            return;
                        }
                        final ItemInfo itemInfo = (ItemInfo)BoardScreen.this.boards.elementAt(BoardScreen.this.selectedIndex);
                        // The prompt is the rename prefix, the item name and a colon. The first
                        // action handles acceptance, the second closes the dialog, and the
                        // trailing 0 is passed through unchanged.
                        Game.inputDialog.show(Strings.renamePrefix() + itemInfo.name + ":", new Action() {
                            @Override
                            public final void run() {
                                final ItemInfo itemInfo = (ItemInfo)BoardScreen.this.boards.elementAt(BoardScreen.this.selectedIndex);
                                final String text = Game.inputDialog.textField.getText();
                                // Empty input sends nothing and leaves done and cooldown as they
                                // were.
                                if (text.length() == 0) {
                                    return;
                                }
                                // The rename is keyed by the item's level. Marking done switches
                                // the row's check icon to index 0.
                                Network.getInstance().saveName(itemInfo.level, text);
                                itemInfo.done = true;
                                Game.showMessage(Strings.savedMessage());
                                Game.cooldown = 100;
                            }
                        }, new Action() {
                            @Override
                            public final void run() {
                                Game.closeDialog();
                            }
                        }, 0);
                        Game.activeDialog = Game.inputDialog;
                    }
                };
                // The confirm button and the blank-label button share the same rename action. Back
                // only closes the dialog.
                Game.infoDialog.setLines(itemInfo.description, new MenuButton(Strings.confirmLabel(), action), new MenuButton("", action), new MenuButton(Strings.backLabel(), new Action() {
                    @Override
                    public final void run() {
                        Game.closeDialog();
                    }
                }));
                Game.activeDialog = Game.infoDialog;
            }
        });
        // Returns to whichever screen was passed to enter.
        this.rightButton = new MenuButton(Strings.backLabel(), new Action() {
            @Override
            public final void run() {
                BoardScreen.this.parentScreen.show();
            }
        });
        // Builds a fresh option list each time, so the popup always reflects the current
        // selection.
        this.centerButton = new MenuButton("Menu", new Action() {
            @Override
            public final void run() {
                final Vector options = new Vector();
                options.addElement(new MenuButton(Strings.removeLabel(), new Action() {
                    @Override
                    public final void run() {
                        if (BoardScreen.this.selectedIndex >= 0 && BoardScreen.this.selectedIndex < BoardScreen.this.boards.size()) {
                            BoardScreen.this.boards.removeElementAt(BoardScreen.this.selectedIndex);
                        }
                        // Recomputes maxScroll after removal without touching selectedIndex, which
                        // may now point one past the end.
                        BoardScreen.this.maxScroll = BoardScreen.this.boards.size() * 40 - (Game.screenHeight - 100);
                    }
                }));
                options.addElement(new MenuButton(Strings.clearLabel(), new Action() {
                    @Override
                    public final void run() {
                        BoardScreen.this.boards.removeAllElements();
                        // Passing the same Vector back only recomputes maxScroll for the now empty
                        // list.
                        BoardScreen.this.setBoardList(BoardScreen.this.boards);
                    }
                }));
                options.addElement(new MenuButton(Strings.infoLabel(), new Action() {
                    @Override
                    public final void run() {
                        Game.showMessage(Strings.infoMessage());
                    }
                }));
                options.addElement(new MenuButton(Strings.shareLabel(), new Action() {
                    @Override
                    public final void run() {
                        if (BoardScreen.this.selectedIndex < 0 || BoardScreen.this.selectedIndex >= BoardScreen.this.boards.size()) {
                            return;
                        }
                        final ItemInfo itemInfo = (ItemInfo)BoardScreen.this.boards.elementAt(BoardScreen.this.selectedIndex);
                        // A report is sent only for an item whose level differs from
                        // GameData.lastShared.level.
                        if (itemInfo.level != GameData.lastShared.level) {
                            Network.getInstance().sendReport(itemInfo.level);
                            GameData.lastShared = itemInfo;
                            Game.showMessage(Strings.sendingMessage() + "...");
                        }
                    }
                }));
                Game.popupMenu.setItems(options, 0);
            }
        });
    }

    @Override
    public final void render(final BatchCanvas batchCanvas) {
        // The parent is painted first, so this panel appears on top of it.
        this.parentScreen.render(batchCanvas);
        batchCanvas.setClip(10, 20, Game.screenWidth - 19, Game.screenHeight - 59);
        batchCanvas.setColor(13302783);
        batchCanvas.fillRect(10, 20, Game.screenWidth - 20, Game.screenHeight - 60, false);
        batchCanvas.setColor(5215093);
        batchCanvas.drawRectOutline(10, 20, Game.screenWidth - 20, Game.screenHeight - 60, false);
        // Everything after this is drawn relative to the panel's top-left corner, shifted sideways
        // by wobble.
        batchCanvas.translate(10, 20);
        batchCanvas.translate(this.wobble, 0);
        Fonts.titleFont.drawString(batchCanvas, Strings.boardTitle(), 10, 3, 0);
        batchCanvas.setColor(1407674);
        batchCanvas.fillRect(1, 25, Game.screenWidth - 21, this.headerHeight, false);
        Fonts.subtitleFont.drawString(batchCanvas, Strings.boardsSubtitle(), 10, 28, 0);
        Fonts.subtitleFont.drawString(batchCanvas, Strings.confirmLabel(), Game.screenWidth - 45, 28, 2);
        // The three placeholder lines appear only when there are no boards. The row loop below
        // then draws nothing.
        if (this.boards.size() == 0) {
            Fonts.textLayout.drawString(batchCanvas, Strings.emptyLine1(), Game.centerX - 10, 50, 2);
            Fonts.textLayout.drawString(batchCanvas, Strings.emptyLine2(), Game.centerX - 10, 75, 2);
            Fonts.textLayout.drawString(batchCanvas, Strings.emptyLine3(), Game.centerX - 10, 90, 2);
        }
        final BoardScreen boardScreen = this;
        // Moves the origin below the header, clips to the list area, then shifts up by
        // scrollOffset so row 0 scrolls out of view.
        batchCanvas.translate(0, boardScreen.headerHeight + 25);
        batchCanvas.setClip(0, 0, Game.screenWidth - 20, Game.screenHeight - 25 - 21 - 40 - boardScreen.headerHeight);
        batchCanvas.translate(0, -boardScreen.scrollOffset);
        int rowY = 0;
        // Each row takes 40 px, and the selection highlight fills 38 px of it.
        for (int i = 0; i < boardScreen.boards.size(); ++i) {
            if (i == boardScreen.selectedIndex) {
                batchCanvas.setColor(16765440);
                batchCanvas.fillRect(2, rowY, Game.screenWidth - 21 - 2, 38, false);
            }
            final ItemInfo itemInfo = (ItemInfo)boardScreen.boards.elementAt(i);
            final Image[] icons = MessageBadge.icons;
            final boolean owned = itemInfo.owned;
            // MessageBadge.icons index 1 marks an owned item and index 0 one that is not owned.
            batchCanvas.drawImageAt(icons[owned ? 1 : 0], 10, rowY + 4, 0, false);
            Fonts.textLayout.drawString(batchCanvas, itemInfo.name, 30, rowY + 3, 0);
            // Only the first wrapped line of the description is shown, wrapped to screen width
            // minus 80.
            Fonts.textLayout.drawString(batchCanvas, Fonts.bodyFont.wrap(itemInfo.description, Game.screenWidth - 80)[0], 10, rowY + boardScreen.headerHeight, 0);
            // The check icon uses index 0 for a done item and index 1 otherwise.
            batchCanvas.drawImageAt(Globals.checkIcons[itemInfo.done ? 0 : 1], Game.screenWidth - 40, rowY + 20, 3, false);
            rowY += 40;
        }
        super.render(batchCanvas);
    }

    public final void setBoardList(final Vector boards) {
        this.boards = boards;
        // Keeps the given Vector itself. With 5 boards and screenHeight 240, maxScroll is 200 -
        // 140 = 60.
        this.maxScroll = boards.size() * 40 - (Game.screenHeight - 100);
    }

    @Override
    public final void update() {
        // Halves wobble toward 0 using an arithmetic shift. 5 goes to 2, then 1, then 0.
        if (this.wobble != 0) {
            this.wobble += -this.wobble >> 1;
        }
        // Negative values stall at -1 because -(-1)>>1 is 0; for example -5 goes to -3, -2, -1, so
        // this step snaps it to 0.
        if (this.wobble == -1) {
            this.wobble = 0;
        }
        this.animateScroll();
    }

    @Override
    public final void onPointerDragged(final int x, final int y, final int pointer) {
        super.onPointerDragged(x, y, pointer);
        // The offset is captured once per gesture, so each drag event measures from where the
        // gesture began.
        if (!this.anchorSet) {
            this.savedOffset = this.scrollOffset;
            this.anchorSet = true;
        }
        // Dragging up 30 px from an anchor of 10 gives a target of 40.
        this.scrollTarget = this.savedOffset + (Game.pointerStartY[pointer] - y);
        // The upper bound is applied before the lower one, so a negative maxScroll ends up as 0.
        if (this.scrollTarget > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
        }
        if (this.scrollTarget < 0) {
            this.scrollTarget = 0;
        }
    }

    @Override
    public final void onPointerPressed(final int x, final int y, final int pointer) {
        super.onPointerPressed(x, y, pointer);
    }

    @Override
    public final void onPointerReleased(final int x, final int y, final int pointer) {
        super.onPointerReleased(x, y, pointer);
        this.anchorSet = false;
        // Only releases inside the panel's area change the selection.
        if (Game.hitTest(0, 20, Game.screenWidth, Game.screenHeight - 60, pointer)) {
            // Tapping the already selected row triggers the left (or center) button action.
            final int listTop = 20 + 2 * this.headerHeight;
            // With headerHeight 20, listTop is 60, so scrollTarget 0 and y 145 give (0+145-60)/40
            // = 2. Division truncates toward zero, so a point up to 39 px above listTop still
            // counts as row 0.
            final int row = (this.scrollTarget + y - listTop) / 40;
            if (row == this.selectedIndex) {
                if (this.leftButton != null) {
                    if (Game.tapped) {
                        this.leftButton.action.run();
                    }
                }
                else if (this.centerButton != null && Game.tapped) {
                    this.centerButton.action.run();
                }
            }
            // The raw row is clamped to 0 and size-1. An empty list leaves -1 because the upper
            // clamp runs last.
            this.selectedIndex = row;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            if (this.selectedIndex >= this.boards.size()) {
                this.selectedIndex = this.boards.size() - 1;
            }
        }
    }
}
