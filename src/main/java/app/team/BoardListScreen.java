/*
 * Shows the boards of one round as a scrolling list that slides in from the right, and lets the
 * player pick one by keys or taps. setBoardList must run before show and render: it stores the
 * list and the player's level table and computes maxScroll, which show uses to clamp the first
 * scroll target. Each frame update advances the slide and calls animateScroll, which eases scrollY
 * toward scrollTarget. The key and tap handlers change selectedIndex and scrollTarget, and render
 * draws the rows offset by scrollY and slideOffset. The list, selection and scroll state are
 * static, so every instance shares them.
 */
package app.team;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.Fonts;
import app.core.RoomState;
import app.core.Stats;
import app.core.Strings;
import app.fx.Hud;
import app.session.Session;
import app.ui.MenuButton;
import app.ui.Network;
import app.game.Game;
import app.game.GameData;

import java.util.Vector;

/**
 * Scrolling list of boards for one round. It slides in from the right on show, and the centre
 * command joins the selected entry.
 */
public final class BoardListScreen extends BaseScreen 
{
    private static Image rankIconSheet = GameState.rankIconSheet;
    private static Image premiumIcon = GameState.premiumIcon;

    /**
     * Text naming the board last chosen, as built by setStatus.
     */
    public static String statusText;

    private int slotCount;
    private int leftMargin;

    /**
     * Holds RoomState entries; replaced by setBoardList.
     */
    public static Vector boardList;
    private static int selectedIndex;
    /**
     * scrollTarget is where the view should rest and scrollY is where it is now; scrollVelocity
     * carries the fraction left over between animateScroll steps.
     */
    private static int scrollTarget;
    private static int scrollY;
    private static int scrollVelocity;
    private static int scrollDelta; 
    /**
     * Largest scroll target, computed by setBoardList; negative when the whole list fits on
     * screen.
     */
    private static int maxScroll;

    /**
     * Round number shown in the title and sent with the refresh and join requests.
     */
    public byte round;
    /**
     * Horizontal offset of the list: show sets it to the screen width and update shrinks it toward
     * 0.
     */
    private int slideOffset;
    private int panelWidth;
    private int panelHeight;
    private int rowHeight = 4;
    /**
     * Set by show and cleared by the back command; update moves the list in only while it is true.
     */
    static boolean slidingIn;
    private static boolean listShown = true;

    private static Vector levelTable;
     private int pressedRow;
    private boolean pressed;

    // cuộn mượt tới vị trí đích
    @Override
    public final void animateScroll() {
        if (scrollY != scrollTarget) {
            // Steps about a quarter of the remaining distance in 1/16 units: from scrollY 0 to
            // target 100, delta is 400, velocity 400, scrollY becomes 25 and velocity keeps 400 &
            // 15 = 0; the next step has delta 300, moves 18 to 43 and keeps 12.
            scrollDelta = scrollTarget - scrollY << 2;
            scrollVelocity += scrollDelta;
            scrollY += scrollVelocity >> 4;
            // Keeps only the low four bits, the fraction lost by the shift, so it adds into the
            // next step instead of building up speed.
            scrollVelocity &= 0x0F;
        }
    }

    public BoardListScreen() {
        this.pressedRow = 0;
        this.pressed = false;
        // Fits as many 55-pixel slots as the width allows and centres them: width 240 gives 4
        // slots and a margin of (240 - 220) >> 1 = 10.
        this.slotCount = Game.screenWidth / 55;
        this.leftMargin = Game.screenWidth - this.slotCount * 55 >> 1;
        this.centerButton = new MenuButton(Strings.joinLabel(), new app.core.Action() {
            @Override
            public final void run() {
                // Does nothing on an empty list. Otherwise it uses the selected entry, which
                // is the highlighted row.
                if (boardList.size() != 0) {
                    RoomState board = (RoomState) boardList.elementAt(selectedIndex);
                    // The status text is set before the premium check, so it names the board even
                    // when the premium dialog opens instead of a join.
                    setStatus(board.id, board.name); 
                    if (board.premium) {
                        Game.activeDialog = Game.premiumDialog;
                    } else {
                        // Records the round in Globals before the join request is sent.
                        Globals.currentRound = round;
                        Network.getInstance().joinBoard(round, board.id, ""); 
                        Game.showMessage(Strings.pleaseWait());
                    }
                }
            }
        });
        this.leftButton = new MenuButton(Strings.refreshLabel(), new app.core.Action() {
            @Override
            public final void run() {
                Game.showMessage(Strings.pleaseWait());
                Network.getInstance().requestBoardList(round);
            }
        });
        this.rightButton = new MenuButton(Strings.backLabel(), new app.core.Action() {
            @Override
            public final void run() {
                // Stops the slide-in and goes back to the lobby.
                slidingIn = false;
                Game.roomNavigator.back();
            }
        });
        int minW = width - 20;
        this.panelWidth = minW > 170 ? minW : 170;
        this.panelWidth = width;
        int minH = height - 120;
        // Panel height is the height less 120, but never below 180.
        this.panelHeight = minH > 180 ? minH : 180;
        screenName = "BoardListScr screen!";
    }

    /**
     * Falls back to the numeric id when the name is null or empty: id 7 with an empty name gives
     * the board label, ": ", then 7.
     */
    public static void setStatus(int id, String name) {
        if (name == null || name.equals("")) {
            statusText = Strings.boardLabel() + ": " + id;
        } else {
            statusText = Strings.boardLabel() + ": " + name;
        }
    }

    @Override
    public final void show() {
        super.show();
        // The list starts a full screen width to the right; update slides it in.
        slideOffset = width;
        slidingIn = true;
        selectedIndex = 0;
        // The upper clamp is applied first and then 0. A list shorter than the view (negative
        // maxScroll) therefore ends at 0.
        if ((scrollTarget = selectedIndex * BaseScreen.rowHeight - (Game.screenHeight - 2 * BaseScreen.rowHeight)) > maxScroll) {
            scrollTarget = maxScroll;
        }
        if (scrollTarget < 0) {
            scrollTarget = 0;
        }
        // Throws if setBoardList has not run yet. paint likewise needs boardList and levelTable set.
        boardList.size();
        // Starting scrollY at the target makes the list appear without a scrolling animation.
        scrollY = scrollTarget;
    }

    @Override
    public final void update() {
        Hud.update();

        animateScroll();

        if (slidingIn) {
            if (slideOffset > 0) {
                // Halves the offset each frame but moves at least 1, so it reaches 0: 240 goes
                // 120, 60, 30, 15, 8, 4, 2, 1, 0.
                slideOffset -= Math.max(slideOffset / 2, 1);
            }
        }
    }

    @Override
    public final void render(BatchCanvas batchCanvas) {
        Session.drawBackground(batchCanvas);
        Hud.paint(batchCanvas);

        for (int i = 0; i <= Game.screenWidth; i += 32) {
            // Tiles the floor strip 32 pixels at a time, up to and including a tile that starts at
            // the right edge.
            batchCanvas.drawImageAt(Globals.tileImage, i, Game.screenHeight - 62, 0, false);
        }
        batchCanvas.setClip(0, 0, Game.screenWidth, Game.screenHeight);

        byte levelValue = ((Stats) levelTable.elementAt(GameData.player.level)).value;
        int anchor = 0;
        Fonts.big.drawString(batchCanvas, Strings.roundLabel() + " " + round, 10, 3, anchor);

        batchCanvas.setColor(2378093);
        // Header bar one row high at y 25, under the round title.
        batchCanvas.fillRect(0, 25, Game.screenWidth, BaseScreen.rowHeight, false);
        Fonts.bold.drawString(batchCanvas, Strings.listHeader(), 10, 28, anchor);

        if (listShown) {
            int slideX = slideOffset;
            BatchCanvas listCanvas = batchCanvas;
            int base = 0;
            int tx = slideX;
            // Rows are 40 pixels tall in touch mode and BaseScreen.rowHeight otherwise; the key,
            // tap and scroll-limit code use the same height.
            int rowStep = Game.touchMode ? 40 : BaseScreen.rowHeight;
            listCanvas.translate(tx, base + rowStep + (Game.touchMode ? 14 : 25));
            listCanvas.setClip(tx, base + (Game.touchMode ? -10 : 1), Game.screenWidth, Game.screenHeight);
            listCanvas.translate(tx, base - scrollY);
            int ty = base - rowStep;
            for (int row = 0; row < boardList.size(); row++) {
                ty += rowStep;
                // Draws only rows that overlap the visible window, with one row of slack above the
                // scroll position.
                if (ty >= scrollY - rowStep && ty <= scrollY + Game.screenHeight) {
                    // The selected row is highlighted: the entry the centre command joins.
                    if (row == selectedIndex) {
                        listCanvas.setColor(16767817);
                        listCanvas.fillRect(tx, ty - (Game.touchMode ? 10 : 0), Game.screenWidth, rowStep, false);
                    }
                    RoomState board = (RoomState) boardList.elementAt(row);
                    String label = Strings.boardLabel() + " " + board.id;
                    if (!board.name.equals("")) {
                        label = board.name;
                    }
                    // Picks the rank icon from a vertical sheet of 18x17 cells: iconIndex 2 reads
                    // from y 34.
                    listCanvas.drawImage(this.rankIconSheet, base, board.iconIndex * 17, 18, 17, 0, tx + 8, ty + 1,
                            0, false);
                    Fonts.smallFont.drawString(listCanvas, label, tx + 30, ty + 2, base);
                    Fonts.smallFont.drawString(listCanvas, board.playerCount + "/" + board.maxPlayers, tx + Game.screenWidth - 3, ty + 2, 1);
                    Fonts.smallFont.drawString(listCanvas, board.bet + Strings.currencySuffix(), tx + Game.screenWidth - 30, ty + 2, 1);
                    board = (RoomState) boardList.elementAt(row);
                    if (board.premium) {
                        // Places the premium icon just left of the bet text, by the bet's width
                        // plus 5 pixels.
                        listCanvas.drawImageAt(this.premiumIcon, (tx + Game.screenWidth - 30
                                - Fonts.smallFont.stringWidth(board.bet + Strings.currencySuffix())) - 5, ty + 1, 24, false);
                    }
                }
            }
            // Cancels the offsets the canvas reports before super.render draws the command
            // buttons.
            listCanvas.translate(-listCanvas.getTranslateX(), -listCanvas.getTranslateY());
        }
        super.render(batchCanvas);
    }

    /** Up and down move the selection; the list scrolls to keep it in view. */
    @Override
    public final void onKeyPressed(int key, int x, int y) {
        super.onKeyPressed(key, x, y);
        // Key index 2 moves up and 8 moves down, each stopping at the list ends; any other key
        // returns before the scroll and repaint.
        if (Game.keyPressed[2] && selectedIndex > 0) {
            selectedIndex--;
        } else if (Game.keyPressed[8] && selectedIndex < boardList.size() - 1) {
            selectedIndex++;
        } else {
            return;
        }
        int itemH = Game.touchMode ? 40 : BaseScreen.rowHeight;
        int visible = Game.screenHeight - footerHeight - listTop();
        // Scrolls only as far as needed to show the selected row: with 40-pixel rows, a visible
        // height of 200 and target 0, moving to index 5 needs (5 + 1) * 40 = 240 > 200, so the
        // target becomes 40.
        if (selectedIndex * itemH < scrollTarget) {
            scrollTarget = selectedIndex * itemH;
        } else if ((selectedIndex + 1) * itemH > scrollTarget + visible) {
            scrollTarget = (selectedIndex + 1) * itemH - visible;
        }
        requestRepaint();
    }

    /** A tap selects a table; a tap on the selected one joins it, as the centre command does. */
    @Override
    public final void onPointerReleased(int x, int y, int pointer) {
        int itemH = Game.touchMode ? 40 : BaseScreen.rowHeight;
        // Converts the tap to a row index: in touch mode listTop is 44, so y 100 with scrollY 40
        // gives (100 + 40 - 44) / 40 = 2.
        int row = (y + scrollY - listTop()) / itemH;
        // Ignores releases that were not taps, that fall above the list, or that land past the
        // last row.
        if (!Game.tapped || y < listTop() || row >= boardList.size()) {
            return;
        }
        if (row == selectedIndex) {
            centerButton.action.run();
        }
        selectedIndex = row;
    }

    // The screen y of the first row's highlight before scrolling: render moves the list down one
    // row plus 14 (25 on small layouts) and lifts the large highlight by 10.
    private static int listTop() {
        return Game.touchMode ? 40 + 14 - 10 : BaseScreen.rowHeight + 25;
    }

    public final void setBoardList(Vector list) {
        // Caches the player's level table, which render reads on every frame.
        levelTable = GameData.player.levelStats;

        boardList = list;
        // height của mỗi item
        int itemH = Game.touchMode ? 40 : BaseScreen.rowHeight;
        int topPad = Game.touchMode ? 5 : 0;
        // maxScroll is the list height less the visible area: 10 boards of 40 pixels, screen
        // height 320, rowHeight 20 and padding 5 give 400 - (320 - 80 - 5) = 165.
        maxScroll = boardList.size() * itemH - (Game.screenHeight - (BaseScreen.rowHeight << 2) - topPad);
    }

}
