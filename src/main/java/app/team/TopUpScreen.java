/*
 * Shows a scrollable list of Labels rows with a coin icon each, over the session background and
 * HUD. setRows installs the list and resets the selection and scroll. Drags and releases move
 * scrollTarget, which animateScroll eases toward each tick. A release picks a row, and tapping the
 * already selected row runs the buy action. For indices below 5 the buy action starts
 * Purchases.purchase. At index 5 or higher it opens napWebUrl, but only when that row's title is
 * "napWeb".
 */
package app.team;

import app.canvas.BatchCanvas;
import app.canvas.Clock;
import app.canvas.Image;
import app.core.Action;
import app.core.Fonts;
import app.core.Labels;
import app.core.MathUtil;
import app.core.Strings;
import app.fx.Hud;
import app.store.Purchases;
import app.game.Game;
import app.session.Session;
import java.util.Vector;
import app.ui.MenuButton;

public final class TopUpScreen extends BaseScreen {
    /**
     * Null until setRows is called. Every pointer handler and the buy action check for null first.
     */
    Vector rows;
    public int selectedIndex;
    private int scrollTarget;
    private int scrollOffset;
    private int scrollVelocity;
    private int scrollAccel;
    private int maxScroll;
    private int wobble;
    /**
     * Loaded once in the static block and shared by every row and instance.
     */
    private static Image coinImage;
    /**
     * Opened only through the "napWeb" row, and only when MathUtil.isBlank reports it as not
     * blank.
     */
    public static String napWebUrl;
    /**
     * Holds scrollOffset as it was at the start of the current gesture.
     */
    private int scrollAnchor = 0;
    private boolean anchorSet = false;

    /**
     * Returns null before setRows has run. Otherwise it returns the element at selectedIndex.
     */
    public final Labels getSelectMoney() {
        if (this.rows == null) {
            return null;
        }
        return (Labels)this.rows.elementAt(this.selectedIndex);
    }

    public TopUpScreen() {
        this.screenName = " MoneyScrIOS screen!";
        // Indices 0 to 4 are treated as store products. Higher indices only act when the row's
        // title is "napWeb".
        this.leftButton = new MenuButton(Strings.buyLabel(), new Action() {
            @Override
            public final void run() {
                if (TopUpScreen.this.rows != null && TopUpScreen.this.rows.size() > 0) {
                    Labels row;
                    // A row at index 5 or above with a different title does nothing.
                    if (TopUpScreen.this.selectedIndex >= 5) {
                        if ((row = (Labels)TopUpScreen.this.rows.elementAt(TopUpScreen.this.selectedIndex)) != null && row.title.equals("napWeb")) {
                            if (!MathUtil.isBlank(TopUpScreen.napWebUrl)) {
                                Clock.openUrl(TopUpScreen.napWebUrl);
                            }
                        }
                    } else {
                        // Purchases.purchase is called with no arguments, so the looked-up product
                        // id does not reach it.
                        String productId = Purchases.productIds[TopUpScreen.this.selectedIndex];
                        Purchases.purchase();
                    }
                } else {
                    // Reached when setRows was never called or was given an empty Vector.
                    Game.showMessage("Error Inapp purchase");
                }
            }
        });
        this.rightButton = new MenuButton(Strings.backLabel(), new Action() {
            @Override
            public final void run() {
                Game.navigator.back();
            }
        });
    }

    @Override
    public final void onPointerPressed(int x, int y, int pointer) {
        super.onPointerPressed(x, y, pointer);
    }

    // Eases scrollOffset toward scrollTarget, keeping the fractional remainder in scrollVelocity.
    @Override
    public final void animateScroll() {
        if (this.scrollOffset != this.scrollTarget) {
            // Moves a quarter of the gap per tick with a 1/16-pixel remainder. A gap of 40 gives
            // accel 160 and a step of 10 with remainder 0.
            this.scrollAccel = this.scrollTarget - this.scrollOffset << 2;
            this.scrollVelocity += this.scrollAccel;
            this.scrollOffset += this.scrollVelocity >> 4;
            this.scrollVelocity &= 15;
        }
    }

    @Override
    public final void render(BatchCanvas g) {
        // The background, the HUD and a tile strip come first, then the title and header, then the
        // rows on top.
        Session.drawBackground(g);
        Hud.paint(g);
        // Tiles are 32 px apart starting at x 0 and include x equal to screenWidth, so the strip
        // reaches the right edge.
        for (int x = 0; x <= Game.screenWidth; x += 32) {
            g.drawImageAt(Globals.tileImage, x, Game.screenHeight - 62, 0, false);
        }
        // Everything drawn after this is shifted sideways by wobble.
        g.translate(wobble, 0);
        Fonts.titleFont.drawString(g, Strings.topUpTitle(), 10, 3, 0);
        g.setColor(1407674);
        g.fillRect(0, 25, Game.screenWidth, headerHeight, false);
        Fonts.subtitleFont.drawString(g, Strings.topUpSubtitle(), 10, 28, 0);
        final TopUpScreen screen = this;
        // With null or empty rows only the header is drawn.
        if (screen.rows != null && screen.rows.size() > 0) {
            g.translate(0, headerHeight + 25);
            g.translate(0, -screen.scrollOffset);
            int rowY = 0;
            for (int i = 0; i < screen.rows.size(); ++i) {
                // The highlight is 20 px high, whatever the row spacing is.
                if (i == screen.selectedIndex) {
                    g.setColor(16765440);
                    g.fillRect(0, rowY, Game.screenWidth, 20, false);
                }
                Labels labels = (Labels)screen.rows.elementAt(i);
                g.drawImageAt(TopUpScreen.coinImage, 10, rowY + 2, 0, false);
                // The subtitle and hint are joined by a fixed run of spaces into one line, drawn
                // at x 40.
                String text = labels.subtitle + "          " + labels.hint;
                Fonts.bodyFont.drawString(g, text, 40, rowY + 2, 0);
                // A row is 20 px high, or 30 px when Game.touchMode is set.
                if (!Game.touchMode) {
                    rowY += 20;
                } else {
                    rowY += 30;
                }
            }
        }
        super.render(g);
    }

    @Override
    public final void onPointerDragged(int x, int y, int pointer) {
        super.onPointerDragged(x, y, pointer);
        if (this.rows != null) {
            // The anchor is taken once per gesture, so every event measures from the offset at
            // gesture start. onPointerReleased clears it.
            if (!this.anchorSet) {
                this.scrollAnchor = this.scrollOffset;
                this.anchorSet = true;
            }
            this.scrollTarget = this.scrollAnchor + (Game.pointerStartY[pointer] - y);
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            // On the first or last row, the offset jumps straight to the target instead of easing
            // toward it.
            if (this.selectedIndex >= this.rows.size() - 1 || this.selectedIndex == 0) {
                this.scrollOffset = this.scrollTarget;
            }
        }
    }

    @Override
    public final void onPointerReleased(int x, int y, int pointer) {
        super.onPointerReleased(x, y, pointer);
        if (this.rows != null) {
            // The release repeats the drag step for a pointer that is still marked down, so the
            // final position counts before the anchor is cleared.
            if (Game.touchDown[pointer]) {
                if (!this.anchorSet) {
                    this.scrollAnchor = this.scrollOffset;
                    this.anchorSet = true;
                }
                this.scrollTarget = this.scrollAnchor + (Game.pointerStartY[pointer] - y);
                if (this.scrollTarget < 0) {
                    this.scrollTarget = 0;
                }
                if (this.scrollTarget > this.maxScroll) {
                    this.scrollTarget = this.maxScroll;
                }
                if (this.selectedIndex >= this.rows.size() - 1 || this.selectedIndex == 0) {
                    this.scrollOffset = this.scrollTarget;
                }
            }
            // Clearing the anchor makes the next gesture measure from the offset at that time.
            this.anchorSet = false;
            // Tapping the already selected row triggers the left button action.
            int row = (this.scrollTarget + y - this.headerHeight - 25) / (Game.touchMode ? 30 : 20);
            if (row == this.selectedIndex && Game.tapped) {
                this.leftButton.action.run();
            }
            // With headerHeight 20, scrollTarget 0, y 90 and touchMode off, the row is
            // (90-20-25)/20 = 2.
            this.selectedIndex = row;
            // Clamped to 0 and size-1. setRows has reset the selection to 0 before any release can
            // reach here.
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            if (this.selectedIndex > this.rows.size() - 1) {
                this.selectedIndex = this.rows.size() - 1;
            }
        }
    }

    @Override
    public final void update() {
        // Same decay as before: wobble halves toward 0, and a value stuck at -1 is snapped to 0.
        if (this.wobble != 0) {
            this.wobble += -this.wobble >> 1;
        }
        if (this.wobble == -1) {
            this.wobble = 0;
        }
        this.animateScroll();
        // The HUD is advanced on every tick together with the scroll.
        Hud.update();
    }

    public final void setRows(Vector rows) {
        // Stores the given Vector and makes row 0 the selection.
        this.rows = rows;
        this.selectedIndex = 0;
        // Resets the selection and both scroll values. maxScroll is rows*20 minus (screenHeight-40):
        // 10 rows with screenHeight 160 give 80. It is floored at 0 just below.
        maxScroll = (this.scrollTarget = (this.scrollOffset = 0)) + this.rows.size() * 20 - (Game.screenHeight - 40);
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
    }

    static {
        // Runs once when the class loads. If loading fails, the stack trace is printed and
        // coinImage stays null.
        try {
            TopUpScreen.coinImage = Image.load("/coin.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
