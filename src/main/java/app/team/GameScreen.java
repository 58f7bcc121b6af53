/*
 * Runs the battle screen of a turn-based shooting game. startLevel builds the round's per-player
 * arrays, its managers and its weather effect. Each frame, update advances players, bullets,
 * particles, animations, chat and the tutorial. render then draws the world in camera space and
 * switches to screen space for chat bubbles and the battle menu. Almost all state is static and
 * shared with PlayerManager, InputManager, GameMap and Network, so it outlives any one instance,
 * and init swaps in fresh managers every round. Network events arrive through static setters such
 * as setPlayerReady or activateBubble, most of which end in nextTurn. Releases are routed in
 * priority order: player popup, team panel, item menu, battle menu, then the chat and camera
 * hotspots.
 */
package app.team;

import com.device.input.FrameStats;
import input.TouchTracker;
import app.draw.BulletPattern;
import app.draw.Icon;
import app.draw.Bullet;
import core.Config;
import app.game.Game;
import app.game.GameData;
import app.fx.AimRenderer;
import app.fx.Animation;
import app.fx.Effect;
import app.fx.FloatingText;
import app.fx.InputManager;
import app.fx.ParticleList;
import app.fx.SnowFlakes;
import app.canvas.BatchCanvas;
import app.canvas.Clock;
import app.canvas.Image;
import app.canvas.RawImage;
import app.canvas.ResourceLoader;
import app.canvas.SoundManager;
import app.world.GameMap;
import app.session.Session;
import app.ui.HudState;
import app.ui.MenuButton;
import app.ui.Network;
import app.res.BonusBox;
import app.res.Player;
import app.res.PlayerManager;
import ui.ChatBubble;
import app.core.ChatField;
import app.core.Fonts;
import app.core.ImageLoader;
import app.core.MathUtil;
import app.core.Bubble;
import app.core.RespawnTimer;
import app.core.RoomState;
import app.core.RotatableSprite;
import app.core.Strings;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Main Game Screen
public final class GameScreen
extends BaseScreen {
    /**
     * Gates both the team and boss panel in render and the tap lookup in playerAt. While it is
     * false, tapping where the panel would be never opens the player popup.
     */
    public static boolean showTeamPanel; // show/hide team panel on tap
    /**
     * The code gives value 2 its own path: startLevel skips map.reset and the weather setup and
     * calls Session.end, and render fills a flat colour instead of the map background. Values 0
     * and 1 begin the session, once only.
     */
    public static byte mode = 0;
    private int frameTick=0;
    /**
     * While set, render grows a ring from the screen centre each frame. Once the ring is wider
     * than the screen plus 100, it spawns seven effects at makeTargetPoints around circleX/circleY
     * and clears this flag.
     */
    public static boolean circleEffectOn;
    public static boolean starEffectOn; // star effect toggle
    public static boolean boomEffectOn; // boom/explosion effect toggle
    public static boolean flashEffectOn; // flash/bright effect toggle
    public static boolean fireEffectOn; // fire effect toggle
    /**
     * circleRadius grows by 30 and circleStep by 60 per drawn frame. The oval's width stays twice
     * its offset from the centre, so the ring stays centred. Both fall back to 0 when the ring
     * ends.
     */
    private int circleStep;
    private int circleRadius;
    public static int circleX;
    public static int circleY;
    public static int starX; // star spawn y
    public static int starY; // star spawn x
    public static int boomX; // boom spawn x
    public static int boomY; // boom spawn y
    public static int flashX; // flash spawn x
    public static int flashY; // flash spawn y
    public static int fireX; // fire spawn x
    public static int fireY; // fire spawn y
    private int effectTick = 0; // shared timer for multi-tick effects
    public static Image fighterImg;
    public static Image modeImg;
    public static Image lock2Img;
    public static Image lockImg;
    public static Image hongTamImg;
    public static Image popupRoundImg;
    public static Image itemImg;
    public static Image logoGameImg;
    public static Image logo2Img;
    public static Image rankImg;
    public static Image menuBgImg;
    public static Image barMoveImg;
    private static Image bossFrameImg;
    public static Image curMapPosImg;
    public static Image globalIconImg;
    public static Image arrowRedImg;
    public static Image statImg;
    public static Image trsImg;
    public static Image iconImg;
    public static Image chatImg;
    public static Image transparentImg;
    public static Image arrowMenuImg;
    private static Image windImg;
    private static Image wind2Img;
    private static Image wind3Img;
    public static Image btnLeftImg;
    public static Image btnRightImg;
    public static Image btnFireImg;
    public static Image btnUpImg;
    public static Image btnDownImg;
    private static Image antQueenImg;
    private static Image taThanImg;
    /**
     * The static block fills only indices 0 to 4. Index 4 is written both by the loader's return
     * value and by its callback.
     */
    public static Image[] toggleImgs = new Image[9];
    public static Image[] msgImgs = new Image[2];
    /**
     * startLevel replaces this vector. addBubble appends to it, activateBubble marks entries by
     * id, update ticks every entry, and render draws each one at its x and y.
     */
    public static Vector<Bubble> bubbles = new Vector<>();
    private static ChatField chatField;
    public static GameMap map;
    public static PlayerManager playerManager;
    public static InputManager inputManager;
    public static BulletPattern bulletManager;
    /**
     * effects and animations stay null until startLevel runs, and update and render loop over them
     * without null checks. startLevel must therefore run before the first frame.
     */
    public static Vector<Effect> effects;
    public static Vector<Animation> animations;
    public static ParticleList particles;
    /**
     * Replaced by init, started in startLevel with the level type, ticked in update, stopped by
     * endMatch and drawn only outside autoMode.
     */
    public static RespawnTimer countdown;
    /**
     * Holds FloatingText objects. update switches on one inactive entry every 10 ticks, so queued
     * texts start one after another instead of all at once.
     */
    public Vector floatTexts=new Vector<FloatingText>();
    /**
     * windX and windY are written only by setWind, which also derives windAngle and windPower for
     * the wind indicator.
     */
    public static int windX;
    public static int windY;
    /**
     * Tutorial flag. It drives the winState hint dialogs, hides the countdown, and sends item use
     * through the tutorial branch of onPointerReleased. The last hint dialog clears it.
     */
    public static boolean autoMode;
    /**
     * Wraps back to 0 once it passes 10000. render reads frameCounter / 2 % 2 to blink the alert
     * border on two frames and off two.
     */
    public static int frameCounter = 0;
    private static Image angleImg;
    /**
     * Sprite frames 0 to 5 form the move, force and energy bars. When it is null, the first set of
     * bars is skipped.
     */
    public static RotatableSprite joystick;
    public static boolean showAim = false;
    private byte statusType;
    private int statusValue;
    /**
     * endMatch sets this to half the screen height, and update then moves it up 1 pixel per frame
     * while captionShown is set. Once it drops below 50 the drift stops and it settles at half
     * height minus 15. The constructor's -100 keeps the reward line off screen before any match
     * ends.
     */
    private int captionY;
    /**
     * A non-empty value makes render draw the result title and the reward line. startLevel clears
     * it, and endMatch sets it to the draw, win or lose text.
     */
    public static String statusText = "";
    private boolean chatVisible;
    private boolean captionShown;
    /**
     * startLevel sets this to 3. The Retry menu entry is offered only while it is above 0, and
     * choosing it subtracts 1.
     */
    int retryCount;
    boolean itemMenuOpen;
    /**
     * Slot index into the local player's items, 0 to 7, in a grid of four columns and two rows.
     */
    public static int selectedItem;
    /**
     * A Clock.now time stamp. Pointer input is ignored until 300 ms after it and key input until
     * 550 ms after it. Closing the item menu sets it to now + 550, so taps are blocked for about
     * 850 ms.
     */
    private long nextInputTime;
    /**
     * Index of the local player in PlayerManager.players. The handlers index with it directly, so
     * that slot must be filled before input arrives.
     */
    public static byte myPlayerIndex;
    /**
     * Queue of "name: text" lines, shown one at a time at the bottom. chatTimer counts down the
     * current line's frames, and chatDuration (40) is the time per line.
     */
    private Vector chatLines = new Vector<>();
    private int chatTimer;
    private int chatDuration;
    /**
     * Weather effect for the round, or null when the level has none. startLevel rebuilds it.
     */
    private SnowFlakes turnEffect;
    public static boolean isPlaying;
    /**
     * After each release that reaches the battle-menu step, this is set to match
     * Game.roomState.visible.
     */
    public boolean menuOpen;
    /**
     * Only read here: pointer presses and drags are ignored within 300 ms after it.
     */
    public long lastTouchTime;
    /**
     * chatCooldown counts down once per update. chatPending is set by the chat button and consumed
     * by render when it sends the typed text.
     */
    private int chatCooldown;
    private boolean chatPending;

    private String chatDraft;
    private int listTick; // ticks until the next floating text starts
    private boolean tradeMenuOpen; // player popup (info / add friend) is open
    private Player tradeTarget; // player whose popup is shown
    private int menuX, menuY; // popup position
    private Player unusedPlaceholder;
    public static int winState; // tutorial step, -1 while a hint dialog is pending
    private int firstStep = 0;
    private int secondStep = 1;
    private int thirdStep = 2;
    private int fourthStep = 3;
    public static boolean hideOthers;
    /**
     * Recomputed on every render on tall screens during the local turn. A, B, D and E hold image
     * centres, while C holds the fire button's top-left corner. onPointerPressed hit-tests against
     * them, so they read 0 until that render has run.
     */
    public static int btnAX;
    public static int btnAY;
    public static int btnBX;
    public static int btnBY;
    public static int btnCX;
    public static int btnCY;
    public static int btnDX;
    public static int btnDY;
    public static int btnEX;
    public static int btnEY;
    private static Image arrowImg;
    /**
     * windAngle and windPower are set by setWind and drawn by the wind indicator. A power of 0
     * hides the direction arrow.
     */
    private static int windAngle;
    private static int windPower;
    /**
     * blinkTick rises to 6, then falls to -1, then rises again, with blinkDown giving the
     * direction. It moves only while the wind indicator is drawn.
     */
    private int blinkTick;
    private boolean blinkDown;
    /**
     * One byte per item slot. In gameMode 7 the array goes to the item grid, and a slot whose
     * entry is 0 cannot be used.
     */
    public static byte[] itemLocks;
    /**
     * Each flag is set by a press on its on-screen button and cleared on every release. While one
     * is set, render draws that button 2 pixels down and right.
     */
    private boolean btnAPressed;
    private boolean btnBPressed;
    private boolean btnCPressed;
    private boolean btnDPressed;
    private boolean btnEPressed;

    static {
        // Runs once when the class loads. The scale folder picks the art size. An exception stops
        // this try at the failing load and is printed, so images after it stay null.
        try {
            // Loader over the "gui" data pack, used here only for tile1.png.
            ImageLoader loader = new ImageLoader(Game.loadData(Config.dataPath + "gui"));
            fighterImg = Image.load("/x" + BatchCanvas.scale + "/gui/fighter.png");
            modeImg = Image.load("/x" + BatchCanvas.scale + "/gui/mode.png");
            lock2Img = Image.load("/x" + BatchCanvas.scale + "/gui/lock2.png");
            lockImg = Image.load("/x" + BatchCanvas.scale + "/gui/lock.png");
            hongTamImg = Image.load("/x" + BatchCanvas.scale + "/gui/hongTam.png");
            popupRoundImg = Image.load("/x" + BatchCanvas.scale + "/gui/popupRound.png");
            itemImg = Image.load("/x" + BatchCanvas.scale + "/gui/item.png");
            Image.load("/x" + BatchCanvas.scale + "/gui/fighter.png");
            logoGameImg = Image.load("/x" + BatchCanvas.scale + "/gui/logoGame.png");
            toggleImgs[0] = Image.load("/x" + BatchCanvas.scale + "/gui/on.png");
            toggleImgs[1] = Image.load("/x" + BatchCanvas.scale + "/gui/off.png");
            toggleImgs[2] = Image.load("/x" + BatchCanvas.scale + "/gui/r2.png");
            toggleImgs[3] = Image.load("/x" + BatchCanvas.scale + "/gui/arrowup.png");
            toggleImgs[4] = loader.load("tile1.png", image -> toggleImgs[4] = image);
            rankImg = Image.load("/x" + BatchCanvas.scale + "/gui/quanham.png");
            menuBgImg = Image.load("/x" + BatchCanvas.scale + "/gui/menubg.png");
            curMapPosImg = Image.load("/x" + BatchCanvas.scale + "/gui/curMapPos.png");
            // Copies the reference held by Globals.iconImage at class load. A later reassignment
            // of Globals.iconImage does not reach this field.
            globalIconImg = Globals.iconImage;
            arrowRedImg = Image.load("/x" + BatchCanvas.scale + "/gui/arrowRed.png");
            statImg = Image.load("/x" + BatchCanvas.scale + "/gui/stat.png");
            trsImg = Image.load("/x" + BatchCanvas.scale + "/gui/trs.png");
            iconImg = Image.load("/x" + BatchCanvas.scale + "/gui/icon.png");
            angleImg = Image.load("/x" + BatchCanvas.scale + "/gui/angle.png");
            chatImg = Image.load("/x" + BatchCanvas.scale + "/gui/chat.png");
            transparentImg = Image.load("/x" + BatchCanvas.scale + "/gui/transparent.png");
            msgImgs[0] = Image.load("/x" + BatchCanvas.scale + "/gui/msg0.png");
            msgImgs[1] = Image.load("/x" + BatchCanvas.scale + "/gui/msg1.png");
            logo2Img = Image.load("/x" + BatchCanvas.scale + "/gui/logo_2.png");
            arrowMenuImg = Image.load("/x" + BatchCanvas.scale + "/gui/arrowMenu.png");
            Image.load("/x" + BatchCanvas.scale + "/gui/xx_button.png");
            Image.load("/x" + BatchCanvas.scale + "/gui/x_button_menu.png");
            // Unlike most loads above, these paths have no scale folder.
            bossFrameImg = Image.load("/gui/khung-bosss.png");
            btnLeftImg = Image.load("/gui/nut2.png");
            btnRightImg = Image.load("/gui/nut1.png");
            btnFireImg = Image.load("/gui/nut3.png");
            btnUpImg = Image.load("/gui/nut_up.png");
            btnDownImg = Image.load("/gui/nut_down.png");
            windImg = Image.load("/x" + BatchCanvas.scale + "/gui/wind.png");
            wind2Img = Image.load("/x" + BatchCanvas.scale + "/gui/wind2.png");
            wind3Img = Image.load("/x" + BatchCanvas.scale + "/gui/wind3.png");
            Image.load("/icon_boss/bom_black.png");
            Image.load("/icon_boss/bom_gold.png");
            Image.load("/icon_boss/gathuyentruong.png");
            antQueenImg = Image.load("/icon_boss/nuvuong_kien.png");
            Image.load("/icon_boss/quocvuongga.png");
            taThanImg = Image.load("/icon_boss/tathan.png");
            // Assigned only when the async callback runs, so barMoveImg is null until then.
            Image.loadAsync("/x" + BatchCanvas.scale + "/gui/barMove.png", image -> barMoveImg = new Image((RawImage) image));
            // The camera and menu icons are stored on MathUtil, and render draws them from there.
            MathUtil.cameraIcon = Image.load("/gui/camera.png");
            MathUtil.menuIcon = Image.load("/gui/menu.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try, so a missing arrow image neither stops the loads above nor gets printed.
        // arrowImg then stays null.
        try {
            arrowImg = Image.load("/arrow.png");
        } catch (Exception e) {
        }
        // Allocated outside both try blocks, so the eight lock slots exist even if image loading
        // failed.
        itemLocks = new byte[8];
    }

    /**
     * Sets the chat defaults before init. captionY starts at -100, off screen, until endMatch
     * moves it.
     */
    public GameScreen() {
        chatDuration = 40;
        chatCooldown = 0;
        chatDraft = "";
        captionY = -100;
        init();
    }

    /**
     * Replaces the map, player, input, bullet, particle and countdown managers and the chat field
     * with new instances. It runs from the constructor and again from startLevel, so each round
     * starts from fresh objects. The chat field sits just above the chat bar, and on tall screens
     * also above the toolbar.
     */
    private void init() {
        map = new GameMap();
        playerManager = new PlayerManager();
        inputManager = new InputManager();
        bulletManager = new BulletPattern();
        particles = new ParticleList();
        countdown = new RespawnTimer();
        chatField = new ChatField();
        chatField.x = 2;
        chatField.y = Game.screenHeight - BaseScreen.chatBarHeight - 25;
        if (Game.tallScreen) {
            chatField.y = Game.screenHeight - BaseScreen.toolbarHeight - BaseScreen.chatBarHeight;
        }
        chatField.width = Game.screenWidth - 4;
        chatField.height = BaseScreen.chatBarHeight + 2;
        chatField.setFocused(true);
        chatField.debugName = "Tfield ====> Gamescr";
        screenName = "GameScr screen!";
    }

    /**
     * Prepares a round. init runs after the session step, so countdown.start and
     * bulletManager.clear act on the new instances. The per-player arrays are sized from
     * PlayerManager.playerCount, which must already hold the round's count. setupPlayers then
     * fills players from startX, startY and spawnTo, and every filled slot has its ready flag
     * cleared.
     */
    public final void startLevel(byte type, short[] startX, short[] startY, short[] spawnTo, int coins) {
        showAim = false;
        this.captionShown = false;
        statusText = "";
        Game.playState = Game.STATE_BATTLE;
        this.retryCount = 3;
        isPlaying = true;
        if (GameScreen.mode != 2) {
            map.reset();
        }
        switch (GameScreen.mode) {
            case 0: 
            case 1: {
                // Session.started guards begin, so later rounds in modes 0 and 1 keep the running
                // session.
                if (!Session.started) {
                    Session.started = true;
                    Session.begin();
                }
                break;
            }
            case 2: {
                Session.end();
                break;
            }
            default:
                break;
        }
        this.init();
        // update writes tracked players into indexMap, targetIndex and pendingIndex in compact
        // order. At most playerCount entries are written, so these sizes suffice.
        PlayerManager.players = new Player[PlayerManager.playerCount];
        PlayerManager.targetIndex = new int[PlayerManager.playerCount];
        PlayerManager.pendingIndex = new int[PlayerManager.playerCount];
        PlayerManager.indexMap = new int[PlayerManager.playerCount];
        PlayerManager.resultX = new short[PlayerManager.playerCount];
        PlayerManager.resultY = new short[PlayerManager.playerCount];
        Player.gameEnded = false;
        bulletManager.clear();
        effects = new Vector<>();
        animations = new Vector<>();
        bubbles = new Vector<>();
        if (coins != 0) {
            GameScreen screen = Game.gameScreen;
            String str = new StringBuilder().append("+").append(coins).append(Strings.coinUnit()).toString();
            int center = Game.screenWidth / 2;
            int middle = Game.screenHeight;
        }
        countdown.start(type);
        this.turnEffect = null;
        // Weather type 2 gets snowflakes initialised with 0. Type 10 gets snowflakes initialised
        // with 1, with a density picked per map id. Maps not listed keep the default density, and
        // other types get no weather.
        if (GameScreen.mode != 2) {
            if (Session.weatherType == 2) {
                this.turnEffect = new SnowFlakes();
                this.turnEffect.initialize(0);
            }
            if (Session.weatherType == 10) {
                this.turnEffect = new SnowFlakes();
                if (GameMap.mapId == 34) {
                    this.turnEffect.density = 35;
                }
                if (GameMap.mapId == 35) {
                    this.turnEffect.density = 30;
                }
                if (GameMap.mapId == 38) {
                    this.turnEffect.density = 80;
                }
                if (GameMap.mapId == 39) {
                    this.turnEffect.density = 0;
                }
                this.turnEffect.initialize(1);
            }
        }
        playerManager.setupPlayers(startX, startY, spawnTo);
        SoundManager.playLoop(GameMap.mapId);
        int i = 0;
        while (i < PlayerManager.players.length) {
            if (PlayerManager.players[i] != null) {
                PlayerManager.players[i].ready = false;
            }
            ++i;
        }
        // Both are statics shared across rounds, so they are reset here. hideOthers would
        // otherwise keep blanking the screen from a previous ready state.
        GameScreen.hideOthers = false;
        Bullet.lifeTime = 200;
    }

    /**
     * Queues a bubble for update and render, then calls nextTurn to bump the countdown and force a
     * repaint.
     */
    public static void addBubble(Bubble bubble) {
        bubbles.addElement(bubble);
        GameScreen.nextTurn();
    }

    /**
     * Bubbles are matched on their id field. The first match is popped and gets effect 57 at its x
     * and y, and in that case nextTurn is not called. Only a miss triggers it.
     */
    public static void activateBubble(int index) {
        int i = 0;
        while (i < bubbles.size()) {
            Bubble bubble;
            // The matched bubble is not removed here. It stays in the vector with exploding set,
            // and any later bubble sharing the id is left as it is.
            if ((bubble = bubbles.elementAt(i)).id == index) {
                bubble.exploding = true;
                map.addEffect(bubble.x, bubble.y, (byte)57);
                return;
            }
            ++i;
        }
        GameScreen.nextTurn();
    }

    /**
     * Adds 2 to RespawnTimer.count, zeroes the idle counter and requests a repaint. HudState.state
     * becomes 1 only when this screen is the current one.
     */
    public static void nextTurn() {
        RespawnTimer.count += 2;
        Game.idleTicks = 0;
        Game.needsRepaint = true;
        if (Game.currentScreen == Game.gameScreen) {
            HudState.state = 1;
        }
    }

    /**
     * Acts only when the local player exists. It hides the battle menu, stops looping sounds,
     * sends a leave, shows the leaving message and asks for the lobby. It then sets inputLocked,
     * so every input handler returns at once until enter or show clears it.
     */
    public final void resetScreen() {
        if (playerManager != null && PlayerManager.players != null && PlayerManager.players[GameScreen.myPlayerIndex] != null) {
            menuOpen = false;
            if (Game.roomState != null) {
                Game.roomState.visible = false;
            }
            SoundManager.stopLoops();
            Network.getInstance().sendLeave();
            Game.showMessage(Strings.leavingMessage());
            Network.getInstance().requestLobby();
            BaseScreen.inputLocked = true;
        }
    }

    /**
     * Frame step, in this order: tutorial hints, chat, bullets, players, shared bobbing, turn end,
     * particles, camera and input, weather, bubbles, effects, animations, countdown, caption and
     * floating texts. Player updates come before the turn-end check, so the busy flag reflects
     * this frame.
     */
    @Override
    public final void update() {
        // tutorial hints
        if (autoMode) {
            // Steps 0 to 3 each set winState to -1 before opening a dialog, so the step's
            // condition is not checked again while the dialog is up. The dialog's callback moves
            // to the next step.
            switch (winState) {
                case 0: {
                    if (!PlayerManager.players[0].busy) {
                        winState = -1;
                        Game.showDialog(Strings.tutorialIntro(), () -> winState = 1);
                    }
                    break;
                }
                case 1: {
                    if (PlayerManager.players[0].moveDistance > 20) {
                        winState = -1;
                        Game.showDialog(Strings.tutorialMoved(), () -> winState = 2);
                    }
                    break;
                }
                case 2: {
                    if (PlayerManager.players[1].posY > 514) {
                        winState = -1;
                        Game.showDialog(Strings.tutorialHit(), () -> winState = 3);
                    }
                    break;
                }
                case 3: {
                    // The last step fires when the local player's hp is exactly 100, or when
                    // either watched player's posY passes GameMap.height. Its callback clears
                    // autoMode instead of advancing winState.
                    if (PlayerManager.getMyPlayer().hp == 100 || PlayerManager.players[1].posY > GameMap.height || PlayerManager.getMyPlayer().posY > GameMap.height) {
                        winState = -1;
                        Game.showDialog(Strings.tutorialDone(), () -> autoMode = false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        FrameStats.frame();
        if (this.chatCooldown > 0) {
            --this.chatCooldown;
        }
        chatField.update();
        for (int i = Game.chatBubbles.size() - 1; i >= 0; i--) {
            Game.chatBubbles.elementAt(i).update();
        }
        // When the timer reaches 0, the head line is dropped, and the timer restarts if lines
        // remain. Three queued lines are shown for 40 frames each, 120 frames in all.
        if (this.chatTimer > 0) {
            --this.chatTimer;
            if (this.chatTimer == 0) {
                if (this.chatLines.size() > 0) {
                    this.chatLines.removeElementAt(0);
                }
                if (this.chatLines.size() > 0) {
                    this.chatTimer = this.chatDuration;
                }
            }
        }
        GameScreen.bulletManager.update();
        byte tracked = 0;
        boolean busy = false;
        // Tracked players are packed into the first slots. For example, if players 1 and 3 are
        // tracked, indexMap becomes {1, 3} and the other two arrays take their posX and posY. busy
        // is set by any busy player whose state is not 5.
        for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null) {
                PlayerManager.players[i].update();
                if (PlayerManager.players[i].tracked) {
                    PlayerManager.indexMap[tracked] = i;
                    PlayerManager.targetIndex[tracked] = PlayerManager.players[i].posX;
                    PlayerManager.pendingIndex[tracked] = PlayerManager.players[i].posY;
                    tracked++;
                }
                if (PlayerManager.players[i].busy && PlayerManager.players[i].getState() != 5) {
                    busy = true;
                }
            }
        }
        // bobbing offset shared by all players
        if (Game.frameCount % 2 == 0) {
            if (++PlayerManager.bobTimer == 10) {
                PlayerManager.bobOffset = 0;
                PlayerManager.bobTimer = 0;
            }
            if (PlayerManager.bobTimer <= 5) {
                PlayerManager.bobOffset++;
            } else {
                PlayerManager.bobOffset--;
            }
        }
        // Sends turn end and asks for the next turn with GameMap.turnId once the bullet pattern
        // reports done and no player is busy. Clearing done right away keeps the two messages from
        // going out again on the next frame.
        if (BulletPattern.done && !busy) {
            Network.getInstance().sendTurnEnd();
            PlayerManager.getCurPlayer().attacking = false;
            BulletPattern.done = false;
            Network.getInstance().sendNextTurn(GameMap.turnId);
        }
        GameScreen.particles.tick();
        GameScreen.inputManager.update();
        if (this.turnEffect != null) {
            this.turnEffect.update();
        }
        for (int i = 0; i < bubbles.size(); i++) {
            Bubble bubble;
            if ((bubble = bubbles.elementAt(i)) != null) {
                bubble.tick();
            }
        }
        for (int i = 0; i < GameScreen.effects.size(); i++) {
            GameScreen.effects.elementAt(i).update();
        }
        // A frame advances only when frameCount is a multiple of delay, so delay must not be 0.
        // Frames below firstFrame jump up to it. Passing lastFrame marks the animation done, and
        // the next pass removes it.
        for (int k = 0; k < GameScreen.animations.size(); k++) {
            Animation animation;
            if ((animation = GameScreen.animations.elementAt(k)).done) {
                GameScreen.animations.removeElement(animation);
            } else {
                if (Game.frameCount % animation.delay == 0) {
                    animation.frame++;
                    if (animation.frame < animation.firstFrame) {
                        animation.frame = animation.firstFrame;
                    }
                    if (animation.frame > animation.lastFrame) {
                        animation.done = true;
                        continue;
                    }
                }
                if (!animation.started) {
                    animation.started = true;
                    // animation names look like "name12": play sound "name" at index 11
                    Matcher matcher = Pattern.compile("([a-zA-Z]+)(\\d+)").matcher(animation.name);
                    // find looks for the first run of letters followed by digits. A name without
                    // such a run plays no sound. The started flag keeps the sound to one play per
                    // animation.
                    if (matcher.find()) {
                        SoundManager.playSound(matcher.group(1), Integer.parseInt(matcher.group(2)) - 1);
                    }
                }
            }
        }
        GameScreen.countdown.tick();
        if (++GameScreen.frameCounter > 10000) {
            GameScreen.frameCounter = 0;
        }
        // Moves the reward line up one pixel a frame after endMatch. Once it passes y 50 the
        // caption stops and rests at half height minus 15.
        if (this.captionShown) {
            this.captionY--;
            if (this.captionY < 50) {
                this.captionShown = false;
                this.captionY = Game.screenHeight / 2 - 15;
            }
        }
        if (this.floatTexts.size() != 0) {
            this.listTick++;
            if (this.listTick == 10) {
                for (int i = 0; i < this.floatTexts.size(); i++) {
                    if (!((FloatingText) this.floatTexts.elementAt(i)).active) {
                        ((FloatingText) this.floatTexts.elementAt(i)).active = true;
                        break;
                    }
                }
                this.listTick = 0;
            }
        }
        for (int i = 0; i < this.floatTexts.size(); i++) {
            ((FloatingText) this.floatTexts.elementAt(i)).update();
        }
    }

    /**
     * Unloads map data and resets the input manager. The managers created by init are kept.
     */
    public final void unload() {
        GameMap.unload();
        InputManager.reset();
    }

    /**
     * Queues a chat-style line for the player only when PlayerManager.indexOf maps the id to a
     * filled slot. A positive amount gets " +", so 25 reads " +25" before the unit. Zero and
     * negative amounts get a space, so -10 reads " -10".
     */
    public final void showDamage(int amount, int playerId) {
        if (PlayerManager.players != null && PlayerManager.players[PlayerManager.indexOf(playerId)] != null) {
            if (amount > 0) {
                this.addChatLine(playerId, new StringBuilder(" +").append(amount).append(Strings.pointUnit()).toString());
                return;
            }
            this.addChatLine(playerId, new StringBuilder(" ").append(amount).append(Strings.pointUnit()).toString());
        }
    }

    /**
     * Ends the round: clears queued chat, starts the rising caption, switches to the result state,
     * stops the countdown and hides the battle menu. On a draw (result 0) every player loses retry
     * and nothing else happens. For result 1, win equals the local player's isTeamA, so the later
     * check passes and setPlayerAfterSetWin gets true for team A or false otherwise. For any other
     * result, win is the opposite of isTeamA, the check fails and nothing is set.
     */
    public final void endMatch(final byte result, final byte statusType, final int statusValue) {
        this.chatLines.removeAllElements();
        this.statusType = statusType;
        this.statusValue = statusValue;
        this.captionY = Game.screenHeight / 2;
        this.captionShown = true;
        Game.playState = Game.STATE_RESULT;
        GameScreen.countdown.stop();
        this.menuOpen = false;
        if (Game.roomState != null) {
            Game.roomState.visible = false;
        }
        if (result == 0) {
            GameScreen.statusText = Strings.drawResult();
            for (int i = 0; i < PlayerManager.players.length; i++) {
                if (PlayerManager.players[i] != null) {
                    PlayerManager.players[i].canRetry = false;
                    if (i == GameScreen.myPlayerIndex) {
                        MathUtil.log("After Draw");
                    }
                }
            }
            return;
        }
        if (PlayerManager.players[GameScreen.myPlayerIndex] != null) {
            boolean win;
            if (result == 1) {
                GameScreen.statusText = Strings.winResult();
                if (!PlayerManager.players[GameScreen.myPlayerIndex].isTeamA) {
                    win = false;
                } else {
                    win = true;
                }
            }
            else {
                GameScreen.statusText = Strings.loseResult();
                if (PlayerManager.players[GameScreen.myPlayerIndex].isTeamA) {
                    win = false;
                } else {
                    win = true;
                }
            }
            if (win == PlayerManager.players[GameScreen.myPlayerIndex].isTeamA) {
                GameScreen.playerManager.setPlayerAfterSetWin(win);
            }
        }
    }

    /**
     * Returns {xs, ys} for seven fixed points around (cx, cy). For (100, 200) they are (100,115),
     * (130,130), (70,130), (100,130), (100,165), (110,200), (90,200). count is not read, so the
     * arrays always hold seven entries.
     */
    public static int[][] makeTargetPoints(int cx, int cy, int count) {
        int[] xs = new int[7];
        int[] ys = new int[7];
        xs[6] = cx - 10;
        ys[6] = cy;
        xs[5] = cx + 10;
        ys[5] = cy;
        xs[4] = cx;
        ys[4] = cy - 35;
        xs[3] = cx;
        ys[3] = cy - 70;
        xs[2] = cx - 30;
        ys[2] = cy - 70;
        xs[1] = cx + 30;
        ys[1] = cy - 70;
        xs[0] = cx;
        ys[0] = cy - 85;
        return new int[][]{xs, ys};
    }

    /**
     * Inverted mapping: ready 1 clears the player's ready flag, and any other value sets it. For
     * the local player, hideOthers follows the flag, so render blanks the screen and draws only
     * that player.
     */
    public static void setPlayerReady(byte index, byte ready) {
        if (ready == 1) {
            PlayerManager.players[index].ready = false;
            if (index == GameScreen.myPlayerIndex) {
                GameScreen.hideOthers = false;
            }
        } else {
            PlayerManager.players[index].ready = true;
            if (index == GameScreen.myPlayerIndex) {
                GameScreen.hideOthers = true;
            }
        }
        GameScreen.nextTurn();
    }

    /**
     * Clears waiting and points the camera and controls at the player through setPlayerMode, then
     * bumps the turn.
     */
    public static void activatePlayer(byte index) {
        PlayerManager.players[index].waiting = false;
        GameScreen.inputManager.setPlayerMode(index);
        GameScreen.nextTurn();
    }

    /**
     * Same flow as activatePlayer, but clears the locked flag instead.
     */
    public static void unlockPlayer(byte index) {
        PlayerManager.players[index].locked = false;
        GameScreen.inputManager.setPlayerMode(index);
        GameScreen.nextTurn();
    }

    /**
     * Value 1 unfreezes and any other value freezes. render draws the freeze image 12 pixels above
     * each frozen player.
     */
    public static void setPlayerFrozen(byte index, byte value) {
        if (value == 1) {
            PlayerManager.players[index].frozen = false;
        } else {
            PlayerManager.players[index].frozen = true;
        }
        GameScreen.nextTurn();
    }

    /**
     * Sets only the dead flag. The player stays in the array and keeps being updated and drawn.
     */
    public static void setPlayerDead(byte index) {
        PlayerManager.players[index].dead = true;
        GameScreen.nextTurn();
    }

    /**
     * Draws in camera space first, with background, weather, map, players, bullets, effects and
     * animations, and then the turn HUD. The canvas is reset to screen space for the HUD before
     * the end, and around the chat bubbles and battle menu. The translation is restored before the
     * dialog popup. The star, boom, flash, fire and circle triggers advance here, so their timing
     * counts drawn frames.
     */
    @Override
    public final void render(BatchCanvas g) {
        InputManager.applyTransform(g);
        if (GameScreen.mode != 2) {
            GameMap.paintBackground(g);
        } else {
            g.setColor(6483442);
            g.fillRect(InputManager.camX, InputManager.camY, Game.screenWidth, Game.screenHeight, false);
        }
        if (this.turnEffect != null) {
            this.turnEffect.renderDots(g);
            this.turnEffect.renderFlakes(g);
        }
        GameMap.paint(g);
        for (int i = 0; i < this.floatTexts.size(); i++) {
            ((FloatingText) this.floatTexts.elementAt(i)).paint(g);
        }
        if (GameScreen.showAim) {
            AimRenderer.paint(g, InputManager.camX, InputManager.camY, Game.screenWidth, Game.screenHeight);
        }
        if (GameScreen.hideOthers) {
            g.setColor(16777215);
            g.fillRect(InputManager.camX, InputManager.camY, Game.screenWidth, Game.screenHeight, false);
        }
        for (int i = 0; i < GameScreen.bubbles.size(); i++) {
            Bubble bubble;
            if ((bubble = GameScreen.bubbles.elementAt(i)) != null) {
                // frameCount % 3 == 0 picks row 0 of the 28x15 bubble sheet and other frames row
                // 1, so row 0 shows one frame in three.
                int bubbleFrame = Game.frameCount % 3 == 0 ? 0 : 1;
                g.drawImage(Effect.bubbleImage, 0, bubbleFrame * 15, 28, 15, 0, bubble.x, bubble.y, BatchCanvas.HCENTER | BatchCanvas.BOTTOM, false);
            }
        }
        for (int i = 0; i < PlayerManager.players.length; i++) {
            // Players whose x lies within 75 pixels of either side of the view are painted, so
            // sprites at the edge are not clipped away. While hideOthers is set, only the local
            // player is drawn.
            if (PlayerManager.players[i] != null && PlayerManager.players[i].posX + 75 > InputManager.camX && PlayerManager.players[i].posX - 75 < InputManager.camX + Game.screenWidth && (!GameScreen.hideOthers || i == GameScreen.myPlayerIndex)) {
                PlayerManager.players[i].paint(g);
            }
        }
        for (int i = 0; i < PlayerManager.players.length; i++) {
            if (PlayerManager.players[i] != null && PlayerManager.players[i].frozen) {
                g.drawImageAt(Effect.freezeImage, PlayerManager.players[i].posX, PlayerManager.players[i].posY - 12, 3, false);
            }
        }
        GameScreen.particles.render(g);
        GameScreen.bulletManager.draw(g);
        if (GameMap.overlayVisible) {
            GameMap.paintOverlay(g);
        }
        for (int i = 0; i < GameScreen.effects.size(); i++) {
            GameScreen.effects.elementAt(i).paint(g);
        }
        for (int i = 0; i < GameScreen.animations.size(); i++) {
            Animation animation = GameScreen.animations.elementAt(i);
            Image image;
            // Frames are keyed "name_frame". A cached image is drawn. Failing that, bytes from
            // ResourceLoader are decoded and cached, to be drawn on a later frame. Otherwise the
            // frame is requested over the network.
            if ((image = Game.imageCache.get(animation.name + "_" + animation.frame)) != null) {
                g.drawImageAt(image, animation.x + animation.offsetX, animation.y + animation.offsetY, 3, false);
            }
            else {
                byte[] data;
                if ((data = ResourceLoader.readBytes(animation.name + "_" + animation.frame)) != null) {
                    Image loaded = Image.fromBytes(data, 0, data.length);
                    Game.imageCache.put(animation.name + "_" + animation.frame, loaded);
                }
                else {
                    Network.getInstance().requestAnimation(animation.name, animation.frame);
                }
            }
        }
        if (this.turnEffect != null) {
            this.turnEffect.render(g);
        }
        if (GameScreen.circleEffectOn) {
            g.setColor(16777215);
            g.drawOval(InputManager.camX + Game.screenWidth / 2 - this.circleRadius, InputManager.camY + Game.screenHeight / 2 - this.circleRadius, this.circleStep, this.circleStep, false);
            this.circleRadius += 30;
            this.circleStep += 60;
            if (this.circleRadius > Game.screenWidth + 100) {
                this.circleRadius = 0;
                this.circleStep = 0;
                final int[][] targetPoints = makeTargetPoints(GameScreen.circleX, GameScreen.circleY, 7);
                for (int i = 0; i < 7; i++) {
                    new Effect(targetPoints[0][i], targetPoints[1][i], (byte)7);
                }
                GameScreen.circleEffectOn = false;
            }
        }
        // Every second tick spawns an effect 20 pixels around the star point, and the effect stops
        // at tick 10, which makes five spawns. Boom spawns within 50 pixels for 30 ticks, 15
        // spawns, and flash and fire run 60 ticks, 30 spawns each.
        if (GameScreen.starEffectOn) {
            this.effectTick++;
            if (this.effectTick % 2 == 0) {
                int rx = GameScreen.starY + MathUtil.randomBetween(-20, 20);
                int ry = GameScreen.starX + MathUtil.randomBetween(-20, 20);
                new Effect(rx, ry, (byte) 8);
            }
            if (this.effectTick == 10) {
                this.effectTick = 0;
                GameScreen.starEffectOn = false;
            }
        }
        if (GameScreen.boomEffectOn) {
            this.effectTick++;
            if (this.effectTick % 2 == 0) {
                int rx = GameScreen.boomX + MathUtil.randomBetween(-50, 50);
                int ry = GameScreen.boomY + MathUtil.randomBetween(-50, 50);
                new Effect(rx, ry, (byte) 14);
            }
            if (this.effectTick == 30) {
                this.effectTick = 0;
                GameScreen.boomEffectOn = false;
            }
        }
        if (GameScreen.flashEffectOn) {
            this.effectTick++;
            if (this.effectTick % 2 == 0) {
                int rx = GameScreen.flashX + MathUtil.randomBetween(-50, 50);
                int ry = GameScreen.flashY + MathUtil.randomBetween(-50, 50);
                new Effect(rx, ry, (byte) 0);
            }
            if (this.effectTick == 60) {
                this.effectTick = 0;
                GameScreen.flashEffectOn = false;
            }
        }
        if (GameScreen.fireEffectOn) {
            this.effectTick++;
            if (this.effectTick % 2 == 0) {
                int rx = GameScreen.fireX + MathUtil.randomBetween(-50, 50);
                int ry = GameScreen.fireY + MathUtil.randomBetween(-50, 50);
                new Effect(rx, ry, (byte) 15);
            }
            if (this.effectTick == 60) {
                this.effectTick = 0;
                GameScreen.fireEffectOn = false;
            }
        }
        // debug grid every 100 pixels
        if (Game.isDebugMode()) {
            for (int i = 0; i < GameMap.width / 100; i++) {
                g.setColor(16711680);
                g.drawLine(100 * (i + 1), 0, 100 * (i + 1), GameMap.height, false);
                Fonts.tiny.drawString(g, String.valueOf(i), 50 + i * 100, Game.screenHeight / 2, 0);
            }
        }
        // blinking red border
        if (InputManager.alertMode == 2 && GameScreen.frameCounter / 2 % 2 == 0) {
            g.setColor(16711680);
            g.fillRect(InputManager.camX, InputManager.camY, Game.screenWidth, 10, false);
            g.fillRect(InputManager.camX, InputManager.camY + Game.screenHeight - 10, Game.screenWidth, 10, false);
            g.fillRect(InputManager.camX, InputManager.camY, 10, Game.screenHeight, false);
            g.fillRect(InputManager.camX + Game.screenWidth - 10, InputManager.camY, 10, Game.screenHeight, false);
        }
        if (!GameScreen.autoMode) {
            GameScreen.countdown.draw(g);
        }
        // The force values count only in player state 3 and read 0 otherwise. The move bar shows
        // (60 - moveDistance) * 100 / 60 percent, so moveDistance 15 gives 75. The force bar shows
        // force * 100 / 30, so force runs 0 to 30. The previous-force marker sits lastForce * 49 /
        // 30 pixels in, 24 for a force of 15.
        if (PlayerManager.isMyTurn() && PlayerManager.getCurPlayer() != null) {
            byte force = PlayerManager.getMyPlayer().getState() == 3 ? PlayerManager.getMyPlayer().force : (byte) 0;
            byte force2 = PlayerManager.getMyPlayer().getState() == 3 ? PlayerManager.getMyPlayer().force2 : (byte) 0;
            int moveDistance = PlayerManager.getMyPlayer().moveDistance;
            int lastForce = PlayerManager.getMyPlayer().lastForce;
            int lastForce2 = PlayerManager.getMyPlayer().lastForce2;
            // The bars are hidden while the item menu is open, with two or more fingers down, in
            // free camera mode 0, or while a shot is in flight.
            if (!this.itemMenuOpen && TouchTracker.getNumberFingerOnScreen() < 2 && InputManager.mode != 0 && !Player.shooting) {
                int centerX = InputManager.camX + (Game.screenWidth >> 1);
                int barY = InputManager.camY + Game.screenHeight - 25 + 5;
                if (joystick != null) {
                    joystick.drawFrameOpaque(1, centerX - 54 - 10, barY + 5, 3, 0, g, false);
                    joystick.drawFrameOpaque(3, centerX + 2 + 10, barY + 5, 3, 0, g, false);
                    joystick.drawScaled(0, centerX - 54 - 10, barY + 5, (60 - moveDistance) * 100 / 60, 0, g, true);
                    joystick.drawScaled(2, centerX + 2 + 10, barY + 5, force * 100 / 30, 0, g, true);
                    joystick.drawFrameOpaque(5, centerX - 53 - 10, barY - 7, 3, 0, g, true);
                    joystick.drawScaled(4, centerX - 54 - 10, barY - 7, PlayerManager.getMyPlayer().energy * 100 / 100, 0, g, true);
                    // marker of the previous shot's force
                    if (lastForce > 0) {
                        g.setColor(16482175);
                        g.drawLine(centerX + 2 + lastForce * 49 / 30 + 10, barY + 7, centerX + 2 + lastForce * 49 / 30 + 10, barY + 7 + 7, false);
                    }
                }
                // The second force bar for a dual shot sits 15 pixels above the first and uses
                // force2 and lastForce2 with the same scaling.
                if (PlayerManager.getMyPlayer().dualShot) {
                    int centerX2 = InputManager.camX + (Game.screenWidth >> 1);
                    int barY2 = InputManager.camY + Game.screenHeight - 25 - 15 + 5;
                    if (InputManager.mode != 0) {
                        joystick.drawFrame(3, centerX2 + 2 + 10, barY2 + 8, 0, 0, g);
                        joystick.drawScaled(2, centerX2 + 2 + 10, barY2 + 8, force2 * 100 / 30, 0, g, true);
                        if (lastForce2 > 0) {
                            g.setColor(16482175);
                            g.drawLine(centerX2 + 2 + lastForce2 * 49 / 30 + 10, barY2 + 10, centerX2 + 2 + lastForce2 * 49 / 30 + 10, barY2 + 8 + 9, false);
                        }
                    }
                }
                int angleX = InputManager.camX + (Game.screenWidth >> 1);
                int angleY = InputManager.camY + Game.screenHeight - 25 + 8;
                int angle = PlayerManager.getMyPlayer().angle;
                if (InputManager.mode != 0) {
                    g.drawImageAt(angleImg, angleX, angleY + 2, BatchCanvas.TOP | BatchCanvas.HCENTER, false);
                    // Angles of 90 and up are shown as 180 - angle, so 120 reads 60 and the
                    // readout stays in 0 to 90.
                    Fonts.blue.drawString(g, new StringBuilder().append(angle >= 90 ? 180 - angle : angle).toString(), angleX, angleY + 4, 2);
                }
            }
            PlayerManager.getMyPlayer().paintHud(g);
        }
        // Returns to screen space when it is not the local turn, or on tall screens. On a short
        // screen during the local turn, the later HUD is drawn in camera space.
        if (!PlayerManager.isMyTurn()) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        }
        else if (Game.tallScreen) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            // on-screen buttons
            if (!this.itemMenuOpen && TouchTracker.getNumberFingerOnScreen() < 2 && InputManager.mode != 0 && !Player.shooting) {
                // A and B sit side by side, 105 pixels apart, on a row 30 pixels above the bottom
                // less the right button's height. D and E are 35 pixels above and below, at x 97
                // between them. The fire button C is 1.5 image sizes in from the bottom-right
                // corner. The debug rectangles show the hit boxes, which are 30 pixels larger than
                // each image.
                int rowY = Game.screenHeight - btnRightImg.region.height - 30;
                btnAX = 45;
                btnAY = rowY;
                btnBX = 150;
                btnBY = rowY;
                btnCX = Game.screenWidth - (btnFireImg.region.width + btnFireImg.region.width / 2);
                btnCY = Game.screenHeight - (btnFireImg.region.height + btnFireImg.region.height / 2);
                btnDX = 97;
                btnDY = rowY - 35;
                btnEX = 97;
                btnEY = rowY + 35;
                if (Game.isDebugMode()) {
                    g.setColor(16765440);
                    g.fillRect(btnCX - 30 / 2, btnCY - 30 / 2, btnFireImg.region.getWidth() + 30, btnFireImg.region.getHeight() + 30, false);
                }
                if (this.btnCPressed) {
                    g.drawImageAt(btnFireImg, btnCX + 2, btnCY + 2, BatchCanvas.TOP | BatchCanvas.LEFT, false);
                } else {
                    g.drawImageAt(btnFireImg, btnCX, btnCY, BatchCanvas.TOP | BatchCanvas.LEFT, false);
                }
                if (Game.isDebugMode()) {
                    g.setColor(16765440);
                    g.fillRect(btnAX - btnLeftImg.region.width / 2 - 30 / 2, btnAY - btnLeftImg.region.height / 2 - 30 / 2, btnLeftImg.region.getWidth() + 30, btnLeftImg.region.getHeight() + 30, false);
                }
                if (this.btnAPressed) {
                    g.drawImageAt(btnLeftImg, btnAX + 2, btnAY + 2, BatchCanvas.VCENTER | BatchCanvas.HCENTER, false);
                } else {
                    g.drawImageAt(btnLeftImg, btnAX, btnAY, BatchCanvas.VCENTER | BatchCanvas.HCENTER, false);
                }
                if (Game.isDebugMode()) {
                    g.setColor(16765440);
                    g.fillRect(btnBX - btnRightImg.region.width / 2 - 30 / 2, btnBY - btnLeftImg.region.height / 2 - 30 / 2, btnRightImg.region.getWidth() + 30, btnRightImg.region.getHeight() + 30, false);
                }
                if (this.btnBPressed) {
                    g.drawImageAt(btnRightImg, btnBX + 2, btnBY + 2, BatchCanvas.VCENTER | BatchCanvas.HCENTER, false);
                } else {
                    g.drawImageAt(btnRightImg, btnBX, btnBY, BatchCanvas.VCENTER | BatchCanvas.HCENTER, false);
                }
                if (this.btnDPressed) {
                    g.drawImageAt(btnUpImg, btnDX + 2, btnDY + 2, BatchCanvas.VCENTER | BatchCanvas.HCENTER, false);
                } else {
                    g.drawImageAt(btnUpImg, btnDX, btnDY, BatchCanvas.VCENTER | BatchCanvas.HCENTER, false);
                }
                if (this.btnEPressed) {
                    g.drawImageAt(btnDownImg, btnEX + 2, btnEY + 2, BatchCanvas.VCENTER | BatchCanvas.HCENTER, false);
                } else {
                    g.drawImageAt(btnDownImg, btnEX, btnEY, BatchCanvas.VCENTER | BatchCanvas.HCENTER, false);
                }
            }
        }
        // Tall screens draw a titled panel and the grid in screen space. Other screens draw the
        // grid as a band in camera space.
        if (this.itemMenuOpen) {
            if (Game.tallScreen) {
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                drawHeader(g, Game.centerY - 65, 4, 130, Strings.itemsTitle());
                drawItemMenu(g, Game.centerX - 67, Game.centerY - 20);
                g.drawImageAt(MathUtil.menuIcon, 25, 5, 0, false);
            }
            else {
                drawItemMenu(g, InputManager.camX + (Game.centerX - 27), InputManager.camY + Game.centerY);
            }
        }
        // The result title sits at y 80 and the reward line at captionY, which rises after
        // endMatch.
        if (!GameScreen.statusText.equals("")) {
            Fonts.big.drawString(g, GameScreen.statusText, Game.screenWidth / 2, 80, BatchCanvas.HCENTER | BatchCanvas.VCENTER);
            Fonts.normalFont.drawString(g, Strings.rewardLabel() + ": " + this.statusValue + Strings.pointUnit(), Game.screenWidth / 2, this.captionY, BatchCanvas.HCENTER | BatchCanvas.VCENTER);
        }
        // The current player's name is drawn upper-cased at the top right in the red font for team
        // A, blue otherwise. On tall screens it sits 25 pixels lower. Bonus boxes show no name.
        if (PlayerManager.getCurPlayer() != null) {
            String name = PlayerManager.getCurPlayer().name;
            int top = Game.tallScreen ? 25 : 0;
            if (name != null && !(PlayerManager.getCurPlayer() instanceof BonusBox)) {
                (PlayerManager.getCurPlayer().isTeamA ? Fonts.red : Fonts.blue).drawString(g, name.toUpperCase(), Game.screenWidth - 16, top + 22, 2);
            }
        }
        // wind indicator
        if (InputManager.mode != 0) {
            g.drawImageAt(windImg, Game.screenWidth / 2, 22, 3, true);
            if (!this.blinkDown) {
                this.blinkTick++;
            } else {
                this.blinkTick--;
            }
            if (this.blinkTick > 5) {
                this.blinkDown = true;
            }
            if (this.blinkTick < 0) {
                this.blinkDown = false;
            }
            g.drawImageAt(wind2Img, Game.screenWidth / 2, 22, 3, true);
            if (windPower != 0) {
                int dx = 13 * MathUtil.cos(MathUtil.normalizeAngle(windAngle)) >> 10;
                int dy = 13 * MathUtil.sin(MathUtil.normalizeAngle(windAngle)) >> 10;
                g.drawImageAt(wind3Img, Game.screenWidth / 2 + 2 + dx, 22 - dy, BatchCanvas.VCENTER | BatchCanvas.HCENTER, true);
            }
            Fonts.normalFont.drawString(g, String.valueOf(windPower), Game.screenWidth / 2, 15, 3);
            Fonts.normalFont.drawString(g, Strings.windLabel() + ": " + windAngle, Game.screenWidth / 2, 45, 2);
        }
        // team panel and boss health
        if (PlayerManager.players != null & showTeamPanel) {
            Vector team = new Vector<>();
            Vector others = new Vector<>();
            for (int i = 0; i < PlayerManager.players.length; i++) {
                if (PlayerManager.players[i] != null) {
                    if (!PlayerManager.players[i].isBoss && !(PlayerManager.players[i] instanceof BonusBox)) {
                        team.addElement(PlayerManager.players[i]);
                    } else {
                        others.addElement(PlayerManager.players[i]);
                    }
                }
            }
            int center = Game.screenWidth / 2;
            if (team.size() > 0) {
                int startX = center - 40 - 38 - 8;
                for (int i = 0; i < team.size(); i++) {
                    Player member = (Player) team.elementAt(i);
                    int slotX = startX - i * 38;
                    int slotY = 5;
                    if (i > 3) {
                        slotX = startX - (i - 4) * 38;
                        slotY = 46;
                    }
                    slotY += 10;
                    if (member.isTeamA) {
                        g.setColor(16729156);
                    } else {
                        g.setColor(16768256);
                    }
                    g.drawRectOutline(slotX, slotY - 3, 30, 30, false);
                    int barY = slotY + 30 - 3 - 2;
                    if (member.getEquip() != null) {
                        member.getEquip().drawFirstSlot(slotX + 12, barY, 0, 0, g);
                        member.getEquip().drawEquippedRow(slotX + 12, barY, 0, 0, g);
                        member.getEquip().drawThirdSlot(slotX + 12, barY, 0, 0, g);
                    }
                    int barX = slotX + 1;
                    g.setColor(3355443);
                    g.fillRect(barX, barY - 2, 28, 3, false);
                    // hp is shown as a percent clamped to 0..100, and a maxHp of 0 shows full. The
                    // bar is percent * 28 / 100 pixels, so 50% fills 14.
                    int percent = 100;
                    if (member.maxHp > 0) {
                        if ((percent = member.hp * 100 / member.maxHp) < 0) {
                            percent = 0;
                        }
                        if (percent > 100) {
                            percent = 100;
                        }
                    }
                    int barWidth = percent * 28 / 100;
                    g.setColor(65280);
                    g.fillRect(barX, barY - 2, barWidth, 3, false);
                    g.setColor(6710886);
                    // The current player's slot gets an extra outline for 20 of every 40 frames,
                    // so it flashes.
                    if (PlayerManager.currentIndex >= 0 && PlayerManager.currentIndex < PlayerManager.players.length && PlayerManager.players[PlayerManager.currentIndex] == member && Game.frameCount % 40 < 20) {
                        g.setColor(16776960);
                        g.drawRectOutline(slotX, slotY - 3, 30, 30, false);
                    }
                }
            }
            // Only the first entry in others is shown, and kinds 32 and 33 get no bar. The percent
            // is worked out in long, since hp * 100 would pass the int range for hp above about 21
            // million.
            if (others.size() > 0) {
                int bossStart = center + 30;
                Player boss;
                if ((boss = (Player) others.elementAt(0)).kind != 32 && boss.kind != 33) {
                    int bossX = bossStart + 38;
                    int percent = 100;
                    if (boss.maxHp > 0) {
                        if ((percent = (int) (boss.hp * 100L / boss.maxHp)) < 0) {
                            percent = 0;
                        }
                        if (percent > 100) {
                            percent = 100;
                        }
                    }
                    // The bar's full width is half the frame image's width plus 16, scaled by the
                    // percent.
                    int barWidth = percent * (bossFrameImg.region.width / 2 + 16) / 100;
                    g.setColor(16729156);
                    g.fillRect(bossX + 58, 23, barWidth, bossFrameImg.region.height / 3, false);
                    g.drawImageAt(bossFrameImg, bossX - 2, 3, 0, false);
                    Image bossIcon = null;
                    // Kind 30 takes taThanImg and kind 31 antQueenImg. Other kinds are drawn
                    // without an icon.
                    if (boss.kind == 30) {
                        bossIcon = taThanImg;
                    } else if (boss.kind == 31) {
                        bossIcon = antQueenImg;
                    }
                    if (bossIcon != null) {
                        g.drawImageAt(bossIcon, bossX + 3, 6, 0, false);
                    }
                    Fonts.normalFont.drawString(g, boss.name, bossX + bossFrameImg.region.width / 2 - 16, 7, 2);
                    Fonts.normalFont.drawString(g, percent + "%", bossX + bossFrameImg.region.width / 2 + 30, bossFrameImg.region.height / 3 + 2, 1);
                }
            }
        }
        // free camera hint and arrows
        if (InputManager.mode == 0) {
            Fonts.normalFont.drawString(g, Strings.cameraHint(), Game.centerX, Game.centerY - 15, 2);
            int offset = 0;
            if (Game.frameCount % 10 > 4) {
                offset = 2;
            }
            g.drawImageAt(arrowImg, offset + 0, Game.centerY, BatchCanvas.LEFT | BatchCanvas.VCENTER, false);
            g.drawImage(arrowImg, 0, 0, arrowImg.region.getWidth(), arrowImg.region.getHeight(), 2, Game.screenWidth - offset, Game.centerY, BatchCanvas.VCENTER | BatchCanvas.RIGHT, false);
            g.drawImage(arrowImg, 0, 0, arrowImg.region.getWidth(), arrowImg.region.getHeight(), 5, Game.centerX, offset + 25, BatchCanvas.TOP | BatchCanvas.HCENTER, false);
            g.drawImage(arrowImg, 0, 0, arrowImg.region.getWidth(), arrowImg.region.getHeight(), 6, Game.centerX, Game.screenHeight - 30 - offset, BatchCanvas.BOTTOM | BatchCanvas.HCENTER, false);
        }
        // On short screens the camera icon is drawn bottom-right in camera space. On tall screens
        // the menu, chat and camera icons go along the top in screen space. In free camera mode
        // the camera icon blinks, visible while frameCount % 10 is above 5, four frames in ten.
        if (Game.activeDialog == null && !this.itemMenuOpen) {
            if (!Game.tallScreen) {
                if (InputManager.mode == 0) {
                    if (Game.frameCount % 10 > 5) {
                        g.drawImageAt(MathUtil.cameraIcon, InputManager.camX + Game.screenWidth - 20, InputManager.camY + Game.screenHeight - 18, 0, false);
                    }
                } else {
                    g.drawImageAt(MathUtil.cameraIcon, InputManager.camX + Game.screenWidth - 20, InputManager.camY + Game.screenHeight - 18, 0, false);
                }
            } else {
                int height = MathUtil.menuIcon.region.getHeight();
                if (InputManager.mode == 0) {
                    if (Game.frameCount % 10 > 5) {
                        g.drawImageAt(MathUtil.cameraIcon, Game.screenWidth - MathUtil.cameraIcon.region.getWidth() - 5, height + 5, 0, false);
                    }
                } else {
                    g.drawImageAt(MathUtil.menuIcon, 20, height + 5, 0, false);
                    g.drawImageAt(Globals.chatButton, 70, height + 5, 0, false);
                    g.drawImageAt(MathUtil.cameraIcon, Game.screenWidth - MathUtil.cameraIcon.region.getWidth() - 5, height + 5, 0, false);
                }
            }
        }
        // send the typed chat message
        if (!MathUtil.isBlank(chatField.getText()) && this.chatPending) {
            this.chatPending = false;
            if (this.chatCooldown == 0) {
                String text = chatField.getText();
                Network.getInstance().sendChat(text);
                chatField.setText("");
                this.addChatLine(GameData.player.id, text);
                showChatBubble(GameData.player.id, text, 90);
                this.chatCooldown = this.chatTimer;
            } else {
                chatField.setText("");
            }
            clearInput();
        }
        // The line slides in from the right. shift counts frames since the line started, capped at
        // 10, and halves the screen width that many times. On a 480-wide screen x goes 240, 120,
        // 60 and so on, reaching 0 by shift 9, and the line then rests at x 3.
        if (this.chatLines.size() != 0) {
            String line = (String) this.chatLines.elementAt(0);
            int shift;
            if ((shift = this.chatDuration - this.chatTimer) > 10) {
                shift = 10;
            }
            int lineX = Game.screenWidth;
            for (int i = 0; i < shift; i++) {
                lineX >>= 1;
            }
            Fonts.normalFont.drawString(g, line, lineX + 3, Game.screenHeight - 14, 0);
        }
        // player popup: view info / add friend
        if (this.tradeMenuOpen && this.tradeTarget != null) {
            if (this.menuX + 120 > Game.screenWidth) {
                this.menuX = Game.screenWidth - 120 - 10;
            }
            if (this.menuY + 80 > Game.screenHeight) {
                this.menuY = Game.screenHeight - 80 - 10;
            }
            g.setColor(-872415232);
            g.fillRect(this.menuX, this.menuY, 120, 80, false);
            g.setColor(-1);
            g.drawRectOutline(this.menuX, this.menuY, 120, 80, false);
            Fonts.normalFont.drawString(g, this.tradeTarget.name, this.menuX + 120 / 2, this.menuY, BatchCanvas.HCENTER | BatchCanvas.VCENTER);
            int infoY = this.menuY + 15;
            g.setColor(3355443);
            g.fillRect(this.menuX + 5, infoY, 110, 30, false);
            g.setColor(16777215);
            g.drawRectOutline(this.menuX + 5, infoY, 110, 30, false);
            Fonts.normalFont.drawString(g, "Xem thông tin", this.menuX + 120 / 2, infoY + 30 / 3, BatchCanvas.HCENTER | BatchCanvas.VCENTER);
            int friendY = infoY + 30 + 5;
            g.setColor(3355443);
            g.fillRect(this.menuX + 5, friendY, 110, 30, false);
            g.setColor(16777215);
            g.drawRectOutline(this.menuX + 5, friendY, 110, 30, false);
            Fonts.normalFont.drawString(g, "Kết bạn", this.menuX + 120 / 2, friendY + 30 / 3, BatchCanvas.HCENTER | BatchCanvas.VCENTER);
        }
        // Debug overlay: fps, camera mode, the shooting flag during the local turn, and the first
        // touch point.
        if (Game.isDebugMode()) {
            int debugX = Game.screenWidth - 2 - Fonts.debug.stringWidth(FrameStats.sampleText);
            int debugY = Game.screenHeight - (Fonts.debug.getHeight() << 1);
            Fonts.debug.drawString(g, String.valueOf(FrameStats.fps), debugX, debugY, 2, false);
            Fonts.debug.drawString(g, new StringBuilder("CAM: ").append(InputManager.getMode()).toString(), debugX, debugY - 15, 2, false);
            if (PlayerManager.isMyTurn()) {
                Fonts.debug.drawString(g, new StringBuilder("SHOOT: ").append(Player.shooting).toString(), debugX, debugY - 30, 2, false);
            }
            if (Game.touchDown[0]) {
                Fonts.tiny.drawString(g, Game.touchX[0] + "/" + Game.touchY[0], Game.touchX[0], Game.touchY[0] - 15, 2, false);
            }
        }
        // the chat bubbles, placed in screen coordinates
        int screenX = g.getTranslateX();
        // The current translation is saved and cleared, so chat bubbles and the battle menu are
        // drawn at fixed screen positions. It is restored afterwards so the dialog popup draws as
        // before.
        int screenY = g.getTranslateY();
        g.translate(-screenX, -screenY);
        for (int i = 0; i < Game.chatBubbles.size(); i++) {
            Game.chatBubbles.elementAt(i).draw(g);
        }
        // the battle menu, one row a button, the selected one lit
        if (Game.roomState.visible) {
            RoomState room = Game.roomState;
            int rowHeight = Game.tallScreen ? 30 : 24;
            BaseScreen.drawPanel(room.x, room.y, room.width, room.height, g);
            for (int i = 0; i < room.items.size(); i++) {
                if (i == room.selected) {
                    g.setColor(16767817);
                    g.fillRect(room.x + 2, room.y + 2 + i * rowHeight, room.width - 4, rowHeight, false);
                }
                Fonts.big.drawString(g, ((MenuButton) room.items.elementAt(i)).label, room.x + room.width / 2,
                        room.y + 2 + i * rowHeight + (rowHeight - Fonts.big.getHeight()) / 2, 2);
            }
        }
        g.translate(screenX, screenY);
        if (Game.activeDialog != null) {
            BaseScreen.paintPopup(g);
        }
    }

    /**
     * windAngle is the normalised angle of (x, -y), with y negated for screen coordinates.
     * windPower is MathUtil.sqrt of the squared length, so a wind of (3, 4) passes 25.
     */
    public static void setWind(int windX, int windY) {
        GameScreen.windX = windX;
        GameScreen.windY = windY;
        windAngle = MathUtil.normalizeAngle(MathUtil.angle(GameScreen.windX, -GameScreen.windY));
        int x = GameScreen.windX;
        int y = GameScreen.windY;
        windPower = MathUtil.sqrt(x * x + y * y);
    }

    /**
     * Keeps the previous screen and unlocks input, then calls the base show directly, so this
     * class's show override does not run here.
     */
    @Override
    public final void enter(BaseScreen screen) {
        previousScreen = screen;
        BaseScreen.inputLocked = false;
        super.show();
    }

    /**
     * Unlocks input after the base show, clearing the lock that resetScreen sets.
     */
    @Override
    public final void show() {
        super.show();
        BaseScreen.inputLocked = false;
    }

    /**
     * On short screens a band the width of the screen is filled behind the grid, in camera space.
     * Lock flags go to the grid only in gameMode 7. The select and close labels sit at the bottom
     * corners of the view.
     */
    private static void drawItemMenu(final BatchCanvas canvas, final int x, final int y) {
        if (!Game.tallScreen) {
            canvas.setColor(16767817);
            canvas.fillRect(InputManager.camX, y - 1, Game.screenWidth, Game.tallScreen ? 43 : 36, false);
        }
        Icon.drawGrid(canvas, PlayerManager.getMyPlayer().items, GameScreen.selectedItem, x, y, Game.tallScreen, (Globals.gameMode == 7) ? GameScreen.itemLocks : null);
        Fonts.normalFont.drawString(canvas, Strings.selectLabel(), InputManager.camX + 5, InputManager.camY + Game.screenHeight - Fonts.tiny.getHeight() - 4, 0);
        Fonts.normalFont.drawString(canvas, Strings.closeLabel(), InputManager.camX + Game.screenWidth - 5, InputManager.camY + Game.screenHeight - Fonts.tiny.getHeight() - 4, 1);
    }

    // A panel of columns 40-pixel cells, centred across, from top down by height, titled.
    private static void drawHeader(BatchCanvas g, int top, int columns, int height, String title) {
        // For four columns, as the item menu uses, the width is 170, so the panel runs from
        // centerX - 85 to centerX + 85.
        int width = columns * 40 + 10;
        BaseScreen.drawPanel(Game.centerX - width / 2, top, width, height, g);
        Fonts.titleFont.drawString(g, title, Game.centerX, top + 3, 2);
    }

    /**
     * The name comes from the player list in gameMode 7 and from Game.state otherwise. The timer
     * starts only when idle, so a new line waits behind the one showing.
     */
    public void addChatLine(int userId, String text) {
        if (Globals.gameMode != 7) {
            this.chatLines.addElement(Game.state.nameOf(userId) + ": " + text);
        } else {
            this.chatLines.addElement(PlayerManager.getPlayerName(userId) + ": " + text);
        }
        if (this.chatTimer == 0) {
            this.chatTimer = this.chatDuration;
        }
    }

    /**
     * The bubble goes 30 pixels above the player, turned into screen coordinates by subtracting
     * the camera position. It is passed 90 as its first argument. Nothing is added when the id
     * matches no player.
     */
    public static void showChatBubble(int userId, String text, int duration) {
        ChatBubble bubble = new ChatBubble();
        Player player;
        if ((player = PlayerManager.findPlayerById(userId)) != null) {
            bubble.show(90, player.posX - InputManager.camX, player.posY - InputManager.camY - 30, text);
            Game.chatBubbles.addElement(bubble);
        }
    }

    /**
     * Unloads map data, then asks the JVM for a garbage collection.
     */
    public static void releaseResources() {
        GameMap.unload();
        System.gc();
    }

    /**
     * Ignored while input is locked. In player mode 1, keys reach the local player once 550 ms
     * have passed after nextInputTime. Key slot 5 held during the local turn fires and clears
     * input, then the base class handles the key as well.
     */
    @Override
    public final void onKeyPressed(final int key, final int x, final int y) {
        if (BaseScreen.inputLocked) {
            return;
        }
        if (InputManager.mode == 1 && Clock.now() - this.nextInputTime > 550L) {
            PlayerManager.players[GameScreen.myPlayerIndex].onInput(key, x, y);
        }
        if (Game.keyPressed[5] && GameScreen.playerManager != null && PlayerManager.isMyTurn()) {
            PlayerManager.getMyPlayer().fire();
            BaseScreen.clearInput();
        }
        super.onKeyPressed(key, x, y);
    }

    /**
     * Acts only with both menus closed, 300 ms clear of both time stamps, and in player mode 1.
     * The press always reaches the local player first. The buttons are then tested in the order A,
     * B, D, E, C, and the first hit during the local turn marks that button pressed.
     */
    @Override
    public final void onPointerPressed(int x, int y, int pointer) {
        if (BaseScreen.inputLocked) {
            return;
        }
        if (!this.itemMenuOpen && !this.menuOpen && Clock.now() - this.nextInputTime >= 300L && Clock.now() - this.lastTouchTime >= 300L && InputManager.mode == 1) {
            PlayerManager.players[GameScreen.myPlayerIndex].onPointerPressed(x, y, pointer);
            // A hit box is the image centred on the button with 15 extra pixels on each side. The
            // fire button's box starts 15 pixels before its top-left corner instead.
            if (Game.hitTest(btnAX - btnLeftImg.region.width / 2 - 30 / 2, btnAY - btnLeftImg.region.height / 2 - 30 / 2, btnLeftImg.region.getWidth() + 30, btnLeftImg.region.getHeight() + 30, pointer) && PlayerManager.isMyTurn()) {
                this.btnAPressed = true;
                return;
            }
            if (Game.hitTest(btnBX - btnRightImg.region.width / 2 - 30 / 2, btnBY - btnLeftImg.region.height / 2 - 30 / 2, btnRightImg.region.getWidth() + 30, btnRightImg.region.getHeight() + 30, pointer) && PlayerManager.isMyTurn()) {
                this.btnBPressed = true;
                return;
            }
            if (Game.hitTest(btnDX - btnUpImg.region.width / 2 - 30 / 2, btnDY - btnUpImg.region.height / 2 - 30 / 2, btnUpImg.region.getWidth() + 30, btnUpImg.region.getHeight() + 30, pointer) && PlayerManager.isMyTurn()) {
                this.btnDPressed = true;
                return;
            }
            if (Game.hitTest(btnEX - btnDownImg.region.width / 2 - 30 / 2, btnEY - btnDownImg.region.height / 2 - 30 / 2, btnDownImg.region.getWidth() + 30, btnDownImg.region.getHeight() + 30, pointer) && PlayerManager.isMyTurn()) {
                this.btnEPressed = true;
                return;
            }
            if (Game.hitTest(btnCX - 30 / 2, btnCY - 30 / 2, btnFireImg.region.getWidth() + 30, btnFireImg.region.getHeight() + 30, pointer) && PlayerManager.isMyTurn()) {
                this.btnCPressed = true;
            }
        }
    }

    /**
     * Ignored with a menu open or within 300 ms of either time stamp. Drags with two or more
     * fingers do nothing here. In mode 1 the drag goes to the local player. In mode 0 it pans the
     * camera. Exceptions inside are dropped, and the base handler still runs.
     */
    @Override
    public final void onPointerDragged(int x, int y, int pointer) {
        if (BaseScreen.inputLocked) {
            return;
        }
        if (!this.itemMenuOpen && !this.menuOpen && Clock.now() - this.nextInputTime >= 300L && Clock.now() - this.lastTouchTime >= 300L) {
            try {
                if (PlayerManager.isMyTurn() || !(PlayerManager.players[PlayerManager.currentIndex] instanceof BonusBox)) {
                    if (TouchTracker.getNumberFingerOnScreen() >= 2) {
                        if (InputManager.mode == 1 && pointer == 1) {
                        }
                    } else {
                        if (InputManager.mode == 1) {
                            PlayerManager.players[GameScreen.myPlayerIndex].onPointerDragged(pointer);
                        }
                        if (InputManager.mode == 0) {
                            int deltaX = x - Game.lastTouchX[pointer];
                            int deltaY = y - Game.lastTouchY[pointer];
                            // free camera moves opposite to the drag
                            if (deltaX > 1) {
                                // The camera target moves a quarter of the drag, against its
                                // direction. A 20-pixel drag to the right lowers targetX by 5.
                                // Moves of one pixel or less are ignored.
                                InputManager.targetX -= Math.abs(deltaX) >> 2;
                            } else if (deltaX < -1) {
                                InputManager.targetX += Math.abs(deltaX) >> 2;
                            }
                            if (deltaY > 1) {
                                InputManager.targetY -= Math.abs(deltaY) >> 2;
                            } else if (deltaY < -1) {
                                InputManager.targetY += Math.abs(deltaY) >> 2;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
            super.onPointerDragged(x, y, pointer);
        }
    }

    /**
     * Releases are handled in priority order: open popup, team panel tap, player release, item
     * menu, battle menu or menu icon, then the chat and camera hotspots. Every release clears all
     * five button-pressed flags first.
     */
    @Override
    public final void onPointerReleased(int x, int y, int pointer) {
        if (BaseScreen.inputLocked) {
            return;
        }
        this.btnEPressed = false;
        this.btnDPressed = false;
        this.btnCPressed = false;
        this.btnBPressed = false;
        this.btnAPressed = false;

        // player popup is open: handle its buttons, then close it
        if (this.tradeMenuOpen) {
            // Any release while the popup is open closes it. A release on one of its buttons runs
            // that action first.
            int choice = this.menuButtonAt(x, y);
            if (choice >= 0) {
                this.executeTradeMenuAction(choice);
                this.tradeMenuOpen = false;
                this.tradeTarget = null;
                return;
            }
            this.tradeMenuOpen = false;
            this.tradeTarget = null;
            return;
        }

        // tap on the team panel opens the player popup
        Player tappedPlayer = this.playerAt(x, y);
        // A tap on another player's panel slot or the boss bar opens the popup at the tap point.
        // Tapping the local player's own slot falls through.
        if (tappedPlayer != null && tappedPlayer != PlayerManager.players[GameScreen.myPlayerIndex]) {
            this.tradeTarget = tappedPlayer;
            this.tradeMenuOpen = true;
            this.menuX = x;
            this.menuY = y;
            return;
        }

        if (InputManager.mode == 1 && !this.itemMenuOpen) {
            PlayerManager.players[GameScreen.myPlayerIndex].onPointerReleased();
        }

        // item menu
        if (this.itemMenuOpen) {
            // Each return from the item menu pushes nextInputTime 550 ms ahead, which blocks the
            // next press and drag for about 850 ms.
            if (!Game.hitTest(x - 50, y - 50, 210, 130, pointer)) {
                this.nextInputTime = Clock.now() + 550L;
                return;
            }
            this.itemMenuOpen = true;
            this.nextInputTime = Clock.now() + 550L;
            int itemCount = PlayerManager.getMyPlayer().items.length;
            int gridX = Game.centerX - 80;
            int gridY = Game.centerY - 33;
            int slot;
            // 4 columns x 2 rows of 40 pixel cells
            if (Game.hitTest(gridX, gridY, 170, 90, pointer) && (slot = ((y - gridY) / 40 << 2) + (x - gridX) / 40) >= 0 && slot <= 7) {
                if (slot != GameScreen.selectedItem) {
                    GameScreen.selectedItem = slot;
                } else if (Game.tapped) {
                    int[] items = PlayerManager.getMyPlayer().items;
                    // Tutorial path: the item is used with the flag set to true, and item id 0
                    // also adds 30 hp to player 0.
                    if (GameScreen.autoMode) {
                        clearInput();
                        PlayerManager.getMyPlayer().useItem(items[GameScreen.selectedItem], true, GameScreen.selectedItem);
                        if (items[GameScreen.selectedItem] == 0) {
                            PlayerManager.players[0].hp += 30;
                        }
                        this.itemMenuOpen = false;
                        this.nextInputTime = Clock.now() + 300L;
                    } else {
                        MathUtil.log(new StringBuilder("itemList: ").append(items.length).toString());
                        for (int i = 0; i < items.length; i++) {
                            MathUtil.log(new StringBuilder("itemList: ").append(i).append("_value_").append(items[i]).toString());
                        }
                        MathUtil.log(new StringBuilder("index/idItem/ItemUsed: ").append(GameScreen.selectedItem).append("/").append(items[GameScreen.selectedItem]).append("/").append(PlayerManager.getMyPlayer().usedItem).toString());
                        // An item already used this turn (usedItem not -1), or a slot holding -1
                        // or -2, just closes the menu.
                        if (PlayerManager.getMyPlayer().usedItem != -1 || items[GameScreen.selectedItem] == -2 || items[GameScreen.selectedItem] == -1) {
                            this.itemMenuOpen = false;
                            return;
                        }
                        // Use needs the local turn, and in gameMode 7 a nonzero lock entry for the
                        // slot. Otherwise the menu stays open and input is cleared.
                        if (PlayerManager.isMyTurn() && (Globals.gameMode != 7 || GameScreen.itemLocks[GameScreen.selectedItem] != 0)) {
                            PlayerManager.getMyPlayer().useItem(items[GameScreen.selectedItem], false, GameScreen.selectedItem);
                            this.itemMenuOpen = false;
                            this.nextInputTime = Clock.now() + 300L;
                        }
                        clearInput();
                    }
                }
            }
            // A release outside the grid plus a 50-pixel margin closes the menu.
            if (!Game.hitTest(gridX - 50, gridY - 50, 210, 130, pointer) && this.itemMenuOpen) {
                this.itemMenuOpen = false;
                this.nextInputTime = Clock.now() + 550L;
            }
            return;
        }

        if (Game.roomState.visible) {
            RoomState room = Game.roomState;
            int selected;
            // The row is (y - room.y) / 30. A first tap selects a row, and a tap on the already
            // selected row hides the menu and then runs its action.
            if (Game.hitTest(room.x, room.y, room.width, room.height, pointer) && (selected = (y - room.y) / 30) >= 0 && selected < room.items.size()) {
                if (room.selected != selected) {
                    room.selected = selected;
                } else {
                    room.visible = false;
                    ((MenuButton) room.items.elementAt(room.selected)).action.run();
                }
            }
        } else if (Game.hitTest(0, 0, 50, 50, pointer)) {
            // touch at menu icon
            this.menuOpen = true;
            // The menu at the top-left 50x50 icon is rebuilt on each open. Items, Skip and Retry
            // appear only when their turn conditions hold. The entry labelled LỰC MAX sets the
            // local force to 30.
            Vector items = new Vector<>();
            items.addElement(new MenuButton(Strings.menuQuit(), () -> resetScreen()));
            items.addElement(new MenuButton("LỰC MAX", () -> PlayerManager.getMyPlayer().force = 30));
            if (PlayerManager.isMyTurn()) {
                items.addElement(new MenuButton(Strings.menuItems(), () -> itemMenuOpen = true));
            }
            if (PlayerManager.isMyTurn() && PlayerManager.getCurPlayer().canSkip && !PlayerManager.getCurPlayer().skipped) {
                items.addElement(new MenuButton(Strings.menuSkip(), () -> PlayerManager.getCurPlayer().skipped = true));
            }
            items.addElement(new MenuButton(Strings.menuAim(), () -> showAim = !showAim));
            if (PlayerManager.isMyTurn() && !autoMode && !BulletPattern.active && PlayerManager.getMyPlayer().canRetry && this.retryCount > 0) {
                items.addElement(new MenuButton(Strings.menuRetry(), () -> retryCount--));
            }
            items.addElement(new MenuButton(Strings.menuClose(), () -> menuOpen = false));
            RoomState room = Game.roomState;
            int btnHeight = Game.tallScreen ? 30 : 24;
            room.items = items;
            room.width = 0;
            room.height = 0;
            for (int i = 0; i < items.size(); i++) {
                MenuButton button = (MenuButton) items.elementAt(i);
                int w;
                if ((w = Fonts.big.stringWidth(button.label)) > room.width) {
                    room.width = w;
                }
                room.height += btnHeight;
            }
            // The width is the widest label plus 10, at least 100, and the height is rows times
            // the row height plus 4. Five rows on a tall screen give 154. Subtraction binds before
            // the shift, so the y line centres the menu vertically.
            room.width += 10;
            if (room.width < 100) {
                room.width = 100;
            }
            room.height += 4;
            room.x = (Game.screenWidth >> 1) - (room.width >> 1);
            room.y = Game.screenHeight - room.height >> 1;
            room.bottom = Game.screenHeight - 24;
            room.visible = true;
            room.selected = 0;
        }
        // While the battle menu is visible the chat and camera hotspots are skipped, so one tap
        // cannot open the menu and also hit them.
        this.menuOpen = Game.roomState.visible;
        if (Game.roomState.visible) {
            return;
        }
        // The chat hotspot covers x 60 to 120 along the top. It only marks the send as pending and
        // opens the field, and render sends the text later.
        if (Game.hitTest(60, 0, 60, 60, pointer)) {
            // chat button
            this.chatPending = true;
            GameScreen.chatField.open();
        }
        // camera toggle
        if (PlayerManager.getCurPlayer() != null && Game.hitTest(Game.screenWidth - 50, 0, 50, 50, pointer)) {
            if (InputManager.mode != 0) {
                if (!(PlayerManager.getCurPlayer() instanceof BonusBox) && Game.hitTest(Game.screenWidth - 50, 0, 50, 50, pointer)) {
                    InputManager.mode = 0;
                    clearInput();
                    return;
                }
            } else if (InputManager.mode == 0) {
                if (BulletPattern.active && GameScreen.bulletManager.bullets.size() > 0) {
                    GameScreen.inputManager.setBulletMode(GameScreen.bulletManager.bullets.elementAt(0));
                    return;
                }
                GameScreen.inputManager.setPlayerMode(PlayerManager.currentIndex);
            }
        }
    }

    // index of the popup button under (x, y): 0 info, 1 add friend, -1 none
    private int menuButtonAt(int x, int y) {
        // All bounds are inclusive. Any point off both buttons, or with no popup open, gives -1.
        if (this.tradeMenuOpen && this.tradeTarget != null) {
            if (x >= this.menuX && x <= this.menuX + 120 && y >= this.menuY && y <= this.menuY + 80) {
                int infoY = this.menuY + 15;
                int friendY = infoY + 30 + 5;
                int left = this.menuX + 5;
                int right = this.menuX + 120 - 10;
                if (x >= left && x <= right && y >= infoY && y <= infoY + 30) {
                    return 0;
                }
                if (x >= left && x <= right && y >= friendY && y <= friendY + 30) {
                    return 1;
                }
                return -1;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Choice 1 only adds a local chat line. One text is used when the target's id is the local
     * player's, and another naming the target otherwise.
     */
    private void executeTradeMenuAction(int choice) {
        if (this.tradeTarget != null) {
            switch (choice) {
                case 0:
                    break;
                case 1:
                    if (this.tradeTarget.id == GameData.player.id) {
                        this.addChatLine(GameData.player.id, "Không thể kết bạn với chính mình!");
                        break;
                    }
                    this.addChatLine(GameData.player.id, new StringBuilder("Đã gửi lời mời kết bạn đến ").append(this.tradeTarget.name).toString());
                    break;
                default:
                    break;
            }
        }
    }

    // player shown in the team panel or boss bar under (x, y)
    private Player playerAt(int x, int y) {
        // Repeats render's panel layout to find the slot or boss bar under a point, so both must
        // change together. The boss box spans bossX - 2 to bossX plus the bar width, and y from 3
        // to the bar height plus 5.
        if (PlayerManager.players != null && showTeamPanel) {
            Vector team = new Vector<>();
            Vector others = new Vector<>();
            for (int i = 0; i < PlayerManager.players.length; i++) {
                if (PlayerManager.players[i] != null) {
                    if (!PlayerManager.players[i].isBoss && !(PlayerManager.players[i] instanceof BonusBox)) {
                        team.addElement(PlayerManager.players[i]);
                    } else {
                        others.addElement(PlayerManager.players[i]);
                    }
                }
            }
            int center = Game.screenWidth / 2;
            if (team.size() > 0) {
                int startX = center - 40 - 38 - 8;
                for (int i = 0; i < team.size(); i++) {
                    Player member = (Player) team.elementAt(i);
                    int slotX = startX - i * 38;
                    int slotY = 5;
                    if (i > 3) {
                        slotX = startX - (i - 4) * 38;
                        slotY = 46;
                    }
                    slotY += 10;
                    if (x >= slotX && x <= slotX + 30 && y >= slotY - 3 && y <= slotY + 30) {
                        return member;
                    }
                }
            }
            if (others.size() > 0) {
                int bossStart = center + 30;
                Player boss = (Player) others.elementAt(0);
                int bossX = bossStart + 38;
                int barWidth = bossFrameImg.region.width / 2 + 16;
                int barHeight = bossFrameImg.region.height / 3;
                if (x >= bossX - 2 && x <= bossX + barWidth && y >= 3 && y <= barHeight + 5) {
                    return boss;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    // The lobby's pictures: the room list's background and its room icons (12x14 frames, one under
    // the other), and the map grid's marker.
    public static Image roomBgImg = Image.load("/x" + BatchCanvas.scale + "/gui/roomBg.png");
    /**
     * These initialisers run after the static block, in textual order, and have no try around
     * them. Any exception thrown by Image.load here fails class initialisation.
     */
    public static Image roomIconImg = Image.load("/x" + BatchCanvas.scale + "/gui/roomIcon.png");
    public static Image pointImg = Image.load("/x" + BatchCanvas.scale + "/gui/point.png");
}
