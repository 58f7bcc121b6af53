/*
 * Shows a scrollable list of ItemInfo rows for several team views, selected by mode, and fetches
 * its pages through Network. setItems or showPending install the rows, reset selection and scroll,
 * compute maxScroll and build the three soft keys. Keys and drags move scrollTarget, update eases
 * scrollOffset toward it each frame, and render draws the visible rows shifted by scrollOffset
 * under a header that depends on mode. cursor is the page number in every request: loadMore and a
 * rightward swipe ask for cursor + 1, a leftward swipe for cursor - 1, and RefreshAction for
 * cursor itself. The nested actions hold the screen and act on the row at selectedIndex.
 */
package app.team;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.canvas.RawImage;
import app.core.Action;
import app.core.Fonts;
import app.core.InputDialog;
import app.core.ItemInfo;
import app.core.Strings;
import app.fx.Hud;
import app.res.Player;
import app.session.Session;
import app.ui.MenuButton;
import app.ui.Network;
import app.game.Game;
import app.game.GameData;

import java.util.Vector;

/**
 * List screen whose layout, soft keys and paging depend on mode. Modes at or below 0 page through
 * requestTeamPage with the negated mode as the kind, modes 2 and 3 never page, and modes 5 and 6 send
 * the current team id.
 */
public final class TeamRequestScreen extends BaseScreen {

    /**
     * Rows of the current view, each cast to ItemInfo wherever it is read. It stays null until
     * setItems or showPending runs, so render, enter and the pointer handlers test for null first.
     */
    Vector items;
    /**
     * Index into items of the highlighted row. setItems and showPending reset it to 0 even for an
     * empty list, so the actions check it against items.size() before reading a row.
     */
    int selectedIndex;
    /**
     * Page number sent with every list request. reset sets it to -1 so that the first loadMore
     * asks for page 0.
     */
    public int cursor;
    /**
     * Pixel offset the list should reach. Keys, drags and new lists set it, always clamped to
     * 0..maxScroll.
     */
    private int scrollTarget;
    /**
     * Pixel offset actually drawn. animateScroll moves it toward scrollTarget.
     */
    private int scrollOffset;
    private int scrollStep;
    /**
     * Largest allowed scroll offset, kept at 0 or above, so a list that fits on screen cannot
     * scroll.
     */
    private int maxScroll;
    /**
     * Selects layout, soft keys and request type. Modes at or below 0 use requestTeamPage, 3 is
     * the pending list from showPending, 5 and 6 use the team id, and any other positive mode
     * falls back to requestPage.
     */
    public int mode = 0;

    /**
     * The four menu buttons are built once in the constructor and reused as the center key or as
     * popup entries.
     */
    MenuButton joinItem;
    MenuButton detailItem;
    MenuButton refreshItem;
    MenuButton nextPageItem;
    /**
     * Header titles, indexed by positive mode other than 5 and 6.
     */
    private String[] modeLabels;
    private String[] softKeyLabels;
    public boolean enabled;
    /**
     * Row pitch in pixels: 40, or 70 in mode 5 to fit two stat lines. Drawing, key scrolling and
     * tap-to-row mapping all use it.
     */
    private int rowHeight = 40;
    /**
     * Set by loadMore and by a leftward swipe, cleared by RefreshAction. enter reads it to decide
     * whether scroll and selection reset.
     */
    boolean refreshPending;
    /**
     * Drawn right-aligned in the header only for modes at or below 0.
     */
    public String statusText;
    /**
     * Scroll offset when the current drag began. It is captured on the first drag event and kept
     * until release clears dragging.
     */
    private int dragStartOffset = 0;
    private boolean dragging = false;
    /**
     * Shared by all instances. Drawn at the right of each mode 5 row and beside one header title.
     */
    private static Image icon = Image.load("/coin.png");

    /**
     * Attaches the image to every row whose iconId matches. The loop does not stop at the first
     * match, so rows that share an id all get it. It does nothing before a list is set. enter
     * requests the icons by the same iconId.
     */
    public final void setItemIcon(short iconId, RawImage rawImg) {
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            ItemInfo item = (ItemInfo) items.elementAt(i);
            if (item.iconId == iconId) {
                item.icon = new Image(rawImg);
            }
        }
    }

    // Eases the scroll offset toward the target by a quarter of the distance.
    @Override
    public final void animateScroll() {
        // Example: gap 100 gives step 25 and offset 25, then the gap of 75 gives step 18. Because
        // the shift is arithmetic, a positive gap under 4 yields step 0, so the offset can stop up
        // to 3 px short of the target; a negative gap always moves at least 1 px.
        if (scrollOffset != scrollTarget) {
            scrollStep = scrollTarget - scrollOffset;
            scrollStep >>= 2;
            scrollOffset += scrollStep;
        }
    }

    /**
     * Only the reusable buttons are built here. The soft keys stay unset until setItems or
     * showPending assigns them.
     */
    public TeamRequestScreen() {
        modeLabels = Strings.modeLabelTexts();
        softKeyLabels = new String[]{Strings.softKeyOne(), Strings.softKeyTwo(), Strings.softKeyThree(), Strings.softKeyFour(), Strings.softKeyFive()};
        screenName = " ListScr screen!";
        joinItem = new MenuButton(Strings.joinTeamLabel(), new JoinByCodeAction(this));
        refreshItem = new MenuButton(Strings.refreshLabel(), new RefreshAction(this));
        nextPageItem = new MenuButton(Strings.nextPageLabel(), new NextPageAction(this));
        detailItem = new MenuButton(Strings.detailLabel(), new DetailAction(this));
    }

    /**
     * Asks for page cursor + 1 in the current mode. refreshPending is set before the mode checks,
     * so even modes 2 and 3, which send nothing, reset scroll and selection on the next enter.
     */
    protected final void loadMore() {
        refreshPending = true;
        if (mode == 2 || mode == 3) return;
        // The kind is the negated mode: mode -2 with cursor 0 sends requestTeamPage(2, 1). Unlike
        // the other branches, no "getting list" message is shown.
        if (mode <= 0) {
            Network.getInstance().requestTeamPage((byte) -mode, cursor + 1);
            return;
        }
        if (mode == 5) {
            // The page is narrowed to a byte here and in the mode 6 branch, while requestPage
            // below takes the full int.
            Network.getInstance().requestTeamMembers((byte) (cursor + 1), Game.teamState.clan.id);
            Game.showMessage(Strings.gettingList());
            return;
        }
        if (mode == 6) {
            Network.getInstance().showJoinRequests((byte) (cursor + 1), Game.teamState.clan.id);
            Game.showMessage(Strings.gettingList());
            return;
        }
        // Reached by positive modes other than 2, 3, 5 and 6.
        Network.getInstance().requestPage(cursor + 1);
        Game.showMessage(Strings.gettingList());
    }

    @Override
    public final void render(BatchCanvas c) {
        // Draw order: background, HUD and a strip of tiles 62 px above the bottom, then the rows,
        // then the header on top of rows scrolled beneath it, and finally the base screen.
        Session.drawBackground(c);
        Hud.paint(c);
        // Tiles sit every 32 px up to and including screenWidth, so the last one reaches the right
        // edge.
        for (int i = 0; i <= Game.screenWidth; i += 32) {
            c.drawImageAt(Globals.tileImage, i, Game.screenHeight - 62, 0, false);
        }
        TeamRequestScreen self = this;
        // The two translations compose: row 0 starts at headerHeight + 25 - scrollOffset on
        // screen.
        c.translate(0, self.headerHeight + 25);
        c.translate(0, -self.scrollOffset);
        int y = 0;
        if (self.items != null) {
            for (int i = 0; i < self.items.size(); i++) {
                // The highlight is filled before the visibility test, so the selected row is
                // painted even when it is off screen.
                if (i == self.selectedIndex) {
                    c.setColor(16767817);
                    c.fillRect(0, y, Game.screenWidth, self.rowHeight, true);
                }
                // Only rows inside the visible area are drawn.
                if (i * self.rowHeight + self.rowHeight > -c.getTranslateY()
                        && i * self.rowHeight < -c.getTranslateY() + (Game.screenHeight - ((headerHeight << 1) + footerHeight))) {
                    ItemInfo info = (ItemInfo) self.items.elementAt(i);
                    String itemNameWithSuffix = info.name;
                    // Rank text is shifted 9 px right in modes 2, 5 and 6.
                    int textOffset = (self.mode == 2 || self.mode == 5 || self.mode == 6) ? 9 : 0;
                    // Rank, a dot and the type name. A nonzero bonus appends its value and
                    // percent: bonus 5 with 10 gives " (5+10%)", and with -10 gives " (5-10%)"
                    // because the minus comes from the number itself.
                    String rankLabel = info.rank + "." + ItemInfo.typeNames[info.typeIndex];
                    if (info.bonus != 0) {
                        rankLabel = rankLabel + " (" + info.bonus
                                + (info.bonusPercent >= 0 ? "+" : "") + info.bonusPercent + "%)";
                    }
                    Fonts.normalFont.drawString(c, rankLabel, textOffset + 30, y + 3, 0);
                    if (info.description != null && info.description != "") {
                        Fonts.normalFont.drawString(c, info.description, Game.screenWidth - 5, y + 19, 1);
                    }
                    // With an icon at x 30, the name moves to x 45 to clear it.
                    if (info.icon != null) {
                        c.drawImageAt(info.icon, 30, y + 20, 0, true);
                        Fonts.normalFont.drawString(c, itemNameWithSuffix, 45, y + 19, 0);
                    } else {
                        Fonts.normalFont.drawString(c, itemNameWithSuffix, 30, y + 19, 0);
                    }
                    // In mode 5, avatar and type icon sit 5 px higher because those rows carry two
                    // extra lines below.
                    Player.drawAvatar(info.avatarId, 0, 12, y + (self.mode == 5 ? 30 : 35), 2, info.female, c);
                    Globals.drawTypeIcon(info.typeIndex, 22, y + (self.mode == 5 ? 5 : 10), BatchCanvas.ALIGN_RIGHT | BatchCanvas.ALIGN_LEFT, c);
                    if (self.mode == 2 || self.mode == 5) {
                        // Check image 0 for equipped rows and 1 otherwise, only in modes 2 and 5.
                        c.drawImageAt(Globals.checkIcons[info.equipped ? 0 : 1], 33, y + 12, 3, false);
                    }
                    if (self.mode == 5) {
                        // Mode 5 fills its extra 30 px with two stat lines at y + 35 and y + 51,
                        // and shows the coin icon above the right-aligned value.
                        Fonts.normalFont.drawString(c, info.statLine1, 5, y + 35, 0);
                        Fonts.normalFont.drawString(c, info.statLine2, 5, y + 51, 0);
                        c.drawImageAt(icon, Game.screenWidth - 5, y + 20, BatchCanvas.ALIGN_CENTER | BatchCanvas.ALIGN_BOTTOM, false);
                        Fonts.normalFont.drawString(c, String.valueOf(info.value), Game.screenWidth - 10, y + 40, 1);
                    }
                }
                y += self.rowHeight;
            }
        }
        // Translating by the negated current offset returns the origin to 0 whatever scrollOffset
        // was, so the header is drawn in screen coordinates.
        c.translate(0, -c.getTranslateY());
        // Two bands: the first covers the top 25 px plus headerHeight, the second starts at 25 and
        // is headerHeight tall.
        c.setColor(6606845);
        c.fillRect(0, 0, Game.screenWidth, 25 + headerHeight, false);
        c.setColor(1407674);
        c.fillRect(0, 25, Game.screenWidth, headerHeight, false);
        // Header by mode: 5 shows the team title and name, 6 a fixed title and the team name,
        // other positive modes modeLabels[mode], and modes at or below 0 take row 7 of
        // MenuTexts.titles plus statusText.
        if (mode != 5) {
            if (mode > 0 && mode != 6) {
                Fonts.titleFont.drawString(c, modeLabels[mode], Game.screenWidth / 2, 3, BatchCanvas.ALIGN_LEFT | BatchCanvas.ALIGN_CENTER);
                Fonts.smallFont.drawString(c, Strings.footerHint(), 10, 28, 0);
            } else if (mode == 6) {
                String teamName = Game.teamState.clan.name;
                Fonts.titleFont.drawString(c, "DANH SÁCH XIN VÀO ĐỘI", 10, 3, 0);
                // A name wider than the screen less 20 px margins is cut to the first wrapped line
                // plus "...".
                if (Fonts.smallFont.stringWidth(teamName) > Game.screenWidth - 20) {
                    teamName = Fonts.smallFont.wrap(teamName, Game.screenWidth - 20)[0] + "...";
                }
                Fonts.smallFont.drawString(c, teamName, 10, 28, 0);
            } else {
                // Mode -k reads entry k. When the title equals the literal below, the coin icon is
                // drawn 60 px left of centre.
                String pageLabel = MenuTexts.titles[7][-mode];
                Fonts.titleFont.drawString(c, pageLabel, Game.screenWidth / 2, 3, BatchCanvas.ALIGN_LEFT | BatchCanvas.ALIGN_CENTER);
                if (pageLabel.equals("DANH SÁCH")) {
                    c.drawImageAt(icon, Game.screenWidth / 2 - 60, 4, 0, false);
                }
                Fonts.smallFont.drawString(c, Strings.footerHint(), 10, 28, 0);
                Fonts.smallFont.drawString(c, statusText, Game.screenWidth - 10, 28, 1);
            }
        } else {
            String teamName = Game.teamState.clan.name;
            Fonts.titleFont.drawString(c, Strings.teamTitle(), 10, 3, 0);
            if (Fonts.smallFont.stringWidth(teamName) > Game.screenWidth - 20) {
                teamName = Fonts.smallFont.wrap(teamName, Game.screenWidth - 20)[0] + "...";
            }
            Fonts.smallFont.drawString(c, teamName, 10, 28, 0);
        }
        // Hint lines appear only when mode 2 has a loaded but empty list. A null list shows
        // nothing.
        if (items != null && items.size() == 0 && mode == 2) {
            Fonts.normalFont.drawString(c, Strings.emptyHint1(), Game.centerX, 50, 2);
            Fonts.normalFont.drawString(c, Strings.emptyHint2(), Game.centerX, 75, 2);
            Fonts.normalFont.drawString(c, Strings.emptyHint3(), Game.centerX, 90, 2);
        }
        super.render(c);
    }

    @Override
    public final void update() {
        // Runs each frame: HUD first, then one easing step that render then reads.
        Hud.update();
        animateScroll();
    }

    @Override
    public final void enter(BaseScreen prev) {
        // Only after a paging request, scroll and selection reset. A reload through
        // RefreshAction clears the flag, so they are kept.
        if (refreshPending) {
            scrollTarget = 0;
            scrollOffset = 0;
            selectedIndex = 0;
        }
        super.enter(prev);
        // Icons are requested again on every entry, one request per row, including rows that
        // already have an image.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ItemInfo item = (ItemInfo) items.elementAt(i);
                Network.getInstance().requestIcon((short) item.iconId);
            }
        }
    }

    /**
     * Installs a list for mode type, resets selection and scroll, and rebuilds the soft keys. Left
     * is always WriteAction, center is the popup for modes 2, 5 and 6 and refreshItem otherwise,
     * and right is ListBackAction.
     */
    public final void setItems(int type, Vector items_) {
        mode = type;
        items = items_;
        selectedIndex = 0;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        selectedIndex = 0;
        scrollTarget = 0;
        scrollOffset = 0;
        leftButton = new MenuButton(Strings.writeLabel(), new WriteAction(this));
        if (type == 2 || type == 6 || type == 5) {
            centerButton = new MenuButton("Menu", new PopupMenuAction(this));
        } else {
            centerButton = refreshItem;
        }
        rightButton = new MenuButton(Strings.backLabel(), new ListBackAction(this));
        // rowHeight must be set before maxScroll, which depends on it.
        rowHeight = 40 + (type == 5 ? 30 : 0);
        // Content height minus the visible area plus 10 px. Example: 10 rows of 40 with
        // screenHeight 320, headerHeight 30 and footerHeight 20 give 400 - 240 + 10 = 170.
        maxScroll = items.size() * rowHeight - (Game.screenHeight - ((headerHeight << 1) + footerHeight)) + 10;
        // A list that fits on screen gives a negative value, which becomes 0 so it cannot scroll.
        if (maxScroll < 0) {
            maxScroll = 0;
        }
    }

    /**
     * Starts over on an empty list of kind 0, the main menu's List, and asks for its first page.
     */
    @Override
    public final void reset() {
        setItems(0, new Vector());
        // With mode 0 and cursor -1, loadMore sends requestTeamPage(0, 0).
        cursor = -1;
        loadMore();
    }

    /**
     * Installs the mode 3 list. Left withdraws the selected request, center reloads and right goes
     * back. maxScroll here assumes 57 px per row and subtracts headerHeight three times plus 7: 5
     * rows with screenHeight 320 and headerHeight 30 give 285 - 223 = 62.
     */
    public final void showPending(int unused, Vector items_) {
        mode = 3;
        items = items_;
        maxScroll = items.size() * 57 - (Game.screenHeight - headerHeight * 3 - 7);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        selectedIndex = 0;
        scrollTarget = 0;
        scrollOffset = 0;
        leftButton = new MenuButton(Strings.cancelLabel(), new WithdrawAction(this));
        centerButton = refreshItem;
        rightButton = new MenuButton(Strings.backLabel(), new ListBackAction(this));
    }

    /** Up and down step the selection over the rows and scroll it into view. */
    @Override
    public final void onKeyPressed(int key, int x, int y) {
        // The base screen handles the key first, then the selection moves within 0..size-1.
        super.onKeyPressed(key, x, y);
        if (items != null && items.size() > 0) {
            if (Game.keyPressed[2] && selectedIndex > 0) {
                selectedIndex--;
            }
            if (Game.keyPressed[8] && selectedIndex < items.size() - 1) {
                selectedIndex++;
            }
            // Keeps the selected row about 100 px below the list top. With rowHeight 40, row 5
            // gives 100 and row 1 gives -60, clamped to 0.
            scrollTarget = Math.max(0, Math.min(maxScroll, selectedIndex * rowHeight - 100));
        }
    }

    @Override
    public final void onPointerDragged(int unused, int y, int pointerIdx) {
        super.onPointerDragged(unused, y, pointerIdx);
        if (!dragging) {
            dragStartOffset = scrollOffset;
            dragging = true;
        }
        scrollTarget = dragStartOffset + (Game.pointerStartY[pointerIdx] - y);
        if (scrollTarget < 0) {
            scrollTarget = 0;
        }
        if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
        }
    }

    @Override
    public final void onPointerPressed(int x, int y, int pointerIdx) {
        super.onPointerPressed(x, y, pointerIdx);
    }

    @Override
    public final void onPointerReleased(int x, int y, int pointerIdx) {
        // Ends any drag, maps y to a row, lets a tap on the selected row run its action, selects
        // the row, then checks for a horizontal swipe.
        super.onPointerReleased(x, y, pointerIdx);
        dragging = false;
        if (items == null || items.size() == 0) return;
        // Example: scrollTarget 80, headerHeight 30, y 150 and rowHeight 40 give 170 / 40 = row 4.
        // The clamps below turn taps past either end into the first or last row.
        int rowIndex = (scrollTarget - headerHeight + y - headerHeight) / rowHeight;
        if (rowIndex < 0) rowIndex = 0;
        if (rowIndex >= items.size()) rowIndex = items.size() - 1;
        // Tapping the already selected row triggers the left key, or the middle key if there is none.
        if (rowIndex == selectedIndex && selectedIndex >= 0 && selectedIndex < items.size() && Game.tapped) {
            if (leftButton != null && leftButton.action != null) {
                // Exceptions from the action are printed and swallowed, so selection and swipe
                // handling still run.
                try {
                    leftButton.action.run();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (centerButton != null && centerButton.action != null) {
                try {
                    centerButton.action.run();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (rowIndex >= 0 && rowIndex < items.size()) {
            selectedIndex = rowIndex;
        }
        // A horizontal swipe loads the next or previous page.
        if (Game.hitTest(0, 0, width, Game.screenHeight - footerHeight, pointerIdx)
                && Math.abs(x - Game.pointerStartX[pointerIdx]) > 50
                && com.game.main.Platform.type != 2) {
            // A rightward swipe goes to the next page via loadMore. A leftward one repeats
            // loadMore's mode dispatch inline with cursor - 1.
            if (x > Game.pointerStartX[pointerIdx]) {
                loadMore();
            } else {
                TeamRequestScreen self = this;
                self.refreshPending = true;
                if (self.mode != 2 && self.mode != 3) {
                    // A negative cursor sends nothing, though refreshPending has already been set.
                    if (self.cursor < 0) return;
                    if (self.mode <= 0) {
                        Network.getInstance().requestTeamPage((byte) -self.mode, self.cursor - 1);
                    } else if (self.mode == 5) {
                        Network.getInstance().requestTeamMembers((byte) (self.cursor - 1), Game.teamState.clan.id);
                        Game.showMessage(Strings.gettingList());
                    } else if (self.mode == 6) {
                        Network.getInstance().showJoinRequests((byte) (self.cursor - 1), Game.teamState.clan.id);
                        Game.showMessage(Strings.gettingList());
                    } else {
                        Network.getInstance().requestPage(self.cursor - 1);
                        Game.showMessage(Strings.gettingList());
                    }
                }
            }
        }
    }

    /**
     * Join item: opens the input dialog for a team code, with TeamCodeOkAction on OK and
     * CloseDialogAction on cancel.
     */
    static final class JoinByCodeAction implements Action {
        private TeamRequestScreen screen;

        JoinByCodeAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            InputDialog dialog = Game.inputDialog;
            TeamRequestScreen s = screen;
            dialog.show(Strings.enterTeamCodeTitle(), new TeamCodeOkAction(s), new CloseDialogAction(s), 3);
            Game.activeDialog = Game.inputDialog;
        }
    }

    /**
     * OK branch of KickAction's confirm dialog: kicks the row selected when OK runs, then closes
     * the dialog.
     */
    static final class KickConfirmedAction implements Action {
        private TeamRequestScreen screen;

        KickConfirmedAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            ItemInfo item = (ItemInfo) this.screen.items.elementAt(this.screen.selectedIndex);
            Network.getInstance().kickMember(item.id);
            Game.closeDialog();
        }
    }

    /**
     * OK branch of WriteAction's dialog. It sends the typed text to the selected row's id and
     * confirms; empty text sends nothing and shows no message.
     */
    static final class SendTextAction implements Action {
        private TeamRequestScreen screen;

        SendTextAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            ItemInfo item = (ItemInfo) this.screen.items.elementAt(this.screen.selectedIndex);
            String text = Game.inputDialog.textField.getText();
            if (text.length() != 0) {
                Network.getInstance().sendRequestText(item.id, text);
                Game.showMessage(Strings.requestSent());
            }
        }
    }

    /**
     * Cancel of the request-text and team-code dialogs: only goes back.
     */
    static final class CloseDialogAction implements Action {
        private TeamRequestScreen screen;

        CloseDialogAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            Game.closeDialog();
        }
    }

    /**
     * Left soft key of setItems lists. It does nothing without a valid selection, warns while
     * Game.pendingRequests is positive, and otherwise opens a text dialog titled with the row's
     * name.
     */
    static final class WriteAction implements Action {
        private TeamRequestScreen screen;

        WriteAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            TeamRequestScreen s = this.screen;
            if (s.selectedIndex < 0 || s.selectedIndex >= s.items.size()) {
                return;
            }
            if (Game.pendingRequests > 0) {
                Game.showMessage(Strings.pendingWarning());
                return;
            }
            ItemInfo item = (ItemInfo) s.items.elementAt(s.selectedIndex);
            Game.inputDialog.show(Strings.namePromptPrefix() + item.name + ":", new SendTextAction(s), new CloseDialogAction(s), 0);
            Game.activeDialog = Game.inputDialog;
        }
    }

    /**
     * Popup for the Menu key. Mode 2 offers join, and detail only with a valid selection. Mode 6
     * offers accept, reject and reload. Other modes offer kick for the leader, reload, and nextPageItem,
     * which runs loadMore.
     */
    static final class PopupMenuAction implements Action {
        private TeamRequestScreen screen;

        PopupMenuAction(TeamRequestScreen scr) {
            this.screen = scr;
        }

        @Override
        public final void run() {
            TeamRequestScreen s = this.screen;
            Vector items = new Vector();
            // New MenuButtons are built per popup for accept, reject and kick, while join, detail,
            // reload and next page reuse the constructor's buttons.
            if (s.mode == 2) {
                items.addElement(s.joinItem);
                if (s.selectedIndex >= 0 && s.selectedIndex < s.items.size()) {
                    items.addElement(s.detailItem);
                }
            } else if (s.mode == 6) {
                items.addElement(new MenuButton("Chấp nhận", new AcceptAction(s)));
                items.addElement(new MenuButton("Từ chối", new RejectAction(s)));
                items.addElement(s.refreshItem);
            } else {
                // Only the team leader may kick members.
                if (Game.teamState.clan.leaderName.equals(GameData.player.name)) {
                    items.addElement(new MenuButton("Kick", new KickAction(s)));
                }
                items.addElement(s.refreshItem);
                items.addElement(s.nextPageItem);
            }
            Game.popupMenu.setItems(items, 0);
        }
    }

    /**
     * Back key: clears Game.pendingScreen, then goes back to the screen the list was entered from.
     */
    static final class ListBackAction implements Action {
        private TeamRequestScreen screen;

        ListBackAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            Game.pendingScreen = null;
            Game.navigator.back();
        }
    }

    /**
     * Left key of the mode 3 list. It sends requestPending(false, id) for the selected row and
     * does nothing when the list is empty or the index is out of range. RefreshAction reloads this
     * list with requestPending(true, -1).
     */
    static final class WithdrawAction implements Action {
        private TeamRequestScreen screen;

        WithdrawAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            TeamRequestScreen s = this.screen;
            if (s.items != null && s.items.size() > 0) {
                if (s.selectedIndex >= s.items.size() || s.selectedIndex < 0) {
                    return;
                }
                ItemInfo item = (ItemInfo) s.items.elementAt(s.selectedIndex);
                Network.getInstance().requestPending(false, item.id);
                Game.showMessage(Strings.requestCancelled());
            }
        }
    }

    /**
     * Re-requests the current page, cursor itself, for the mode. Clearing refreshPending makes the
     * next enter keep scroll and selection.
     */
    static final class RefreshAction implements Action {
        private TeamRequestScreen screen;

        RefreshAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            TeamRequestScreen s = this.screen;
            s.refreshPending = false;
            // As in loadMore, modes at or below 0 show no status message.
            if (s.mode <= 0) {
                Network.getInstance().requestTeamPage((byte) (-s.mode), s.cursor);
                return;
            }
            // Mode 3 reloads through requestPending, a path that loadMore never takes.
            if (s.mode == 3) {
                Network.getInstance().requestPending(true, -1);
                Game.showMessage(Strings.gettingList());
            } else if (s.mode == 5) {
                Network.getInstance().requestTeamMembers((byte) s.cursor, Game.teamState.clan.id);
                Game.showMessage(Strings.gettingList());
            } else if (s.mode == 6) {
                Network.getInstance().showJoinRequests((byte) s.cursor, Game.teamState.clan.id);
                Game.showMessage(Strings.gettingList());
            } else {
                Network.getInstance().requestPage(s.cursor);
                Game.showMessage(Strings.gettingList());
            }
        }
    }

    /**
     * Popup entry that pages forward, the same as a rightward swipe.
     */
    static final class NextPageAction implements Action {
        private TeamRequestScreen screen;

        NextPageAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            this.screen.loadMore();
        }
    }

    /**
     * Sends the selected row's id as the team id and shows a loading message. It ignores a null
     * list or an invalid selection.
     */
    static final class DetailAction implements Action {
        private TeamRequestScreen screen;

        DetailAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            TeamRequestScreen s = this.screen;
            if (s.items != null) {
                if (s.selectedIndex >= 0 && s.selectedIndex < s.items.size()) {
                    int teamId = ((ItemInfo) s.items.elementAt(s.selectedIndex)).id;
                    Network.getInstance().requestTeamInfo(teamId);
                    Game.showMessage(Strings.teamLoading());
                }
            }
        }
    }

    /**
     * OK branch of the team code dialog. Codes under 4 characters get a message and are not sent:
     * "abc" is refused, "abcd" is sent as typed.
     */
    static final class TeamCodeOkAction implements Action {
        private TeamRequestScreen screen;

        TeamCodeOkAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            if (Game.inputDialog.textField.getText().length() < 4) {
                Game.showMessage(Strings.teamCodeTooShort());
                return;
            }
            Game.showMessage(Strings.sendingTeamCode());
            Network.getInstance().sendTeamCode(Game.inputDialog.textField.getText());
        }
    }

    /**
     * Mode 6 popup entry that sends the selected row's id with no message. An invalid selection is
     * ignored.
     */
    static final class AcceptAction implements Action {
        private TeamRequestScreen screen;

        AcceptAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            TeamRequestScreen s = this.screen;
            if (s.selectedIndex >= 0 && s.selectedIndex < s.items.size()) {
                ItemInfo item = (ItemInfo) s.items.elementAt(s.selectedIndex);
                Network.getInstance().acceptRequest(item.id);
            }
        }
    }

    /**
     * Mode 6 counterpart of AcceptAction, with the same selection check and no message.
     */
    static final class RejectAction implements Action {
        private TeamRequestScreen screen;

        RejectAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            TeamRequestScreen s = this.screen;
            if (s.selectedIndex >= 0 && s.selectedIndex < s.items.size()) {
                ItemInfo item = (ItemInfo) s.items.elementAt(s.selectedIndex);
                Network.getInstance().rejectRequest(item.id);
            }
        }
    }

    /**
     * Asks for confirmation only when a valid row is selected. KickConfirmedAction then sends the kick.
     */
    static final class KickAction implements Action {
        private TeamRequestScreen screen;

        KickAction(TeamRequestScreen screen) {
            this.screen = screen;
        }

        @Override
        public final void run() {
            TeamRequestScreen s = this.screen;
            if (s.selectedIndex >= 0 && s.selectedIndex < s.items.size()) {
                // The cancel action is null, and only the OK branch sends the kick.
                Game.showConfirm("Bạn có chắc chắn muốn loại trừ thành viên này ra khỏi đội?", new KickConfirmedAction(s), null);
            }
        }
    }
}
