/*
 * Runs the main menu as a framed, scrolling list with four list kinds (menuType 0 to 3), whose
 * state lives largely in static fields. The static configureItems fills the row-id fields and the
 * row tables. The instance configureItems picks the active list from menuType and subMenuType and
 * sizes itemPositions, whose length serves as the row count for drawing, keys, taps and scrolling.
 * A key, tap or the centre button calls closeMenu; tick slides the panel shut, then either runs
 * chooseRow or climbs one level, and slides it open again unless actionPending hands the display
 * to another screen or dialog.
 */
package app.team;

import app.canvas.BatchCanvas;
import app.canvas.Clock;
import app.core.Action;
import app.core.Bounds;
import app.core.Fonts;
import app.core.MathUtil;
import app.core.PlayerData;
import app.core.Strings;
import app.fx.Hud;
import app.fx.InputManager;
import app.res.Player;
import app.res.PlayerManager;
import app.assets.ItemData;
import app.assets.ItemSet;
import app.game.Game;
import app.game.GameData;
import app.session.Session;
import app.ui.MenuButton;
import app.ui.Network;
import com.game.engine.Engine;
import com.game.engine.Overlay;

public final class MainMenuScreen extends BaseScreen {
    /**
     * Row under the highlight bar, an index into the active list; keys wrap it and taps clamp it
     * to 0..itemPositions.length-1.
     */
    private int selectedIndex = 0;

    private int lineGap = 12;

    /**
     * Row ids of the top-level list, set by the static configureItems; chooseRow compares
     * selectedIndex against them in a fixed order.
     */
    private static byte idTabPlay;

    private static byte idTabShop;

    private static byte idTabGift;

    private static byte idTabLobby;

    private static byte idTabGiftCode;

    private static byte idTabTeam;

    private static byte idTabSettings;

    private static byte idTabMore;

    /**
     * Set to 2 only by configureItems(1); otherwise it keeps its default of 0 or a value set
     * earlier.
     */
    public static byte idTabRank;

    /**
     * Slot in menuItems for the duel-size list; 8 is assigned here, not in configureItems.
     */
    private static byte idTabArena = 8;

    public static String exitPrompt;

    /**
     * Passed by the gift row's confirm action to Clock.openUrl as the address to open.
     */
    public static String loginPrompt;

    public static String hintText;

    private int menuY;

    /**
     * Current panel height during the slide: starts at 50 in resetMenu, grows to maxSlide while
     * opening and falls to 38 while closing. render also uses it as the clip height, so rows
     * appear as it grows.
     */
    private int slideOffset;

    /**
     * Fully open panel height, worked out by getRectHeight.
     */
    private int maxSlide;

    /**
     * Set together with GameScreen.autoMode when the auto-play row is chosen.
     */
    public static boolean forceSkip = false;

    /**
     * Sub-list tables indexed by slot: 0 play, idTabShop's slot shop, 4 team, 5 settings (after
     * configureItems), 6 battle modes, 7 arena levels, 8 duel sizes; slots 2, 3 and 9 stay null.
     */
    public static String[][] menuItems = new String[10][];

    /**
     * Active list kind: 0 is the top level from currentItems, 1 a sub-list menuItems[subMenuType],
     * 2 a third-level list from slot 6 or 7, and 3 the team list, also read from
     * menuItems[subMenuType].
     */
    private static int menuType;

    /**
     * Top-level row that opened the current sub-list. It is set only for menuType 1 and 3, so a
     * menuType 2 list keeps its parent's value, and the back path in tick uses it to rebuild the
     * parent.
     */
    private static int subMenuType;

    /**
     * Set when the gallery row is chosen.
     */
    public static boolean actionConfirmed;

    /**
     * Top-level labels; the static configureItems must have filled them before a menuType 0 list
     * is sized or drawn.
     */
    public static String[] currentItems;

    public static String pendingText;

    public static String lastText;

    /**
     * One x coordinate per row, each set to the screen's middle; its length is the row count of
     * the active list.
     */
    private static int[] itemPositions;

    /**
     * Back button shown on the right in sub-lists; it closes the list upward.
     */
    MenuButton sideMenuButton;

    /**
     * Exit button shown on the right at the top level.
     */
    private MenuButton mainMenuButton;

    private int rowHeight;

    private int menuTop;

    private int visibleRows;

    /**
     * Horizontal offset (x) and step (y, 1 or -1) for top-level labels wider than 85 pixels,
     * shared by every such row.
     */
    private Bounds bounceState = new Bounds(0, 1);

    /**
     * Slide flags advanced by tick; taps and drags are ignored while either one is set.
     */
    private boolean closing = false;

    private boolean opening = false;

    private int padding = 20;

    /**
     * Chosen by closeMenu: true runs chooseRow once the panel is shut, false climbs one level.
     */
    private boolean descend;

    boolean visible;

    /**
     * True while a chosen row has handed control to a request, dialog or other screen. render then
     * draws no list, and tick reopens it once no dialog is active and this screen is current.
     */
    public boolean actionPending;

    private static boolean choiceMade = false;

    /**
     * Scroll position in pixels that animateScroll eases currentScroll toward; render shifts the
     * rows up by currentScroll.
     */
    private int targetScroll;

    private int currentScroll;

    /**
     * Accumulator of animateScroll whose low four bits carry a fraction of a pixel between ticks.
     */
    private int scrollVelocity;

    private int scrollDelta;

    private int maxScroll;

    /**
     * List height during the slide, kept 30 below slideOffset and capped at visibleRows*rowHeight;
     * scrollTo centres on half of it.
     */
    private int maxMenuHeight;

    private int panelWidth;

    /**
     * currentScroll when a drag began; dragging marks that it has been taken, and a release clears
     * it.
     */
    private int dragStartScroll = 0;

    private boolean dragging = false;

    /**
     * Pixels of scroll per pixel of finger travel; it becomes 3 on low-resolution screens.
     */
    private int dragMultiplier = 1;

    private String[] labels = { Strings.playTitle(), Strings.playBattle(),
            Strings.playMode(), Strings.playAuto(),
            Strings.shopMain(), Strings.arenaLabel(),
            Strings.statsLabel(), Strings.infoLabel(),
            Strings.optionsLabel(), Strings.mainLobby(),
            Strings.mainMore(), Strings.helpLabel() };

    static {
        // Fixed tables that need no row ids: arena levels in slot 7, a more/help/about list in
        // slot 5 that configureItems replaces, and the team create/find list in slot 4, which a
        // menuType 3 list reads because idTabTeam is 4.
        menuItems[7] = new String[] {
                Strings.arenaLevelOne(), Strings.arenaLevelTwo(),
                Strings.arenaLevelThree(), Strings.arenaLevelFour(),
                Strings.arenaLevelFive() };
        menuItems[5] = new String[] {
                Strings.mainMore(), Strings.helpLabel(),
                "ABOUT" };
        menuItems[4] = new String[] { "TẠO ĐỘI", "TÌM ĐỘI" };
    }

    /**
     * Sets the tab ids and the top-level list, and resets menuType and subMenuType to 0 so the
     * next MainMenuScreen opens at the top level. Inputs other than 0 and 1 leave currentItems
     * unchanged. The ids that share value 2 are told apart only by the check order in
     * chooseRow.
     */
    public static void configureItems(int selectedMenuId) {

        MathUtil.log(" getIdMenu type = " + selectedMenuId);
        menuType = 0;
        subMenuType = 0;

        if (selectedMenuId == 0) {
            MainMenuScreen.idTabPlay = 0;
            MainMenuScreen.idTabShop = 1;
            MainMenuScreen.idTabGift = 2;
            MainMenuScreen.idTabLobby = 2;
            MainMenuScreen.idTabGiftCode = 3;
            MainMenuScreen.idTabTeam = 4;
            MainMenuScreen.idTabSettings = 5;
            MainMenuScreen.idTabMore = 6;
            String[] mainMenuItems = {
                    Strings.mainPlay(),
                    Strings.mainShop(),
                    Strings.mainLobby(),
                    "GIFTCODE",
                    Strings.mainTeam(),
                    Strings.mainSettings(),
                    Strings.mainMore()
            };
            currentItems = mainMenuItems;
        }
        if (selectedMenuId == 1) {
            MainMenuScreen.idTabPlay = 0;
            MainMenuScreen.idTabShop = 1;
            MainMenuScreen.idTabRank = 2;
            MainMenuScreen.idTabLobby = 2;
            MainMenuScreen.idTabGiftCode = 3;
            MainMenuScreen.idTabTeam = 4;
            MainMenuScreen.idTabSettings = 5;
            MainMenuScreen.idTabMore = 6;
            String[] normalMenuItems = {
                    Strings.mainPlay(),
                    Strings.mainShop(),
                    Strings.mainLobby(),
                    "GIFTCODE",
                    Strings.mainTeam(),
                    Strings.mainSettings(),
                    Strings.mainMore()
            };
            currentItems = normalMenuItems;
        }
        // The sub-lists below are rebuilt on every call, whatever the input. Slot 0 holds the
        // seven play rows that chooseRow's menuType 1, sub 0 switch reads as cases 0 to 6.
        menuItems[0] = new String[] {
                Strings.playBattle(), Strings.playMode(),
                Strings.playGallery(), Strings.playList(),
                "THÚ NUÔI", Strings.playAuto(),
                "SPEED"
        };
        // With input 0 or 1, idTabSettings is 5 here, so this replaces the slot 5 list set in the
        // static block.
        menuItems[idTabSettings] = new String[] {
                Strings.arenaLabel(), Strings.statsLabel(),
                Strings.findTeamLabel(), Strings.infoLabel(),
                Strings.profileLabel(), Strings.optionsLabel(),
                Strings.passwordLabel() };
        // Slot 6 rows map to chooseRow's menuType 2, sub 0 branch: row 0 is a custom match, and
        // rows 1 to 5 go straight to requestPlayMode as the mode byte.
        menuItems[6] = new String[] {
                Strings.battleCustom(), "1 VS 1",
                "2 VS 2", "3 VS 3",
                "4 VS 4", Strings.battleSpecial() };
        // Six shop rows, matching cases 0 to 5 of the shop switch in chooseRow.
        menuItems[idTabShop] = new String[] {
                Strings.shopMain(), Strings.shopEquip(),
                Strings.shopItems(), Strings.shopOther(),
                "SHOP COIN", Strings.shopTopUp() };
        menuItems[idTabArena] = new String[] { "1 VS 1", "2 VS 2", "3 VS 3",
                "4 VS 4", "ĐẤU TRÙM" };

    }

    /**
     * Builds the three buttons and sizes the list from the static menuType and subMenuType, so
     * configureItems(int) must already have filled currentItems when those are 0.
     */
    public MainMenuScreen() {
        screenName = " MenuScr screen!";
        width = Game.screenWidth;
        height = Game.screenHeight;

        configureItems(MainMenuScreen.menuType, MainMenuScreen.subMenuType);

        // Back: clears actionPending and closes the list upward, which tick turns into
        // configureItems on the parent level.
        sideMenuButton = new MenuButton(Strings.backLabel(),
                new Action() {
                    @Override
                    public final void run() {
                        MainMenuScreen.this.actionPending = false;
                        closeMenu(false);
                    }
                });
        this.mainMenuButton = new MenuButton(Strings.exitLabel(), new Action() {
            @Override
            public final void run() {
                MainMenuScreen.this.showExitConfirmDialog();
            }
        });
        // Select: closes the list downward, so chooseRow runs once the slide ends.
        this.centerButton = new MenuButton(Strings.selectLabel(),
                new Action() {
                    @Override
                    public final void run() {
                        closeMenu(true);
                    }
                });
        this.leftButton = null;

        // The top level starts with exit on the right; configureItems swaps it to back in
        // sub-lists and restores it at the top.
        this.rightButton = this.mainMenuButton;

        GameData.player.setMode(10);
        if (GameData.vip[GameData.player.characterId])
            GameData.player.buildVipEquip();

        visible = true;
        if (Game.touchMode)
            this.rowHeight = 32;
        else {
            this.rowHeight = 20;
        }
        this.rowHeight = 32;
    }

    /**
     * Derives the layout from the screen: menuTop (the first row's y), menuY (the panel top, 25
     * above it), visibleRows and maxSlide; itemPositions must already be sized. Example in touch
     * mode with screenHeight 320, headerHeight 30 and rowHeight 32: menuTop 80, visibleRows
     * (320-80-30-10)/32 = 6, maxSlide 6*32+35 = 227, capped to 320-30+15-80 = 225.
     */
    public final void getRectHeight() {
        if (!Game.touchMode) {
            this.menuTop = (height >> 1) - 10;
        } else {
            this.menuTop = 80;
        }

        this.menuY = this.menuTop - 25;

        this.visibleRows = (Game.screenHeight - footerHeight - 20) / this.rowHeight;
        // In touch mode this formula replaces the first one, counting only the space below
        // menuTop.
        if (Game.touchMode) {
            this.visibleRows = (Game.screenHeight - this.menuTop - headerHeight - 10) / this.rowHeight;
        }

        // A short list gets a short panel: with 3 rows and rowHeight 32, maxSlide is 3*32+35 =
        // 131.
        if (this.visibleRows >= itemPositions.length) {
            this.visibleRows = itemPositions.length;
        }

        this.maxSlide = this.visibleRows * this.rowHeight + 35;

        // Outside touch mode the open height is capped at 154.
        if (this.maxSlide > ((Game.touchMode) ? ((Game.screenHeight - headerHeight) + 15 - this.menuTop) : 154)) {
            this.maxSlide = (Game.touchMode) ? ((Game.screenHeight - headerHeight) + 15 - this.menuTop) : 154;
        }
    }

    /**
     * Runs getRectHeight before resetMenu because resetMenu's maxScroll reads the menuTop it sets;
     * clearing actionPending lets a menu left mid-action draw again.
     */
    @Override
    public final void show() {
        LoginScreen.inMenu = true;
        MathUtil.log("===================> show MenuScr");
        GameData.player.buildVipEquip();
        this.actionPending = false;
        getRectHeight();
        resetMenu();
        super.show();
    }

    /**
     * Allocates one slot per row of the list about to be shown. With menuType 2, sub 0 sizes from
     * slot 6, idTabSettings from slot 7, and any other sub from its own slot.
     */
    private void configureItems(int selectedMenuId, int subTabId) {
        if (selectedMenuId == 0) {
            MainMenuScreen.itemPositions = new int[currentItems.length];
        } else if (selectedMenuId == 1) {
            MainMenuScreen.itemPositions = new int[(menuItems[subTabId]).length];
        } else if (selectedMenuId == 3) {
            MainMenuScreen.itemPositions = new int[(menuItems[subTabId]).length];
        } else if (selectedMenuId == 2) {
            if (subTabId == 0)
                MainMenuScreen.itemPositions = new int[(menuItems[6]).length];
            else if (subTabId == idTabSettings)
                MainMenuScreen.itemPositions = new int[(menuItems[7]).length];
            else
                MainMenuScreen.itemPositions = new int[(menuItems[subTabId]).length];
        }

        // menuType changes for every level, but subMenuType only for 1 and 3. A menuType 2 list
        // keeps its parent's subMenuType, selectedIndex and back button.
        MainMenuScreen.menuType = selectedMenuId;
        for (int i = 0; i < MainMenuScreen.itemPositions.length; i++)
            MainMenuScreen.itemPositions[i] = Game.screenWidth >> 1;
        // Back at the top level, subTabId is the row that opened the sub-list, so the highlight
        // returns to it: leaving the shop list (subMenuType 1) reselects row 1.
        if (selectedMenuId == 0) {
            this.selectedIndex = subTabId;
            scrollTo(subTabId, MainMenuScreen.itemPositions.length);
            this.rightButton = this.mainMenuButton;
        } else if (selectedMenuId == 1 || selectedMenuId == 3) {
            MainMenuScreen.subMenuType = subTabId;
            this.selectedIndex = 0;
            // The two extra rows only raise the clamp; row 0 with a non-negative maxMenuHeight
            // scrolls to 0.
            scrollTo(0, MainMenuScreen.itemPositions.length + 2);
            this.rightButton = this.sideMenuButton;
        }

        int touchInset;
        if (Game.touchMode) {
            touchInset = 5;
        } else
            touchInset = 0;
        // How far the last row reaches past the space left under the header: menuTop plus
        // rowHeight per row, minus screenHeight less headerHeight, 30 and the touch inset.
        this.maxScroll = this.menuTop + (itemPositions.length * this.rowHeight)
                - (Game.screenHeight - headerHeight - 30 - touchInset);
    }

    /**
     * Starts the opening slide from 50 pixels and clears actionPending, so the list is drawn and
     * grows over the next ticks; dialog cancel actions and tick call it to bring the list back.
     */
    public final void resetMenu() {
        this.actionPending = false;
        this.opening = true;
        this.closing = false;
        this.slideOffset = 50;

        int touchInset;
        if (Game.touchMode) {
            touchInset = 5;
        } else
            touchInset = 0;
        this.maxScroll = this.menuTop + (itemPositions.length * this.rowHeight)
                - (Game.screenHeight - headerHeight - 30 - touchInset);
    }

    /**
     * Starts the closing slide; the chosen action or the step up waits until tick has shrunk the
     * panel.
     */
    public final void closeMenu(boolean descend) {
        this.actionPending = false;
        this.closing = true;
        this.opening = false;
        this.descend = descend;
    }

    /**
     * Advances the battle particles and the HUD each frame before the base screen's update.
     */
    @Override
    public final void update() {
        GameScreen.particles.tick();

        Hud.update();

        Hud.refresh();
        super.update();
    }

    @Override
    public final void tick() {
        super.tick();
        InputManager.timer = InputManager.timer + 3;
        animateScroll();

        // Opening example with rowHeight 32, visibleRows 6 and maxSlide 227: slideOffset steps by
        // 56 from 50 to 106, 162 and 218, then 274 is clamped to 227 and opening ends;
        // maxMenuHeight follows at 76, 132, 188, then 192.
        if (this.opening) {
            // Caps the rows shown at six each time the panel opens; the tap area and drag range
            // read visibleRows, so they narrow too.
            if (this.visibleRows > 6) {
                this.visibleRows = 6;
            }
            int maxHeight = this.visibleRows * this.rowHeight;

            this.slideOffset += this.maxSlide / 4;
            // Recomputed only when getRectHeight left maxSlide at 0 or below.
            if (this.maxSlide <= 0)
                this.maxSlide = (Game.touchMode) ? (Game.screenHeight - headerHeight + 15 - this.menuTop) : 154;
            this.maxMenuHeight = this.slideOffset - 30;
            if (this.maxMenuHeight > maxHeight) {
                this.maxMenuHeight = maxHeight;
            }
            if (this.slideOffset > this.maxSlide) {
                this.slideOffset = this.maxSlide;
                this.maxMenuHeight = maxHeight;

                this.opening = false;
            }
            MathUtil.log(getClass().getName() + " debug: hmenu/hMenuMax/hBMax " + this.maxMenuHeight + "/" + maxHeight
                    + "/" + this.maxSlide);
        }

        // Closing from 227 steps down by 56: 171, 115, 59, then 3 falls under 38 and is clamped to
        // 38. maxMenuHeight drops to 0 once slideOffset-30 is under 40.
        if (this.closing) {
            this.slideOffset -= this.maxSlide / 4;

            this.maxMenuHeight = this.slideOffset - 30;

            if (this.maxMenuHeight < 40) {
                this.maxMenuHeight = 0;
            }
            if (this.slideOffset < 38) {
                this.slideOffset = 38;
                this.maxMenuHeight = 0;
                if (this.descend) {
                    chooseRow();
                } else {
                    // Parent level: 3 (the team list) and 1 both climb to 0, and 2 climbs to 1.
                    // subMenuType rebuilds the same parent list, or reselects the opening row at
                    // the top level.
                    int parentType = (MainMenuScreen.menuType == 3) ? 1 : MainMenuScreen.menuType;
                    parentType--;
                    if (parentType < 0) {
                        parentType = 0;
                    }
                    configureItems(parentType, MainMenuScreen.subMenuType);
                    getRectHeight();
                }

                this.closing = false;

                // Rows that open a sub-list leave actionPending false, so the new list slides in;
                // otherwise the list stays hidden until the reopen check below.
                if (!this.actionPending) {
                    this.opening = true;
                }
            }
        }
        // A row whose prompt, request or alert ended in a box and opened no other screen gives the
        // display back once the box is closed: the list slides in again.
        if (this.actionPending && Game.activeDialog == null && Game.currentScreen == this) {
            resetMenu();
        }
    }

    /**
     * Shared by the settings and team-list rows. It clears ClanScreen.isFromMenu, whereas the team
     * row with a clan sets it, then shows a wait message and asks the server with argument 0.
     */
    private static void findTeam() {
        ClanScreen.isFromMenu = false;
        Game.showMessage(Strings.pleaseWait());
        Network.getInstance().findTeam((byte) 0);
    }

    /**
     * Yes logs out through Network; No only closes the dialog and leaves the menu as it was.
     */
    private void showExitConfirmDialog() {
        Action okAction = new Action() {
            @Override
            public final void run() {
                Network.getInstance().logout();
            }
        };
        Game.infoDialog.setLines(Strings.exitQuestion(), new MenuButton(Strings.yes(), okAction),
                new MenuButton("", okAction), new MenuButton(Strings.no(),
                        new Action() {
                            @Override
                            public final void run() {
                                Game.closeDialog();
                            }
                        }));
        Game.activeDialog = Game.infoDialog;
    }

    /**
     * Runs the chosen row once the closing slide ends. Rows that open a sub-list call
     * configureItems and leave actionPending false; rows that send a request, open a dialog or
     * show another screen set it true. The final getRectHeight re-fits the panel to whichever list
     * is now active.
     */
    public final void chooseRow() {
        if (MainMenuScreen.menuType == 0) {
            if (this.selectedIndex == 0) {
                this.actionPending = false;
                configureItems(1, this.selectedIndex);
            } else if (this.selectedIndex == MainMenuScreen.idTabShop) {
                this.actionPending = false;
                configureItems(1, this.selectedIndex);
            } else if (this.selectedIndex == MainMenuScreen.idTabLobby) {
                this.actionPending = true;
                Network.getInstance().joinLobby((byte) 0, "");
                if (!Game.usesAltPlayScreen()) {
                    if (Game.playScreen != null)
                        Game.playScreen.show();
                } else {
                    if (Game.playScreenAlt != null)
                        Game.playScreenAlt.show();
                }
            } else if (this.selectedIndex == MainMenuScreen.idTabGiftCode) {
                // Input dialog: OK trims the text and sends it, or shows an alert for empty input;
                // Cancel brings the list back through resetMenu before closing.
                Game.inputDialog.show("Nhập mã quà tặng:", new Action() {
                    @Override
                    public final void run() {
                        String giftCode = Game.inputDialog.textField.getText();
                        if (giftCode == null || giftCode.trim().equals("")) {
                            Game.showDialog("Mã quà tặng không hợp lệ", new Action() {
                                @Override
                                public final void run() {
                                    Game.closeDialog();
                                }
                            });
                        } else {
                            sendGiftCode(giftCode.trim());
                            Game.closeDialog();
                        }
                    }
                }, new Action() {
                    @Override
                    public final void run() {
                        MainMenuScreen.this.resetMenu();
                        Game.closeDialog();
                    }
                }, 0);
                Game.activeDialog = Game.inputDialog;
            } else if (this.selectedIndex == MainMenuScreen.idTabRank) {
                Game.rankScreen.show();
            } else if (this.selectedIndex == MainMenuScreen.idTabGift) {
                this.actionPending = true;
                // Confirm opens loginPrompt as a web address; the other choice runs
                // sideMenuButton's action, which closes the list upward, and closes the dialog.
                Game.showConfirm(Strings.giftConfirm(),
                        new Action() {
                            @Override
                            public final void run() {
                                Clock.openUrl(MainMenuScreen.loginPrompt);
                            }
                        },
                        new Action() {
                            @Override
                            public final void run() {
                                if (MainMenuScreen.this.sideMenuButton != null)
                                    MainMenuScreen.this.sideMenuButton.action.run();
                                Game.closeDialog();
                            }
                        });
            } else if (this.selectedIndex == MainMenuScreen.idTabTeam) {
                this.actionPending = false;
                if (GameData.player.clanId > 0) {
                    Network.getInstance().requestTeamInfo(GameData.player.clanId);
                    Game.showTimed(Strings.pleaseWait(), 2000L + Clock.now(), new Action() {
                        @Override
                        public final void run() {
                            Game.showMessage(Strings.timeoutMessage());
                        }
                    });
                    ClanScreen.isFromMenu = true;
                } else {

                    configureItems(3, this.selectedIndex);
                }
            } else if (this.selectedIndex == MainMenuScreen.idTabSettings) {
                configureItems(1, this.selectedIndex);
            } else if (this.selectedIndex == MainMenuScreen.idTabMore) {
                // MoreScreen is created once and reused.
                this.actionPending = true;
                if (Game.moreScreen == null)
                    Game.moreScreen = new MoreScreen();
                Game.moreScreen.show();
            }
        } else if (MainMenuScreen.menuType == 1) {
            // Play list: the cases follow the seven rows of menuItems[0].
            if (MainMenuScreen.subMenuType == 0) {
                this.actionPending = true;

                switch (this.selectedIndex) {
                    case 0:
                        // Battle row: sends the request and opens the battle-mode list (slot 6) at
                        // once, without waiting for a reply.
                        Globals.pendingFlag = false;

                        Network.getInstance().requestBattle();
                        Game.showMessage(Strings.pleaseWait());

                        this.actionPending = false;
                        configureItems(2, this.selectedIndex);
                        break;

                    case 1:
                        if (Game.modeScreen != null) {
                            Game.modeScreen.enter(this);
                        } else {
                            Game.modeScreen = new ModeScreen();
                            Game.modeScreen.enter(this);
                        }
                        break;

                    case 2:
                        this.actionPending = true;

                        actionConfirmed = true;

                        Network.getInstance().requestGallery();
                        Game.showMessage(Strings.pleaseWait());

                        if (Game.galleryScreen == null)
                            Game.galleryScreen = new GalleryScreen();
                        Game.galleryScreen.enter(this);
                        break;

                    case 3:
                        this.actionPending = true;

                        Game.listScreen.reset();
                        Game.listScreen.enter(this);
                        break;

                    // Pet row: takes the VIP item id from slot 1 of the character's VIP equipment,
                    // has the pet screen read its data, switches the player to mode 9 and applies
                    // equipment bonuses. equippedItems gets a four-slot array when null, so it
                    // exists before getMyEquip runs.
                    case 4: {
                        this.actionPending = true;

                        PetEquipScreen petScreen = Game.petScreen;
                        PlayerData player = GameData.player;
                        PlayerData.vipItemId = player.vipEquipItems[player.characterId][1];
                        petScreen.getLastEquip();
                        petScreen.getDetail();
                        GameData.player.setMode(9);
                        GameData.player.applyEquipBonus();
                        PlayerData current = GameData.player;
                        if (current.equippedItems == null) {
                            current.equippedItems = new ItemData[4];
                        }
                        petScreen.getMyEquip();
                        petScreen.getBaseAttribute();
                        petScreen.copySlotItems();
                        Game.petScreen.enter(this);
                        break;
                    }

                    case 5:

                        // Auto play: the flags are set before the request goes out; actionPending
                        // stays true from the top of this branch.
                        GameScreen.autoMode = true;
                        forceSkip = true;

                        Network.getInstance().requestAutoPlay();
                        Game.showMessage(Strings.pleaseWait());
                        break;

                    case 6:
                        // Thay đổi tốc độ game
                        Game.inputDialog.show(
                                "Tốc độ hiện tại: " + Engine.speed + "x (0.1-10.0)",
                                new Action() {
                                    @Override
                                    public final void run() {
                                        String speedStr = Game.inputDialog.textField.getText();
                                        if (speedStr == null || speedStr.trim().equals("")) {
                                            Game.showDialog("Vui lòng nhập tốc độ", new Action() {
                                                @Override
                                                public final void run() {
                                                    Game.closeDialog();
                                                }
                                            });
                                        } else {
                                            try {
                                                float speed = Float.parseFloat(speedStr.trim());

                                                // Accepts values above 0.1 up to 10: input 2 sets
                                                // Engine.speed to 2.0, 20 gets the range alert, and
                                                // text that does not parse gets the number alert
                                                // from the catch.
                                                if (speed > 0.1f && speed <= 10.0f) {
                                                    Engine.speed = speed;

                                                    Game.showDialog("Đã thay đổi tốc độ thành: " + speed + "x",
                                                            new Action() {
                                                                @Override
                                                                public final void run() {
                                                                    Game.closeDialog();
                                                                }
                                                            });
                                                } else {
                                                    Game.showDialog("Tốc độ phải từ 0.1 đến 10.0", new Action() {
                                                        @Override
                                                        public final void run() {
                                                            Game.closeDialog();
                                                        }
                                                    });
                                                }
                                            } catch (NumberFormatException e) {
                                                Game.showDialog("Vui lòng nhập số hợp lệ", new Action() {
                                                    @Override
                                                    public final void run() {
                                                        Game.closeDialog();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                },
                                new Action() {
                                    @Override
                                    public final void run() {
                                        MainMenuScreen.this.resetMenu();
                                        Game.closeDialog();
                                    }
                                }, 0);
                        Game.activeDialog = Game.inputDialog;
                        break;
                }
            } else if (MainMenuScreen.subMenuType == MainMenuScreen.idTabSettings) {
                this.actionPending = true;

                switch (this.selectedIndex) {
                    case 0:
                        Game.showMessage(Strings.pleaseWait());

                        Network.getInstance().requestPlayMode((byte) 0);

                        this.actionPending = false;
                        // menuType 2 does not update subMenuType, so it stays idTabSettings. paint
                        // therefore draws slot 7, and choosing a row sends requestArena with that
                        // row.
                        configureItems(2, 7);
                        break;

                    case 1:
                        Network.getInstance().requestStats();
                        Game.showMessage(Strings.pleaseWait());
                        break;

                    case 2:
                        findTeam();
                        break;

                    // Requests the player's info, creates InfoScreen once, then asks for its first
                    // page.
                    case 3:
                        Network.getInstance().requestPlayerInfo(GameData.player.id);
                        Game.showMessage(Strings.pleaseWait());
                        if (Game.infoScreen == null)
                            Game.infoScreen = new InfoScreen();
                        Network.getInstance().requestInfoPage((byte) 0, (byte) -1);
                        Game.showMessage(Strings.pleaseWait());
                        break;

                    case 4:
                        Network.getInstance().requestPlayerInfo(GameData.player.id);
                        Game.showMessage(Strings.pleaseWait());
                        break;

                    case 5:
                        Game.optionsScreen.enter(this);
                        break;

                    // answers is shared by three nested input dialogs; each OK checks its field,
                    // stores it and opens the next prompt. Empty input shows an alert whose action
                    // makes the input dialog active again, so the same prompt can be retried. The
                    // third OK compares the confirmation with the new password and only then sends
                    // the old and new ones.
                    case 6:
                        // Đổi mật khẩu: mật khẩu cũ, mật khẩu mới, nhập lại
                        final String[] answers = new String[3];
                        final String[] prompts = { Strings.oldPasswordPrompt(), Strings.newPasswordPrompt(),
                                Strings.confirmPasswordPrompt() };

                        Game.inputDialog.show(prompts[0], new Action() {
                            @Override
                            public final void run() {
                                if (Game.inputDialog.textField.getText().equals("")) {
                                    Game.showDialog(Strings.emptyOldPassword(), new Action() {
                                        @Override
                                        public final void run() {
                                            Game.activeDialog = Game.inputDialog;
                                        }
                                    });
                                    return;
                                }
                                answers[0] = Game.inputDialog.textField.getText();
                                Game.inputDialog.show(prompts[1], new Action() {
                                    @Override
                                    public final void run() {
                                        if (Game.inputDialog.textField.getText().equals("")) {
                                            Game.showDialog(Strings.emptyNewPassword(), new Action() {
                                                @Override
                                                public final void run() {
                                                    Game.activeDialog = Game.inputDialog;
                                                }
                                            });
                                            return;
                                        }
                                        answers[1] = Game.inputDialog.textField.getText();
                                        Game.inputDialog.show(prompts[2], new Action() {
                                            @Override
                                            public final void run() {
                                                if (Game.inputDialog.textField.getText().equals("")) {
                                                    Game.showDialog(Strings.emptyConfirmPassword(), new Action() {
                                                        @Override
                                                        public final void run() {
                                                            Game.activeDialog = Game.inputDialog;
                                                        }
                                                    });
                                                    return;
                                                }
                                                answers[2] = Game.inputDialog.textField.getText();
                                                // A mismatch only shows a message; nothing is sent.
                                                if (answers[2].equals(answers[1])) {
                                                    Network.getInstance().changePassword(answers[0], answers[1]);
                                                    Game.closeDialog();
                                                    Game.showMessage(Strings.pleaseWait());
                                                } else
                                                    Game.showMessage(Strings.passwordMismatch());
                                            }
                                        }, new Action() {
                                            @Override
                                            public final void run() {
                                                MainMenuScreen.this.resetMenu();
                                                Game.closeDialog();
                                            }
                                        }, 2);
                                    }
                                }, new Action() {
                                    @Override
                                    public final void run() {
                                        MainMenuScreen.this.resetMenu();
                                        Game.closeDialog();
                                    }
                                }, 2);
                                Game.activeDialog = Game.inputDialog;
                            }
                        }, new Action() {
                            @Override
                            public final void run() {
                                MainMenuScreen.this.resetMenu();
                                Game.closeDialog();
                            }
                        }, 2);
                        Game.activeDialog = Game.inputDialog;
                        break;
                }
            } else if (MainMenuScreen.menuType == MainMenuScreen.idTabShop) {
                this.actionPending = true;

                // Shop list: the cases follow the six rows of menuItems[idTabShop]; most send a
                // request and show a wait message.
                switch (this.selectedIndex) {
                    case 0:
                        this.actionPending = true;
                        Game.shopScreen.reset();
                        Game.shopScreen.enter(this);
                        break;
                    case 1:
                        this.actionPending = true;

                        Network.getInstance().getShopEquip();
                        Game.showMessage(Strings.pleaseWait());
                        break;
                    case 2:

                        this.actionPending = true;
                        Network.getInstance().requestShopItems((byte) 0, (byte) -1, -1, (byte) -1);

                        Game.showMessage(Strings.pleaseWait());
                        break;
                    case 3:

                        this.actionPending = true;
                        Network.getInstance().requestShopList((byte) 0, (byte) -1, (byte) -1);

                        Game.showMessage(Strings.pleaseWait());
                        break;
                    case 4:

                        this.actionPending = true;
                        Network.getInstance().requestCoinShop((byte) 0, -1, -1);

                        Game.showMessage(Strings.pleaseWait());
                        break;
                    case 5:
                        // The rows came with the login (TOP_UP_LIST).
                        openStore();
                        break;
                }
            }

        } else if (MainMenuScreen.menuType == 2) {
            // Third level: every row sends a request, so actionPending is set for the whole
            // branch.
            this.actionPending = true;

            if (MainMenuScreen.subMenuType == 0) {
                if (this.selectedIndex == 0) {
                    Network.getInstance().requestCustomMatch((byte) 0, (byte) -1, null);
                } else {
                    // Rows 1 to 5 of slot 6 go out as the mode byte, so 1 VS 1 is mode 1; only row
                    // 5 sets Globals.pendingFlag.
                    byte mode = (byte) this.selectedIndex;

                    if (mode == 5)
                        Globals.pendingFlag = true;
                    else
                        Globals.pendingFlag = false;
                    Network.getInstance().requestPlayMode(mode);
                    Game.showMessage(Strings.pleaseWait());
                }
            } else if (MainMenuScreen.subMenuType == MainMenuScreen.idTabSettings) {
                // The arena row index goes to requestArena as the first argument, with 0 as the
                // second.
                Network.getInstance().requestArena((byte) this.selectedIndex, 0);
            }
        } else if (MainMenuScreen.menuType == 3) {
            // Team list: row 0 creates a new TeamCreationScreen each time, and row 1 searches.
            this.actionPending = true;
            switch (this.selectedIndex) {
                case 0:
                    Game.createTeamScreen = new TeamCreationScreen();
                    Game.createTeamScreen.enter(this);
                    Game.closeDialog();
                    break;
                case 1:
                    findTeam();
                    break;
            }
        }
        // Re-fits visibleRows and maxSlide to the list now active.
        getRectHeight();
    }

    /**
     * Prepares a two-player local match. It clears the lobby, then adds a copy of the local player
     * and an Enemy with the same character and the same five equipment values from ownPosInfo, and
     * starts the level. ownPosInfo needs at least five entries, or the copy loops throw
     * ArrayIndexOutOfBoundsException.
     */
    public static void startGame(byte stageId, byte campaignId,
            short[] mapId, short[] startPos, short[] enemyIds,
            short[] ownPosInfo) {
        System.out.println("choi game");
        Game.lobby.players.removeAllElements();

        // Xử lý thông tin người chơi 1
        PlayerData localPlayer = new PlayerData();
        localPlayer.name = "";
        localPlayer.id = GameData.player.id;
        localPlayer.characterId = GameData.player.characterId;
        localPlayer.level = 1;
        localPlayer.updateLevelIndex();
        for (int i = 0; i < 5; i++) {
            localPlayer.equipItems[localPlayer.characterId][i] = ownPosInfo[i];
        }
        localPlayer.setMode(11);
        Game.lobby.players.addElement(localPlayer);

        // Xử lý thông tin người chơi 2 (enemy player)
        PlayerData enemyPlayer = new PlayerData();
        enemyPlayer.name = "Enemy";
        enemyPlayer.characterId = GameData.player.characterId;
        enemyPlayer.level = 1;
        enemyPlayer.updateLevelIndex();
        for (int i = 0; i < 5; i++) {
            enemyPlayer.equipItems[enemyPlayer.characterId][i] = ownPosInfo[i];
        }
        enemyPlayer.setMode(12);
        Game.lobby.players.addElement(enemyPlayer);

        Game.gameScreen.startLevel(campaignId, mapId, startPos, enemyIds, 0);
        Game.gameScreen.show();
        // After show, index 0 becomes the current, human and local player, with angle 70 and
        // winState reset.
        GameScreen.autoMode = true;
        GameScreen.inputManager.setPlayerMode(0);
        GameScreen.playerManager.setNextPlayer((byte) 0);
        PlayerManager.players[0].isAi = false;
        PlayerManager.players[0].strainingItem = Globals.getStrainingItem();
        GameScreen.winState = 0;
        PlayerManager.players[0].angle = 70;
        GameScreen.myPlayerIndex = 0;

    }

    /**
     * Creates the top-up screen once and reuses it.
     */
    public final void openStore() {
        if (Game.storeScreen == null) {
            Game.storeScreen = new TopUpScreen();
        }
        Game.storeScreen.enter(this);
    }

    public static void sendGiftCode(String giftCode) {
        Network.getInstance().redeemGiftCode(giftCode);
    }

    /**
     * Moves currentScroll a quarter of the remaining gap per call. The gap is scaled by 4 (the
     * shift binds after the minus), added to scrollVelocity, and the whole pixels (velocity>>4)
     * are applied while the low four bits are kept. From 0 toward 64: +16 to 16, +12 to 28, then
     * +9 to 37. Small gaps still close because the kept bits build up over several calls.
     */
    @Override
    public final void animateScroll() {
        if (this.currentScroll != this.targetScroll) {
            this.scrollDelta = this.targetScroll - this.currentScroll << 2;
            this.scrollVelocity += this.scrollDelta;

            this.currentScroll += this.scrollVelocity >> 4;
            this.scrollVelocity &= 15;
        }
    }

    /**
     * Draws background, scenery and HUD, then the list unless actionPending is set. The panel uses
     * slideOffset as its height; the rows are clipped to it and shifted up by currentScroll, and
     * the translate is undone before the overlay draws.
     */
    @Override
    public final void render(BatchCanvas g) {
        Session.drawBackground(g);
        Session.drawScenery(g);
        Hud.paint(g);
        super.render(g);
        if (this.actionPending)
            return;
        this.panelWidth = 152;
        drawMenuPanel(g, this.menuY, 3, this.slideOffset, null);
        // Sub-lists opened from row 0 (subMenuType 0) show the player's name, level, experience,
        // win-loss record, level icon and animated character above the panel.
        if (MainMenuScreen.menuType == 1 || MainMenuScreen.menuType == 2
                || MainMenuScreen.menuType == 3) {
            int startX = Game.screenWidth / 2 - this.panelWidth / 2;
            int startY = this.menuY;

            if (MainMenuScreen.subMenuType == 0) {
                Fonts.smallFont.drawString(g, Strings.nameLabel() + ": "
                        + GameData.player.name, startX + 20,
                        startY - (Fonts.smallFont.getHeight() * 3) - 5,
                        0, false);

                StringBuilder expText = new StringBuilder();
                expText.append("Level: ").append(GameData.player.level).append("   ");
                expText.append(Strings.expLabel()).append(": ")
                        .append(GameData.player.exp);
                Fonts.smallFont.drawString(g, expText.toString(), startX + 20,
                        startY - (Fonts.smallFont.getHeight() << 1) - 5,
                        0, false);

                Fonts.smallFont.drawString(g,
                        GameData.player.wins + Strings.winsSuffix() + " - "
                                + GameData.player.losses + Strings.lossesSuffix(),
                        startX + 20, startY - Fonts.smallFont.getHeight() - 5,
                        0, false);

                int levelIcon = GameData.player.levelIndex;
                // levelIndex picks a 12-pixel-high cell from the strainingIcon strip: index 3
                // reads source rows 36 to 47.
                g.drawImage(Globals.strainingIcon, 0, levelIcon * 12,
                        12, 12, 0,
                        startX + 6,
                        startY - (Fonts.smallFont.getHeight() << 1) - 10,
                        BatchCanvas.VCENTER | BatchCanvas.HCENTER, false);

                ItemSet playerEquip;
                if (GameData.vip[GameData.player.characterId]) {
                    playerEquip = GameData.player.vipEquip;
                } else {
                    playerEquip = GameData.player.myEquip;
                }

                // Frame 5 for seven of every ten frame counts (remainders 3 to 9), frame 4 for the
                // other three.
                int animFrame = (Game.frameCount % 10 > 2) ? 5 : 4;
                Player.drawCharacter(GameData.player.characterId, animFrame,
                        startX + 6, startY - 5, 0, playerEquip, g);

            }

            // Outside touch mode the title is the top-level label of the row that opened the list,
            // such as the settings label for subMenuType 5.
            if (!Game.touchMode)
                Fonts.normalFont.drawString(g, currentItems[MainMenuScreen.subMenuType],
                        width >> 1, 5, 2);
        }
        int startX = Game.screenWidth / 2 - this.panelWidth / 2;
        // Clipping to slideOffset hides the rows beyond the panel's current height during the
        // slide.
        g.setClip(startX + 5, this.menuTop, this.panelWidth - 10, this.slideOffset);
        g.translate(0, -this.currentScroll);
        int touchInset;
        if (Game.touchMode)
            touchInset = 5;
        else
            touchInset = 0;
        // The highlight bar and its two arrows sit at selectedIndex's row; they are left out while
        // closing.
        if (!this.closing) {
            g.setColor(3374591);
            g.fillRect(startX, this.menuTop
                    + this.selectedIndex * this.rowHeight + touchInset,
                    this.panelWidth, 22, true);
            int arrowY = this.menuTop + this.selectedIndex * this.rowHeight + touchInset;
            g.drawImageAt(GameScreen.arrowMenuImg, startX, arrowY, 0, true);
            g.drawImage(GameScreen.arrowMenuImg, 0, 0, 14, 21, 3, startX
                    + this.panelWidth, arrowY, 24, true);
        }
        for (int i = 0; i < MainMenuScreen.itemPositions.length; i++) {
            if (MainMenuScreen.menuType == 0) {
                String text = MainMenuScreen.currentItems[i];
                int textWidth = Fonts.normalFont.stringWidth(text);
                int extraWidth = textWidth - 85;
                Bounds bounce = this.bounceState;
                // Wide labels (over 85 pixels) swing: the shared offset moves one pixel per step
                // and turns back at 6 and just past -extraWidth. A 115-pixel label has extraWidth
                // 30, so the offset runs from 6 down to -31 and back. The text is drawn from
                // startX+8 plus that offset, and each wide row advances it once per draw.
                if (extraWidth > 0) {
                    bounce.x += bounce.y;
                    if (bounce.y == -1 && Math.abs(bounce.x) > extraWidth)
                        bounce.y = -bounce.y;
                    if (bounce.y == 1 && bounce.x > 5)
                        bounce.y = -bounce.y;
                }
                int bounceOffset = this.bounceState.x;
                int textX;
                if (textWidth > 85) {
                    textX = startX + 8 + bounceOffset;
                } else {
                    // Narrower labels use the row's itemPositions x with alignment 2, as the
                    // sub-lists do.
                    textX = MainMenuScreen.itemPositions[i];
                }
                int yPos = this.menuTop + i * this.rowHeight + touchInset;
                int align = (textWidth > 85) ? 0 : 2;
                Fonts.normalFont.drawString(g, MainMenuScreen.currentItems[i],
                        textX, yPos, align);
            } else if (MainMenuScreen.menuType == 1
                    || MainMenuScreen.menuType == 3) {
                Fonts.normalFont.drawString(g,
                        (menuItems[MainMenuScreen.subMenuType])[i],
                        MainMenuScreen.itemPositions[i],
                        this.menuTop + i * this.rowHeight + touchInset,
                        2);
            } else {
                // menuType 2 draws slot 6 after the battle row and slot 7 after the arena row,
                // matching how configureItems sized it.
                if (MainMenuScreen.menuType == 2) {
                    if (MainMenuScreen.subMenuType == 0)
                        Fonts.normalFont.drawString(g, (menuItems[6])[i],
                                MainMenuScreen.itemPositions[i],
                                this.menuTop + i * this.rowHeight + touchInset,
                                2);
                    if (MainMenuScreen.subMenuType == idTabSettings)
                        Fonts.normalFont.drawString(g, (menuItems[7])[i],
                                MainMenuScreen.itemPositions[i],
                                this.menuTop + i * this.rowHeight + touchInset,
                                2);
                }
            }
        }
        g.translate(0, this.currentScroll);
        Overlay.draw(Fonts.normalFont, g);
    }

    /**
     * Game.keyPressed[2] moves the highlight up and [8] moves it down, wrapping at either end, so
     * up from row 0 goes to the last row. The list then scrolls so the row stays in view.
     */
    @Override
    public final void onKeyPressed(int key, int x, int y) {
        super.onKeyPressed(key, x, y);
        if (Game.keyPressed[2] || Game.keyPressed[8]) {
            if (Game.keyPressed[2]) {
                this.selectedIndex--;
                if (this.selectedIndex < 0)
                    this.selectedIndex = MainMenuScreen.itemPositions.length - 1;
            }
            if (Game.keyPressed[8]) {
                this.selectedIndex++;
                if (this.selectedIndex > MainMenuScreen.itemPositions.length - 1)
                    this.selectedIndex = 0;
            }
            scrollTo(this.selectedIndex, MainMenuScreen.itemPositions.length);
            BaseScreen.requestRepaint();
        }
    }

    /**
     * A tap inside the rows area (visibleRows rows plus 33 pixels below menuTop) selects the row
     * under it; tapping the selected row again closes the list downward. Example with menuTop 80,
     * rowHeight 32 and currentScroll 32: y 150 gives contentY 102 and row 3. Taps during a slide
     * are dropped.
     */
    @Override
    public final void onPointerReleased(int x, int y, int pointer) {
        if (this.opening || this.closing)
            return;
        super.onPointerReleased(x, y, pointer);
        this.dragging = false;
        if (Game.hitTest(0, this.menuTop, Game.screenWidth, this.visibleRows
                * this.rowHeight + 33, pointer)) {
            int contentY = y - this.menuTop + this.currentScroll;
            int row = contentY / this.rowHeight;
            if (row < 0)
                row = 0;
            if (row > MainMenuScreen.itemPositions.length - 1)
                row = MainMenuScreen.itemPositions.length - 1;
            if (Game.tapped)
                if (this.selectedIndex != row) {
                    this.selectedIndex = row;
                } else {
                    closeMenu(true);
                }
        }
    }

    /**
     * Drags move targetScroll only in touch mode: the start scroll plus the distance from the
     * press point times dragMultiplier, so dragging up 20 pixels with multiplier 3 adds 60. The
     * result is clamped to 0..(rows - visibleRows)*rowHeight, and animateScroll catches up.
     */
    @Override
    public final void onPointerDragged(int x, int y, int pointer) {
        if (this.opening || this.closing)
            return;
        super.onPointerDragged(x, y, pointer);
        if (!this.dragging) {
            this.dragStartScroll = this.currentScroll;
            this.dragging = true;
        }
        if (!Game.isHighResolution())
            this.dragMultiplier = 3;
        if (Game.touchMode) {
            this.targetScroll = this.dragStartScroll
                    + (Game.pointerStartY[pointer] - y)
                    * this.dragMultiplier;
        }
        this.targetScroll = Math.max(this.targetScroll, 0);
        this.targetScroll = Math
                .min(this.targetScroll,
                        (itemPositions.length - this.visibleRows)
                                * this.rowHeight);
    }

    /**
     * The menu's panel: a framed box at y, h tall and border pixels thick, with the title in its
     * top band when there is one.
     */
    private void drawMenuPanel(BatchCanvas g, int y, int border, int h, String title) {
        int x = Game.screenWidth / 2 - this.panelWidth / 2;
        drawPanel(x, y, this.panelWidth, h, g);
        g.setColor(0xFFFFFF);
        // Draws border-1 white outlines, each one pixel further in; with border 3 that is two
        // outlines.
        for (int i = 1; i < border; i++) {
            g.drawRectOutline(x + i, y + i, this.panelWidth - 2 * i, h - 2 * i, false);
        }
        if (title != null) {
            Fonts.normalFont.drawString(g, title, Game.screenWidth / 2, y + 5, 2);
        }
    }

    /**
     * Aims to put row menuIndex in the middle of the list area: its top minus half of
     * maxMenuHeight, plus 10 in touch mode for rows after the first, clamped to 0..(totalItems -
     * visibleRows)*rowHeight. Example with rowHeight 32, maxMenuHeight 192, visibleRows 6, seven
     * rows, touch mode and row 5: 160-96+10 = 74, capped at 32.
     */
    private void scrollTo(int menuIndex, int totalItems) {
        this.targetScroll = menuIndex * this.rowHeight - this.maxMenuHeight
                / 2;
        if (Game.touchMode) {
            if (menuIndex != 0)
                this.targetScroll += 10;
        }

        int visibleArea = this.visibleRows * this.rowHeight;
        int totalHeight = totalItems * this.rowHeight;
        int maxScroll = totalHeight - visibleArea;

        // The upper clamp runs first, so when there are fewer rows than visibleRows the negative
        // bound is lifted to 0 by the check after it.
        this.targetScroll = Math.min(this.targetScroll, maxScroll);

        if (this.targetScroll < 0) {
            this.targetScroll = 0;
        }
    }
}
