/*
 * Lists exchange offers as fixed-height rows, each showing a level, a tag, a coin and/or gem price
 * and a day count, and sends a shop request for the chosen row after a confirmation dialog.
 * setItems must run before the screen is shown or drawn, since getCurrItem, render and the pointer
 * handlers all read items. A tap goes through onPointerReleased, which updates selectedIndex and
 * calls buildCommands so the center button matches the new row's prices. Dragging moves
 * scrollTarget, tick eases scrollPos toward it through animateScroll, and render offsets the list
 * by scrollPos.
 */
package game.shop;

import app.canvas.BatchCanvas;
import app.canvas.Clock;
import app.core.Action;
import app.core.Fonts;
import app.core.StatRecord;
import app.core.Strings;
import app.fx.Hud;
import app.team.BaseScreen;
import app.team.Globals;

import app.game.Game;
import app.session.Session;
import app.ui.MenuButton;
import app.ui.Network;

import java.util.Vector;

/**
 * Rows are itemHeight pixels tall; tapping picks a row, tapping it again fires its command, and
 * dragging scrolls with easing.
 */
public final class ExchangeScreen extends BaseScreen {
    /**
     * Row height in pixels, used by setItems for maxScroll, by render for row layout and by
     * onPointerReleased to map a touch to a row.
     */
    private int itemHeight = 50;
    /**
     * Where drags want the list to be; scrollPos chases it each tick and is the offset render
     * actually draws with.
     */
    private int scrollTarget;
    private int scrollPos;
    private int scrollVelocity;
    /**
     * Largest scrollTarget a drag may set; 0 when every row fits.
     */
    private int maxScroll;
    /**
     * Time of the last release or drag event; a repeat tap fires a command only when more than 100
     * ms have passed since it.
     */
    private long lastTouchTime;
    /**
     * onPointerReleased keeps this within 0..items.size()-1, or at -1 when the list is empty.
     */
    private int selectedIndex;
    private Vector items;

    /**
     * Returns the selected StatRecord, or null when the index is outside the list.
     */
    public final StatRecord getCurrItem() {
        // No row is selected while the list is empty.
        if (selectedIndex < 0 || selectedIndex >= items.size())
            return null;
        return (StatRecord) items.elementAt(selectedIndex);
    }


    private void buildCommands() {
        // Sends requestShopList with bytes 1 and 0 and the record's kind. The selection is read
        // again inside the confirm action, so the row selected when the dialog is accepted is the
        // one sent.
        final MenuButton coinsButton = new MenuButton(Strings.buyWithCoins(), new Action() {
            public final void run() {
                Game.showConfirm(Strings.confirmText(), new Action() {
                    public final void run() {
                        if (getCurrItem() != null) Network.getInstance().requestShopList((byte) 1, (byte) 0, getCurrItem().kind);
                    }
                });
            }
        });
        // Same flow as the coin button, but the second byte is 1.
        final MenuButton gemsButton = new MenuButton(Strings.buyWithGems(), new Action() {
            public final void run() {
                Game.showConfirm(Strings.confirmText(), new Action() {
                    public final void run() {
                        if (getCurrItem() != null) Network.getInstance().requestShopList((byte) 1, (byte) 1, getCurrItem().kind);
                    }
                });
            }
        });
        // With both prices set, a menu offers both buttons. With one set, its button is bound
        // directly, and with neither set, or no row, there is none.
        centerButton = null;
        // render shows ox as the coin price and oy as the gem price, and -1 leaves that price out.
        if (getCurrItem() != null && getCurrItem().ox != -1 && getCurrItem().oy != -1)
            centerButton = new MenuButton("Menu", new Action() {
                public final void run() {
                    Vector options;
                    (options = new Vector()).addElement(coinsButton);
                    options.addElement(gemsButton);
                    Game.popupMenu.setItems(options, 2);
                }
            });
        else if (getCurrItem() != null) {
            if (getCurrItem().ox != -1)
                centerButton = coinsButton;
            if (getCurrItem().oy != -1)
                centerButton = gemsButton;
        }
        // Back always returns through Game.navigator, whatever row is selected.
        rightButton = new MenuButton(Strings.back(), new Action() {
            public final void run() {
                Game.navigator.back();
            }
        });
    }

    /**
     * Stores the list by reference and derives maxScroll from the area between header and footer
     * plus 10 px of slack. For example, 10 rows of 50 px in a 400 px area give 500 - 400 + 10 =
     * 110; a list shorter than the area gives a negative value, clamped to 0 below.
     */
    public final void setItems(Vector items) {
        this.items = items;
        maxScroll = items.size() * itemHeight - (Game.screenHeight - (headerHeight + footerHeight)) + 10;
        if (maxScroll < 0)
            maxScroll = 0;
    }

    public final void show() {
        screenName = " ShopBietDoi screen!";
        super.show();
        // Rebuilding on each show makes the center button match the row selected at that moment.
        buildCommands();

        Game.closeDialog();
    }

    public final void render(BatchCanvas paper) {
        paper.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        Session.drawBackground(paper);
        Hud.paint(paper);
        // Tiles a 32 px strip 62 px above the bottom edge; the <= adds a tile at x == screenWidth
        // when the width is a multiple of 32.
        for (int x = 0; x <= Game.screenWidth; x += 32)
            paper.drawImageAt(Globals.tileImage, x, Game.screenHeight - 62, 0, true);
        Fonts.titleFont.drawString(paper, Strings.exchangeTitle(), 10, 3, 0);

        // Shift past the 30 px title area, then by -scrollPos, so row i's top sits at i *
        // itemHeight in list coordinates.
        paper.translate(0, 30);
        paper.setClip(0, 1, Game.screenWidth, Game.screenHeight - footerHeight);
        paper.translate(0, -scrollPos);

        int rowY = 0;

        for (int i = 0; i < items.size(); i++) {
            // The highlight is drawn for the selected row even when the visibility test below
            // skips its text.
            if (i == selectedIndex) {
                paper.setColor(0xFFD200);
                paper.fillRect(0, rowY, Game.screenWidth, itemHeight - 1, true);
            }

            // draw only rows inside the visible area
            if (i * itemHeight > -paper.getTranslateY() && i * itemHeight < -paper.getTranslateY() + height) {
                // Only rows whose top lies inside the window between the current vertical
                // translation and that plus height reach this point.
                StatRecord record = (StatRecord) items.elementAt(i);
                String nickName = record.tag;
                Fonts.exchangeRowFont.drawString(paper, "Level: " + record.group + ": " + nickName, 5, rowY, 0);
                String price = Strings.priceLabel() + ": ";
                // With both prices set the line reads coins - gems; otherwise only the price that
                // is not -1 is appended, and with both at -1 only the label remains.
                if (record.ox != -1 && record.oy != -1)
                    price += record.ox + Strings.coinUnit() + " - " + record.oy + " " + Strings.gemUnit();
                else {
                    if (record.ox != -1)
                        price += record.ox + Strings.coinUnit();
                    if (record.oy != -1)
                        price += record.oy + Strings.gemUnit();
                }

                Fonts.smallFont.drawString(paper, price, 5, rowY + 18, 0);
                Fonts.smallFont.drawString(paper, Strings.timeLabel() + ": " + record.flag + " " + Strings.daySuffix(), 5, rowY + 18 + 16, 0);
            }

            // rowY advances with i, so each row's three text lines start 0, 18 and 34 px down its
            // band.
            rowY += itemHeight;
        }

        // Drawn after the list, so whatever the base screen paints lies over the rows.
        super.render(paper);
    }

    /**
     * Moves a quarter of the remaining gap per call; >> applies after the subtraction. From 0
     * toward 100 it steps 25, then 18 (75 >> 2), then 14. Because >> rounds down, a positive gap
     * of 1 to 3 gives 0, while a gap of -1 to -3 still gives -1.
     */
    public final void animateScroll() {
        if (scrollPos != scrollTarget) {
            scrollVelocity = scrollTarget - scrollPos >> 2;
            scrollPos += scrollVelocity;
        }
    }

    public final void update() {
        Hud.update();
    }

    /**
     * Eases the scroll once per frame, after the base screen's own tick.
     */
    public final void tick() {
        super.tick();
        animateScroll();
    }

    public final void onPointerPressed(int x, int y, int pointer) {
        super.onPointerPressed(x, y, pointer);
    }

    /**
     * dragging is set on the first drag event and cleared on release, so dragStartScroll holds
     * scrollPos from the start of the current drag.
     */
    private boolean dragging = false;
    private int dragStartScroll = 0;

    public final void onPointerReleased(int x, int y, int pointer) {
        super.onPointerReleased(x, y, pointer);
        dragging = false;
        // Only releases above the footer change the selection; the scroll is stopped below either
        // way.
        if (Game.hitTest(0, 0, width, Game.screenHeight - footerHeight, pointer)) {
            int top = headerHeight;
            int row;

            // Row from content offset over row height. For example, scrollTarget 120 and y 80
            // below top gives 200 / 50 = row 4. A repeat tap on the selected row more than 100 ms
            // after the last touch runs centerButton, or leftButton when centerButton is null.
            if ((row = (scrollTarget + y - top) / itemHeight) == selectedIndex)
                if (Clock.now() - lastTouchTime > 100L) {
                    if (centerButton != null) {
                        if (Game.tapped)
                            centerButton.action.run();
                    } else if (leftButton != null) {
                        if (Game.tapped)
                            leftButton.action.run();
                    }
                }
            // Clamps to the list. With an empty list, size()-1 is -1, so selectedIndex ends at -1
            // and getCurrItem returns null.
            selectedIndex = row;
            if (selectedIndex < 0)
                selectedIndex = 0;
            if (selectedIndex >= items.size())
                selectedIndex = items.size() - 1;
            // Rebuilds so the center button matches the new row's prices.
            buildCommands();
        }
        // Freezes the scroll where it is at release, so the list stops easing toward the last drag
        // target.
        scrollTarget = scrollPos;
        lastTouchTime = Clock.now();
    }

    public final void onPointerDragged(int x, int y, int pointer) {
        super.onPointerDragged(x, y, pointer);
        // Each drag event restarts the 100 ms window, so lifting the finger right after a drag
        // does not count as a repeat tap.
        lastTouchTime = Clock.now();
        if (!dragging) {
            dragStartScroll = scrollPos;
            dragging = true;
        }
        // Moving the pointer above its start raises the target. The result is then kept within
        // 0..maxScroll.
        scrollTarget = dragStartScroll + (Game.pointerStartY[pointer] - y);
        if (scrollTarget > maxScroll)
            scrollTarget = maxScroll;
        if (scrollTarget < 0)
            scrollTarget = 0;
    }
}
