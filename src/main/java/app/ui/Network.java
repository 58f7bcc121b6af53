package app.ui;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import app.canvas.MessageQueue;
import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.draw.BulletConfig;
import app.world.GameMap;
import app.game.Game;
import app.game.GameData;
import app.core.PlayerData;
import app.team.EquipScreen;
import app.team.GameScreen;
import app.team.OptionsScreen;
import app.team.PetEquipScreen;
import app.team.TeamRequestScreen;
import app.team.ClanScreen;
import app.core.NpcDef;
import app.team.MainMenuScreen;
import app.team.BaseScreen;
import app.team.BoardListScreen;
import app.team.GameState;
import app.team.RoomListScreen;
import app.team.LobbyScreen;
import app.core.RoomState;
import app.core.Stats;
import app.model.Message;
import app.canvas.SoundManager;
import app.core.ItemInfo;
import app.fx.FloatingText;
import app.res.Player;
import app.res.PlayerManager;
import app.session.Session;
import app.team.Globals;
import app.assets.ItemData;
import app.assets.ItemGroup;
import app.assets.ItemSet;
import app.assets.ItemType;
import app.core.BossImage;
import app.core.ImageStore;
import app.team.GearScreen;
import app.team.InventoryScreen;
import app.team.InfoScreen;
import app.team.AdScreen;
import app.team.BoardScreen;
import app.team.MissionScreen;
import app.core.MessageBadge;
import app.core.InfoBanner;
import app.core.MissionInfo;
import app.core.MessageBox;
import app.team.TopUpScreen;
import app.core.Labels;
import app.core.StatRecord;
import app.store.Purchases;
import game.shop.ExchangeScreen;
import game.shop.ShopCoinScreen;

/**
 * The client's connection to the game server. Requests are written on the caller's thread; a
 * daemon thread connects and reads the server's messages onto a MessageQueue, and
 * processMessages, run once a frame by the render loop, hands each to its consumer on the render
 * thread. Payloads are listed beside each command (the stand-in server uses the same constants).
 */
public final class Network {
    // Requests, client to server.
    /** byte provider, String agent, String name, String password. */
    public static final byte LOGIN = 1;
    /** No payload; the client closes the connection after it. */
    public static final byte LOGOUT = 2;
    /** String old password, String new password. */
    public static final byte CHANGE_PASSWORD = 3;
    /** String code. */
    public static final byte GIFT_CODE = 4;
    /** byte channel, String password: enter the lobby. */
    public static final byte JOIN_LOBBY = 5;
    /** byte command (0 list, 1 open the row's section, 2 go to a room number), int value, String text ("" for none). */
    public static final byte CUSTOM_MATCH = 6;
    /** int room id, int room number, String password. */
    public static final byte JOIN_ROOM = 7;
    /** byte round. */
    public static final byte BOARD_LIST = 8;
    /** byte round, int board id, String password. */
    public static final byte JOIN_BOARD = 9;
    /** byte level id: a map of the level grid. */
    public static final byte SELECT_ROOM = 10;
    /** No payload: the battle menu opens. */
    public static final byte BATTLE_MENU = 11;
    /** byte mode: 0 the arena menu, 1..5 a battle of that row's size. */
    public static final byte PLAY_MODE = 12;
    /** byte arena level, int value. */
    public static final byte ARENA = 13;
    /** No payload: the tutorial match. */
    public static final byte AUTO_PLAY = 14;
    /** No payload: back to the lobby after leaving a battle. */
    public static final byte LOBBY = 15;
    /** No payload: the player quits the battle. */
    public static final byte LEAVE = 16;
    /** short x, short y: the local player's position at the start of a turn. */
    public static final byte POSITION = 17;
    /** byte count, count x (int angle, int bullet id; -1 for a miss): the shot's hit records. */
    public static final byte RECORDS = 18;
    /** No payload: the shooter's shot is over. */
    public static final byte TURN_END = 19;
    /** int turn id. */
    public static final byte NEXT_TURN = 20;
    /** No payload: the local player's turn timed out. */
    public static final byte PLAYER_RESET = 21;
    /** String text. */
    public static final byte CHAT = 22;
    /** String animation name, int frame. */
    public static final byte ANIMATION = 23;
    /** byte kind (0 item icon, 5 pet animation frame, 6 versioned image), int a, int b, byte count, count x String name. */
    public static final byte RESOURCE = 24;
    /** String boss name, int frame. */
    public static final byte BOSS_FRAME = 25;
    /** short icon id. */
    public static final byte ICON = 26;
    /** byte character index (after the free slots), byte currency (0 coins, 1 gems). */
    public static final byte BUY_CHARACTER = 27;
    /** byte character slot. */
    public static final byte SELECT_CHARACTER = 28;
    /** byte action (0 use, 2 wear), byte count, count x (int item id, byte quantity or worn slot). */
    public static final byte ITEM_ACTION = 29;
    /** byte action (1 drop), byte count, count x int item id, short target, byte option. */
    public static final byte ITEM_UNEQUIP = 30;
    /** int rank: the pet item to equip. */
    public static final byte PET_SELECT = 31;
    /** No payload: the bag, opened on the current character's gear. */
    public static final byte SHOP_EQUIP = 32;
    /**
     * byte action (0 the bag, opened on its items; 1 buy), byte currency (0 coins), int item id (the
     * bag's item to buy one more of), byte count: the item shop.
     */
    public static final byte SHOP_ITEMS = 33;
    /** byte action (0 list, 1 buy), byte currency (0 coins, 1 gems), byte kind: the exchange shop. */
    public static final byte SHOP_LIST = 34;
    /** byte action (0 list, 1 buy), int variant, int quantity: the coin shop. */
    public static final byte COIN_SHOP = 35;
    /** byte variant, byte action, byte option: the coin shop's entry for a pet item. */
    public static final byte PET_PREVIEW = 36;
    /** byte kind: the team search list. */
    public static final byte FIND_TEAM = 37;
    /** byte kind, int page: a page of a team list. */
    public static final byte TEAM_PAGE = 38;
    /** int page: a page of the list shown last. */
    public static final byte TEAM_LIST_PAGE = 39;
    /** byte page, int team id: the team's members. */
    public static final byte TEAM_MEMBERS = 40;
    /** boolean reload, int team id (-1 with reload): the player's join requests; false withdraws the one for the team. */
    public static final byte TEAM_PENDING = 41;
    /** int team id. */
    public static final byte TEAM_INFO = 42;
    /** String code: join a team by its code. */
    public static final byte TEAM_CODE = 43;
    /** int id, String text: ask to join the team; on a team's members or requests, a text to the player. */
    public static final byte TEAM_JOIN = 44;
    /** int player id. */
    public static final byte TEAM_ACCEPT = 45;
    /** int player id. */
    public static final byte TEAM_REJECT = 46;
    /** int player id. */
    public static final byte TEAM_KICK = 47;
    /** String name, String phone, String email, String intro, int icon id. */
    public static final byte CREATE_TEAM = 48;
    /** byte list type (1 one's own team). */
    public static final byte CLAN_LIST = 49;
    /** short clan id. */
    public static final byte CLAN_JOIN = 50;
    /** short clan id. */
    public static final byte CLAN_LEAVE = 51;
    /** byte list type, short clan id. */
    public static final byte CLAN_MEMBERS = 52;
    /** byte operation (0 add, 1 remove), int player id. */
    public static final byte CLAN_RESPOND = 53;
    /** byte list type, short clan id: the join requests to the clan. */
    public static final byte CLAN_REQUESTS = 54;
    /** byte command (1 accept), byte mission id. */
    public static final byte MISSION = 55;
    /** int entry id, String text. */
    public static final byte SAVE_NAME = 56;
    /** int entry id. */
    public static final byte REPORT = 57;
    /** No payload. */
    public static final byte GALLERY = 58;
    /** byte count, count x int value. */
    public static final byte LOAD = 59;
    /** No payload: the rankings. */
    public static final byte STATS = 60;
    /** int player id. */
    public static final byte PLAYER_INFO = 61;
    /** byte page, byte option. */
    public static final byte INFO_PAGE = 62;
    /** short angle, byte force, byte second force. */
    public static final byte SHOT = 63;
    /** byte slot, int item id. */
    public static final byte USE_ITEM = 90;

    // Replies, server to client.
    /** String text to show; also every refusal. */
    public static final byte MESSAGE = 64;
    /**
     * int id, String name, int level, int exp, int coins, int gems, byte characterId,
     * byte[10] locked (1 = owned), 10 x (int coin cost, int gem cost; -1 = not for sale),
     * byte[10] statA, byte[10] statB, int wins, int losses, int clan id (0 none).
     */
    public static final byte LOGIN_OK = 65;
    /** int coins, int gems: the player's new balance. */
    public static final byte MONEY = 66;
    /** int level, int exp, int wins, int losses: the player's record after a match. */
    public static final byte PLAYER_RECORD = 67;
    // An item below is: int item id, byte type, byte group, short variant (the template of
    // ITEM_TYPES), boolean stackable, String description, int count, byte uses, byte days left
    // (0 expired), byte bonus type, byte[10] bonuses (flat, percent per stat), int price in coins.
    /**
     * byte types, types x (byte type id (0-9 the characters, 10 the other items), short base damage,
     * byte groups, groups x (byte group id (a character's slot), byte n, n x (short variant,
     * String title, short icon, byte days, byte pet slot (-1 none), byte frames, frames x short x,
     * frames x short y, frames x byte width, frames x byte height, frames x byte offset x,
     * frames x byte offset y))): the item catalogue.
     */
    public static final byte ITEM_TYPES = 70;
    /** byte character, 5 x (short variant, int item id (0 none)), boolean vip, 5 x short vip variant. */
    public static final byte EQUIPMENT = 71;
    /** byte open (0 none, 1 the gear, 2 the items), short capacity, short n, n x item: the bag. */
    public static final byte BAG = 72;
    /** item: joins the bag, a stack of one kind adding to the one there. */
    public static final byte BAG_ADD = 73;
    /** int key (the variant of a stack, else the item id), int count: leaves the bag. */
    public static final byte BAG_REMOVE = 74;
    /** byte character, byte[10] owned (1 = owned): the player's character. */
    public static final byte CHARACTER = 75;
    /**
     * boolean pet, then with a pet String picture name, byte interval, byte first frame, byte last
     * frame, short x, short y, byte level, short percent x 10, byte kind, byte kind level; 4 x
     * (boolean, item) the pet's slots; 5 x (boolean, int id, String title) its skills.
     */
    public static final byte PET = 76;
    /** byte kind (0 item icon, 5 pet frame), int variant or frame, String name, short n, byte[n] PNG. */
    public static final byte PICTURE = 77;
    /**
     * byte count, count x (byte kind, String name, byte level, int coin price, int gem price (-1 = not
     * for that currency), byte days): the exchange's rows.
     */
    public static final byte EXCHANGE_LIST = 80;
    /**
     * byte count, count x (int variant, String title, int price in coins, byte days (0 = for good),
     * String description, byte[10] bonuses, int stack size, boolean bought by quantity, short picture
     * length, the picture's bytes): the coin shop's items.
     */
    public static final byte COIN_SHOP_LIST = 81;
    /**
     * String web top-up address, byte count, count x (String title, String subtitle, String hint): the
     * top-up rows; the first five titles are the store's product ids, a row titled "napWeb" opens the
     * address. Sent right after LOGIN_OK.
     */
    public static final byte TOP_UP_LIST = 82;
    /** byte count, count x (int id, String title, String text): messages for the board. */
    public static final byte MAIL = 91;
    /**
     * byte count, count x (byte id, String name, String description, int progress, int goal,
     * boolean unlocked: done and not yet accepted): the missions; their screen opens.
     */
    public static final byte MISSIONS = 92;
    /** String text, String url: the advert screen opens. */
    public static final byte ADVERT = 93;
    /** String text: a line for the news banner. */
    public static final byte NEWS = 94;
    /** int player id, String text: another player's chat line in the battle. */
    public static final byte CHAT_LINE = 95;
    /** int id, String title: the answer to SAVE_NAME, the message's new name. */
    public static final byte NAME_SAVED = 96;
    /**
     * byte count, count x (int id (-1 a section header), byte icon row, String name, String info,
     * int room number (-1 none), int players): the lobby's room list.
     */
    public static final byte ROOM_LIST = 100;
    /**
     * byte round, byte count, count x (int id, String name, boolean premium, byte rank icon,
     * byte players, byte seats, int bet), short levels, levels x byte value: the tables of a
     * round, then the player's level table.
     */
    public static final byte TABLE_LIST = 101;
    /** byte special, byte count, count x String name: the maps of the map grid, the special ones last. */
    public static final byte MAP_LIST = 102;
    /** boolean special: the map grid opens, on the special maps alone when set. */
    public static final byte MAP_GRID = 103;
    /**
     * int points not placed, 5 x short value: the five values of the Gallery (health, strength,
     * magic, endurance, agility; PlayerData.baseStats) and the points still free.
     */
    public static final byte POINTS = 106;
    /**
     * int page, String status, byte kinds, kinds x String kind name, byte count, count x (String
     * name, byte kind (the character), int rank, String record): a page of the players' ranking,
     * the paged list of kind 1.
     */
    public static final byte RANKING = 107;
    /** int id, String name, int level, int exp, int wins, int losses, int coins, int gems: a player's record. */
    public static final byte PROFILE = 108;
    /** byte count, count x String line: a page of the player's information. */
    public static final byte INFO_TEXT = 109;
    // The battle's replies; a seat is an index into PlayerManager.players.
    /**
     * byte detail mode, byte game mode, byte seats, byte turn seconds, byte weather, the map (short id,
     * short height, short width, width x short surface height), seats x (int id, boolean box,
     * byte appearance, byte rank, String name, String title, short x (-1 an empty seat), short y,
     * short hp), 8 x int item, 8 x byte item lock, int coins: a match starts.
     */
    public static final byte MATCH_START = 110;
    /** byte seat, byte seconds, short wind x, short wind y, int turn id: the seat's turn begins. */
    public static final byte TURN = 111;
    /** byte seat, short angle, int bullet id, byte paths, paths x (short n, n x (short x, short y)). */
    public static final byte SHOT_FIRED = 112;
    /** byte seat, short hp, short change: hit points lost (or healed). */
    public static final byte DAMAGE = 113;
    /** byte seat, short x, short y: the unit falls or is moved there. */
    public static final byte MOVE = 114;
    /** byte seat: the unit is down. */
    public static final byte DEAD = 115;
    /** byte result (0 draw, 1 won, 2 lost), byte status type, int reward. */
    public static final byte MATCH_END = 116;
    /** No payload: out of the battle, to the lobby's screen or else the main menu. */
    public static final byte LOBBY_BACK = 117;
    /**
     * byte stage, byte turn seconds, the map as in MATCH_START, 8 x short x, 8 x short y,
     * 8 x short hp, 5 x short equipment, byte n, n x int rank level: the tutorial starts.
     */
    public static final byte TUTORIAL = 118;
    /** No payload: the request is done; the wait message closes. */
    public static final byte READY = 119;
    // The teams' replies.
    /**
     * byte list type, byte count, count x (short id, String name, String leader, int level,
     * int level percent, int coins): a list of teams, answering FIND_TEAM and CLAN_LIST.
     */
    public static final byte TEAMS = 120;
    /**
     * short id, String name, String intro, String leader, String owner, int coins, int members,
     * int member limit, int least money, int most money, int level, int level percent, int exp,
     * int exp to the next level, byte count, count x (String event, int seconds to it): a team.
     */
    public static final byte TEAM_DETAIL = 121;
    /**
     * byte mode (3 one's join requests), int page, String status, byte types, types x String type
     * name, byte count, count x (int id, int icon id, String name, String description, int rank,
     * byte type, int level, int level percent, byte character, boolean mark, String line 1,
     * String line 2, int coins): the rows of the list screen.
     */
    public static final byte LIST_ROWS = 122;
    /** short icon id, int length, length bytes of PNG: a team icon. */
    public static final byte ICON_DATA = 123;
    /** int team id (0 none): the player's team changed. */
    public static final byte CLAN_ID = 124;

    private static final int CONNECT_TIMEOUT = 10000;
    private static final Network instance = new Network();

    private final MessageQueue queue = new MessageQueue();
    // Requests sent while the socket is still connecting; written once it is open.
    private final Vector<Message> pending = new Vector<>();
    private Socket socket;
    private DataOutputStream out;
    // Set by the reader thread when the connection fails or drops, shown on the render thread.
    private volatile String error;
    private byte provider = -1;
    private String agent = "";

    public static Network getInstance() {
        return instance;
    }

    public final void setProvider(byte provider) {
        this.provider = provider;
    }

    public final void setAgent(String agent) {
        this.agent = agent;
    }

    /** Connects to the server that HudState names, dropping any earlier connection. */
    public final void connect() {
        close();
        HudState hud = HudState.getInstance();
        final String host = hud.host;
        final int port = hud.port;
        final Socket s = new Socket();
        synchronized (this) {
            socket = s;
        }
        Thread reader = new Thread(() -> read(s, host, port), "network");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket s, String host, int port) {
        boolean connected = false;
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            synchronized (this) {
                if (socket != s) {
                    // Closed while connecting.
                    s.close();
                    return;
                }
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                for (int i = 0; i < pending.size(); i++) {
                    pending.elementAt(i).writeTo(out);
                }
                pending.removeAllElements();
                out.flush();
            }
            connected = true;
            while (true) {
                queue.add(Message.readFrom(in));
            }
        } catch (IOException e) {
            fail(s, connected ? "Connection to " + host + ":" + port + " lost"
                    : "Cannot connect to " + host + ":" + port);
        }
    }

    // A failure on a socket that close() has already dropped is not reported.
    private synchronized void fail(Socket s, String text) {
        if (socket != s) {
            return;
        }
        error = text;
        drop();
    }

    private synchronized void send(Message message) {
        if (socket == null) {
            return;
        }
        if (out == null) {
            pending.addElement(message);
            return;
        }
        try {
            message.writeTo(out);
            out.flush();
        } catch (IOException e) {
            fail(socket, "Connection lost");
        }
    }

    /** Ends the connection and discards the messages that have not been handled yet. */
    public final synchronized void close() {
        drop();
        queue.clear();
    }

    // Messages already queued stay, so that what the server sent before a failure is still shown.
    private synchronized void drop() {
        Socket s = socket;
        socket = null;
        out = null;
        pending.removeAllElements();
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    /** Runs on the render thread once a frame: hands every message that has arrived to handle. */
    public final void processMessages() {
        Message message;
        while ((message = (Message) queue.peek(0)) != null) {
            queue.removeFirst(0);
            handle(message);
        }
        String text = error;
        if (text != null) {
            error = null;
            Game.showMessage(text);
        }
    }

    private void handle(Message message) {
        switch (message.command) {
            case MESSAGE:
                Game.showMessage(message.readUTF());
                break;
            case LOGIN_OK:
                loggedIn(message);
                break;
            case MONEY:
                GameData.player.money = message.readInt();
                GameData.player.diamonds = message.readInt();
                break;
            case ITEM_TYPES:
                itemTypesListed(message);
                break;
            case EQUIPMENT:
                equipmentListed(message);
                break;
            case BAG:
                bagListed(message);
                break;
            case BAG_ADD:
                GearScreen.addToInventory(readItem(message), true);
                bagChanged();
                break;
            case BAG_REMOVE:
                itemsRemoved(message.readInt(), message.readInt());
                break;
            case CHARACTER:
                characterChanged(message);
                break;
            case PET:
                petListed(message);
                break;
            case PICTURE:
                pictureArrived(message);
                break;
            case MAIL:
                mailArrived(message);
                break;
            case MISSIONS:
                missionsListed(message);
                break;
            case ADVERT:
                advertShown(message);
                break;
            case NEWS:
                newsArrived(message.readUTF());
                break;
            case CHAT_LINE:
                chatArrived(message.readInt(), message.readUTF());
                break;
            case NAME_SAVED:
                nameSaved(message.readInt(), message.readUTF());
                break;
            case PLAYER_RECORD:
                recordChanged(message);
                break;
            case EXCHANGE_LIST:
                exchangeListed(message);
                break;
            case COIN_SHOP_LIST:
                coinShopListed(message);
                break;
            case TOP_UP_LIST:
                topUpListed(message);
                break;
            case ROOM_LIST:
                roomsListed(message);
                break;
            case TABLE_LIST:
                tablesListed(message);
                break;
            case MAP_LIST:
                mapsListed(message);
                break;
            case MAP_GRID:
                mapGridOpened(message);
                break;
            case POINTS:
                pointsListed(message);
                break;
            case RANKING:
                rankingListed(message);
                break;
            case PROFILE:
                profileShown(message);
                break;
            case INFO_TEXT:
                infoPageShown(message);
                break;
            case MATCH_START:
                matchStarted(message);
                break;
            case TURN:
                turnStarted(message);
                break;
            case SHOT_FIRED:
                shotFired(message);
                break;
            case DAMAGE:
                damaged(message);
                break;
            case MOVE:
                PlayerManager.movePlayer(message.readByte(), message.readShort(), message.readShort());
                break;
            case DEAD:
                unitDown(message.readByte());
                break;
            case MATCH_END:
                Player.gameEnded = true;
                Game.gameScreen.endMatch(message.readByte(), message.readByte(), message.readInt());
                break;
            case LOBBY_BACK:
                leftBattle();
                break;
            case TUTORIAL:
                tutorialStarted(message);
                break;
            case READY:
                Game.closeDialog();
                break;
            case TEAMS:
                teamsListed(message);
                break;
            case TEAM_DETAIL:
                teamShown(message);
                break;
            case LIST_ROWS:
                rowsListed(message);
                break;
            case ICON_DATA:
                iconArrived(message);
                break;
            case CLAN_ID:
                GameData.player.clanId = message.readInt();
                break;
            default:
                break;
        }
    }

    /** The login's answer: the player, the character tables, then the main menu. */
    private static void loggedIn(Message message) {
        PlayerData player = GameData.player;
        player.id = message.readInt();
        player.name = message.readUTF();
        player.level = message.readInt();
        player.exp = message.readInt();
        player.money = message.readInt();
        player.diamonds = message.readInt();
        player.characterId = message.readByte();
        EquipScreen.locked = message.readBytes(10);
        EquipScreen.costA = new int[10];
        EquipScreen.costB = new int[10];
        for (int i = 0; i < 10; i++) {
            EquipScreen.costA[i] = message.readInt();
            EquipScreen.costB[i] = message.readInt();
        }
        EquipScreen.statA = message.readBytes(10);
        EquipScreen.statB = message.readBytes(10);
        player.wins = message.readInt();
        player.losses = message.readInt();
        player.clanId = message.readInt();
        player.buildMyEquip(0);
        Game.closeDialog();
        if (Game.gameScreen == null) {
            Game.gameScreen = new GameScreen();
            Game.listScreen = new TeamRequestScreen();
            Game.optionsScreen = new OptionsScreen();
            Game.petScreen = new PetEquipScreen();
        }
        Game.shopScreen = new EquipScreen();
        // The board and its badge start empty for every login.
        Game.messages.removeAllElements();
        Game.gameObjects.removeElement(Game.messageView);
        Game.messageBoard = new BoardScreen();
        Game.playScreen = new LobbyScreen();
        Game.playScreenAlt = new RoomListScreen();
        Game.boardScreen = new BoardListScreen();
        Game.premiumDialog.setLines(app.core.Strings.premiumTableText(), null,
                new MenuButton(app.core.Strings.okLabel(), Game::closeDialog), null);
        MainMenuScreen.configureItems(0);
        Game.mainScreen = new MainMenuScreen();
        Game.mainScreen.show();
    }

    /** The room list shows the lobby's rooms, also after a battle, and takes input again. */
    private static void roomsListed(Message message) {
        Vector<Stats> rooms = new Vector<>();
        for (int n = message.readByte(); n > 0; n--) {
            Stats room = new Stats();
            room.id = message.readInt();
            room.iconRow = message.readByte();
            room.nameText = message.readUTF();
            room.infoText = message.readUTF();
            room.roomNumber = message.readInt();
            room.playerCount = message.readInt();
            rooms.addElement(room);
        }
        ((LobbyScreen) Game.playScreen).setRoomList(rooms);
        BaseScreen.inputLocked = false;
        Game.closeDialog();
        Game.playScreen.show();
    }

    /** The board list shows the tables of a round; the level table it reads comes with them. */
    private static void tablesListed(Message message) {
        BoardListScreen boards = Game.boardScreen;
        boards.round = message.readByte();
        Vector<RoomState> tables = new Vector<>();
        for (int n = message.readByte(); n > 0; n--) {
            RoomState table = new RoomState();
            table.id = message.readInt();
            table.name = message.readUTF();
            table.premium = message.readBoolean();
            table.iconIndex = message.readByte();
            table.playerCount = message.readByte();
            table.maxPlayers = message.readByte();
            table.bet = message.readInt();
            tables.addElement(table);
        }
        Vector<Stats> levels = GameData.player.levelStats;
        levels.removeAllElements();
        for (int n = message.readShort(); n > 0; n--) {
            Stats level = new Stats();
            level.value = message.readByte();
            levels.addElement(level);
        }
        boards.setBoardList(tables);
        Game.closeDialog();
        boards.show();
    }

    /** The maps of the map grid, sent before the login's answer makes the grid: names and pictures. */
    private static void mapsListed(Message message) {
        int special = message.readByte();
        int count = message.readByte();
        GameMap.levelCount = count;
        GameMap.levelNames = new String[count];
        // The pictures load once; a later login lists the same maps.
        boolean load = GameState.mapImages == null || GameState.mapImages.length != count;
        if (load) {
            GameState.mapImages = new Image[count];
        }
        for (int i = 0; i < count; i++) {
            GameMap.levelNames[i] = message.readUTF();
            if (load) {
                GameState.mapImages[i] = Image.load("/x" + BatchCanvas.scale + "/map/" + i + ".png");
            }
        }
        GameState.specialRooms = new int[special];
        for (int i = 0; i < special; i++) {
            GameState.specialRooms[i] = count - special + i;
        }
    }

    /** The map grid opens, on the special maps alone when the server says so. */
    private static void mapGridOpened(Message message) {
        RoomListScreen grid = (RoomListScreen) Game.playScreenAlt;
        grid.reversed = message.readBoolean();
        Game.closeDialog();
        grid.show();
    }

    /** The map of a match: its id, its height and the surface height of each column. */
    private static void readMap(Message message) {
        int id = message.readShort();
        int height = message.readShort();
        short[] surface = readShorts(message, message.readShort());
        GameMap.load(id, height, surface);
    }

    private static short[] readShorts(Message message, int count) {
        short[] values = new short[count];
        for (int i = 0; i < count; i++) {
            values[i] = message.readShort();
        }
        return values;
    }

    /** A match the server set up: its seats, the item bar and the map, then the battle screen. */
    private static void matchStarted(Message message) {
        GameScreen.mode = message.readByte();
        Globals.gameMode = message.readByte();
        int seats = message.readByte();
        byte seconds = message.readByte();
        Session.weatherType = message.readByte();
        readMap(message);
        short[] xs = new short[seats];
        short[] ys = new short[seats];
        short[] hps = new short[seats];
        GameState state = Game.state;
        state.playerInfos.removeAllElements();
        for (int i = 0; i < seats; i++) {
            ItemInfo info = new ItemInfo();
            info.id = message.readInt();
            info.isBox = message.readBoolean();
            info.appearance = message.readByte();
            info.rank = message.readByte();
            info.name = message.readUTF();
            info.title = message.readUTF();
            info.seat = i;
            xs[i] = message.readShort();
            ys[i] = message.readShort();
            hps[i] = message.readShort();
            info.health = hps[i];
            if (info.id == GameData.player.id) {
                info.outfit = GameData.player.myEquip;
            }
            state.playerInfos.addElement(info);
        }
        for (int i = 0; i < state.weapons.length; i++) {
            state.weapons[i] = message.readInt();
        }
        for (int i = 0; i < GameScreen.itemLocks.length; i++) {
            GameScreen.itemLocks[i] = message.readByte();
        }
        int coins = message.readInt();
        PlayerManager.playerCount = seats;
        PlayerManager.maxPlayers = seats;
        GameScreen.autoMode = false;
        Game.lobby.players.removeAllElements();
        Game.closeDialog();
        BaseScreen from = Game.currentScreen;
        Game.gameScreen.floatTexts.removeAllElements();
        Game.gameScreen.startLevel(seconds, xs, ys, hps, coins);
        Game.gameScreen.enter(from);
    }

    /** The tutorial: the map, then MainMenuScreen.startGame seats the player and the target. */
    private static void tutorialStarted(Message message) {
        byte stage = message.readByte();
        byte seconds = message.readByte();
        readMap(message);
        short[] xs = readShorts(message, 8);
        short[] ys = readShorts(message, 8);
        short[] hps = readShorts(message, 8);
        short[] equipment = readShorts(message, 5);
        PlayerData.levelThresholds = new int[message.readByte()];
        for (int i = 0; i < PlayerData.levelThresholds.length; i++) {
            PlayerData.levelThresholds[i] = message.readInt();
        }
        PlayerManager.playerCount = xs.length;
        PlayerManager.maxPlayers = xs.length;
        Game.closeDialog();
        Game.gameScreen.previousScreen = Game.currentScreen;
        MainMenuScreen.startGame(stage, seconds, xs, ys, hps, equipment);
    }

    /** The turn of a seat: its time, the wind, the turn's id. */
    private static void turnStarted(Message message) {
        byte seat = message.readByte();
        GameScreen.countdown.setPending(message.readByte());
        GameScreen.setWind(message.readShort(), message.readShort());
        GameMap.turnId = message.readInt();
        GameScreen.playerManager.setNextPlayer(seat);
    }

    /** A shot: its bullets fly along the paths the server computed. */
    private static void shotFired(Message message) {
        byte seat = message.readByte();
        Player shooter = PlayerManager.players[seat];
        shooter.angle = message.readShort();
        shooter.turnTo(shooter.angle > 90 ? 0 : 2);
        int bulletId = message.readInt();
        short[][] xs = new short[message.readByte()][];
        short[][] ys = new short[xs.length][];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = new short[message.readShort()];
            ys[i] = new short[xs[i].length];
            for (int j = 0; j < xs[i].length; j++) {
                xs[i][j] = message.readShort();
                ys[i][j] = message.readShort();
            }
        }
        GameScreen.bulletManager.start((byte) 0, seat, (byte) 0, xs, ys, (byte) xs.length, (byte) 0, null, null, bulletId);
    }

    /** Hit points lost or healed: the unit's bar, a shake, the line and the number over it. */
    private static void damaged(Message message) {
        Player unit = PlayerManager.players[message.readByte()];
        unit.hp = message.readShort();
        int change = message.readShort();
        if (change < 0) {
            unit.damaged = true;
        }
        Game.gameScreen.showDamage(change, unit.id);
        FloatingText text = new FloatingText((change > 0 ? "+" : "") + change, unit.posX, unit.posY - 40);
        text.active = true;
        Game.gameScreen.floatTexts.addElement(text);
    }

    private static void unitDown(byte seat) {
        PlayerManager.players[seat].hp = 0;
        PlayerManager.players[seat].setState((byte) 5);
        GameScreen.setPlayerDead(seat);
    }

    /** Out of the battle, back to the screen the match was started from. */
    private static void leftBattle() {
        GameScreen.isPlaying = false;
        Game.playState = Game.STATE_NORMAL;
        SoundManager.stopLoops();
        Game.gameScreen.unload();
        BaseScreen.inputLocked = false;
        Game.closeDialog();
        BaseScreen back = Game.gameScreen.previousScreen;
        if (back == null) {
            back = Game.playScreen != null ? Game.playScreen : Game.mainScreen;
        }
        back.show();
    }

    /** The Gallery's free points and five values; the screen counts its points again. */
    private static void pointsListed(Message message) {
        PlayerData player = GameData.player;
        player.ownedCount = message.readInt();
        for (int i = 0; i < player.baseStats.length; i++) {
            player.baseStats[i] = message.readShort();
        }
        Game.galleryScreen.dirty = true;
        Game.closeDialog();
    }

    /** A page of the ranking in the list screen, entered from the menu the first time. */
    private static void rankingListed(Message message) {
        TeamRequestScreen list = Game.listScreen;
        int page = message.readInt();
        String status = message.readUTF();
        ItemInfo.typeNames = new String[message.readByte()];
        for (int i = 0; i < ItemInfo.typeNames.length; i++) {
            ItemInfo.typeNames[i] = message.readUTF();
        }
        Vector<ItemInfo> rows = new Vector<>();
        for (int n = message.readByte(); n > 0; n--) {
            ItemInfo row = new ItemInfo();
            row.name = message.readUTF();
            row.typeIndex = message.readByte();
            row.avatarId = row.typeIndex;
            row.rank = message.readInt();
            row.description = message.readUTF();
            rows.addElement(row);
        }
        list.setItems(-1, rows);
        list.cursor = page;
        list.statusText = status;
        Game.closeDialog();
        if (Game.currentScreen != list) {
            list.enter(Game.currentScreen);
        }
    }

    /** A player's record in the info screen; an information page may follow it. */
    private static void profileShown(Message message) {
        PlayerData shown = new PlayerData();
        shown.id = message.readInt();
        shown.name = message.readUTF();
        shown.level = message.readInt();
        shown.exp = message.readInt();
        shown.wins = message.readInt();
        shown.losses = message.readInt();
        shown.money = message.readInt();
        shown.diamonds = message.readInt();
        if (Game.infoScreen == null) {
            Game.infoScreen = new InfoScreen();
        }
        Game.infoScreen.player = shown;
        Game.infoScreen.page = null;
        Game.closeDialog();
        Game.infoScreen.enter(Game.currentScreen);
    }

    private static void infoPageShown(Message message) {
        String[] lines = new String[message.readByte()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = message.readUTF();
        }
        Game.infoScreen.page = lines;
        Game.closeDialog();
    }

    /** A list of teams opens in a new team list; a list asked for from a team list goes back where that one does. */
    private static void teamsListed(Message message) {
        byte type = message.readByte();
        Vector<NpcDef> teams = new Vector<>();
        for (int n = message.readByte(); n > 0; n--) {
            NpcDef team = new NpcDef();
            team.id = message.readShort();
            team.name = message.readUTF();
            team.leaderName = message.readUTF();
            team.level = message.readInt();
            team.levelPercent = message.readInt();
            team.coins = message.readInt();
            teams.addElement(team);
        }
        ClanScreen screen = new ClanScreen(0);
        screen.setEntries(type, teams);
        Game.closeDialog();
        BaseScreen from = Game.currentScreen;
        screen.enter(from instanceof ClanScreen ? from.previousScreen : from);
    }

    /** A team's detail opens as the team screen. */
    private static void teamShown(Message message) {
        NpcDef team = new NpcDef();
        team.id = message.readShort();
        team.name = message.readUTF();
        team.subtitle = message.readUTF();
        team.leaderName = message.readUTF();
        team.owner = message.readUTF();
        team.coins = message.readInt();
        team.memberCount = message.readInt();
        team.memberLimit = message.readInt();
        team.minMoney = message.readInt();
        team.maxMoney = message.readInt();
        team.level = message.readInt();
        team.levelPercent = message.readInt();
        team.exp = message.readInt();
        team.expMax = message.readInt();
        team.eventNames = new String[message.readByte()];
        team.eventSeconds = new int[team.eventNames.length];
        for (int i = 0; i < team.eventNames.length; i++) {
            team.eventNames[i] = message.readUTF();
            team.eventSeconds[i] = message.readInt();
        }
        ClanScreen screen = new ClanScreen(1);
        screen.clan = team;
        Game.teamState = screen;
        Game.closeDialog();
        screen.enter(Game.currentScreen);
    }

    /**
     * Rows for the list screen, in the mode the server names; shown, it keeps the screen it was opened from,
     * also when asked for from a screen that the list opened (a team's detail), so Back never cycles.
     */
    private static void rowsListed(Message message) {
        TeamRequestScreen list = Game.listScreen;
        int mode = message.readByte();
        int page = message.readInt();
        String status = message.readUTF();
        ItemInfo.typeNames = new String[message.readByte()];
        for (int i = 0; i < ItemInfo.typeNames.length; i++) {
            ItemInfo.typeNames[i] = message.readUTF();
        }
        Vector<ItemInfo> rows = new Vector<>();
        for (int n = message.readByte(); n > 0; n--) {
            ItemInfo row = new ItemInfo();
            row.id = message.readInt();
            row.iconId = message.readInt();
            row.name = message.readUTF();
            row.description = message.readUTF();
            row.rank = message.readInt();
            row.typeIndex = message.readByte();
            row.bonus = message.readInt();
            row.bonusPercent = message.readInt();
            row.avatarId = message.readByte();
            row.equipped = message.readBoolean();
            row.statLine1 = message.readUTF();
            row.statLine2 = message.readUTF();
            row.value = message.readInt();
            rows.addElement(row);
        }
        if (mode == 3) {
            list.showPending(0, rows);
        } else {
            list.setItems(mode, rows);
        }
        list.cursor = page;
        list.statusText = status;
        Game.closeDialog();
        BaseScreen from = Game.currentScreen;
        list.enter(from == list || from.previousScreen == list ? list.previousScreen : from);
    }

    /** A team icon: kept for the icon picker, and set on the rows and the team that show it. */
    private static void iconArrived(Message message) {
        NpcDef icon = new NpcDef();
        icon.id = message.readShort();
        byte[] png = message.readBytes(message.readInt());
        icon.icon = Image.fromBytes(png, 0, png.length);
        Game.iconCache.addIcon(icon);
        Game.listScreen.setItemIcon(icon.id, icon.icon.region);
        if (Game.createTeamScreen != null) {
            Game.createTeamScreen.onIconLoaded(icon.id);
        }
        if (Game.currentScreen instanceof ClanScreen) {
            NpcDef row = ((ClanScreen) Game.currentScreen).findById(icon.id);
            if (row != null) {
                row.icon = icon.icon;
            }
        }
        if (Game.teamState != null && Game.teamState.clan.id == icon.id) {
            Game.teamState.clan.icon = icon.icon;
        }
    }

    /** The item catalogue: the templates that ItemSet.findItem looks up by type, group and variant. */
    private static void itemTypesListed(Message message) {
        Vector<ItemType> types = new Vector<>();
        for (int t = message.readByte(); t > 0; t--) {
            ItemType type = new ItemType(message.readByte());
            type.maxVariant = message.readShort();
            if (type.typeId < BulletConfig.stats.length) {
                BulletConfig.stats[type.typeId] = type.maxVariant;
            }
            type.groups = new Vector<ItemGroup>();
            for (int g = message.readByte(); g > 0; g--) {
                ItemGroup group = new ItemGroup(message.readByte());
                group.items = new Vector<ItemData>();
                for (int n = message.readByte(); n > 0; n--) {
                    ItemData item = new ItemData();
                    item.category = group.groupId;
                    item.variant = message.readShort();
                    item.title = message.readUTF();
                    item.frameIndex = message.readShort();
                    item.expireDays = message.readByte();
                    item.sellPrice = message.readByte();
                    int frames = message.readByte();
                    item.frameX = readShorts(message, frames);
                    item.frameY = readShorts(message, frames);
                    item.frameWidth = message.readBytes(frames);
                    item.frameHeight = message.readBytes(frames);
                    item.offsetX = message.readBytes(frames);
                    item.offsetY = message.readBytes(frames);
                    group.items.addElement(item);
                }
                type.groups.addElement(group);
            }
            types.addElement(type);
        }
        ItemSet.setTypes(types);
    }

    /** An item of the bag or of the pet: a copy of its template with what the server keeps of it. */
    private static ItemData readItem(Message message) {
        int id = message.readInt();
        byte type = message.readByte();
        byte group = message.readByte();
        ItemData item = ItemSet.copyItem(type, group, message.readShort());
        item.typeId = id;
        item.rank = id;
        item.isIcon = message.readBoolean();
        item.petName = message.readUTF();
        item.stackCount = message.readInt();
        item.useCount = message.readByte();
        item.expireDays = message.readByte();
        item.bonusType = message.readByte();
        item.setBonusesFromBytes(message.readBytes(10));
        item.cost = message.readInt();
        return item;
    }

    /**
     * A character's worn items and VIP outfit. The current character's outfit is built again; the
     * bag, when it shows, keeps what it wore as its new starting point.
     */
    private static void equipmentListed(Message message) {
        PlayerData player = GameData.player;
        int character = message.readByte();
        int[] ids = new int[5];
        for (int i = 0; i < 5; i++) {
            player.equipItems[character][i] = message.readShort();
            ids[i] = message.readInt();
        }
        GameData.vip[character] = message.readBoolean();
        for (int i = 0; i < 5; i++) {
            player.vipEquipItems[character][i] = message.readShort();
        }
        if (character != player.characterId) {
            return;
        }
        player.buildMyEquip(1);
        for (int i = 0; i < 5; i++) {
            if (player.myEquip.slots[i] != null) {
                player.myEquip.slots[i].typeId = ids[i];
            }
        }
        player.buildVipEquip();
        GearScreen bag = Game.bagScreen;
        if (Game.currentScreen == bag) {
            bag.getMyEquip();
            bag.getLastEquip();
            bag.refreshSlots();
            bag.getBaseAttribute();
            player.clearDiff();
        }
    }

    /** The bag and its room; the gear (GearScreen) or the items (InventoryScreen) open when asked. */
    private static void bagListed(Message message) {
        int open = message.readByte();
        GameData.player.capacity = message.readShort();
        Vector<ItemData> items = new Vector<>();
        for (int n = message.readShort(); n > 0; n--) {
            items.addElement(readItem(message));
        }
        if (Game.bagScreen == null) {
            Game.bagScreen = new GearScreen();
            Game.itemScreen = new InventoryScreen();
        }
        Game.bagScreen.setInventory(items);
        GameData.player.current = items.size();
        if (open == 1) {
            Game.closeDialog();
            Game.bagScreen.load();
            Game.bagScreen.enter(Game.currentScreen);
        } else if (open == 2) {
            Game.closeDialog();
            Game.itemScreen.enter(Game.currentScreen);
        }
    }

    /** Items used or dropped leave the bag; the items screen keeps its selection on an item. */
    private static void itemsRemoved(int key, int count) {
        InventoryScreen items = (InventoryScreen) Game.itemScreen;
        items.reduceItem(key, count);
        if (items.selectedIndex >= GearScreen.inventory.size()) {
            items.selectedIndex = GearScreen.inventory.size() - 1;
        }
        bagChanged();
    }

    /** The bag's count, and the screen that shows the bag. */
    private static void bagChanged() {
        InventoryScreen items = (InventoryScreen) Game.itemScreen;
        GameData.player.current = GearScreen.inventory.size();
        if (Game.currentScreen == Game.bagScreen) {
            Game.bagScreen.getMyEquip();
            Game.bagScreen.getDetail();
        } else if (Game.currentScreen == items && items.selectedIndex >= 0 && GameData.player.current > 0) {
            items.getDetail();
        }
    }

    /** The character bought or chosen: the owned ones, the player's own, and the character screen's choice. */
    private static void characterChanged(Message message) {
        GameData.player.characterId = message.readByte();
        EquipScreen.locked = message.readBytes(10);
        Game.closeDialog();
        if (Game.currentScreen == Game.shopScreen) {
            Game.shopScreen.confirmSelection();
        }
    }

    /** The pet: its picture and level, the items in its four slots and its skills, for the pets screen. */
    private static void petListed(Message message) {
        PlayerData player = GameData.player;
        ImageStore pet = null;
        if (message.readBoolean()) {
            pet = new ImageStore();
            pet.fileName = message.readUTF();
            pet.interval = message.readByte();
            pet.firstFrame = message.readByte();
            pet.lastFrame = message.readByte();
            pet.drawX = message.readShort();
            pet.drawY = message.readShort();
            pet.level = message.readByte();
            pet.percent = message.readShort() / 10f;
            player.petType = message.readByte();
            player.petLevel = message.readByte();
        }
        player.animation = pet;
        player.equippedItems = new ItemData[4];
        for (int i = 0; i < 4; i++) {
            if (message.readBoolean()) {
                player.equippedItems[i] = readItem(message);
            }
        }
        PetEquipScreen screen = Game.petScreen;
        for (int i = 0; i < 5; i++) {
            BossImage skill = null;
            if (message.readBoolean()) {
                skill = new BossImage();
                skill.id = message.readInt();
                skill.title = message.readUTF();
            }
            screen.itemSlots[i] = skill;
        }
        screen.refreshEquipData();
    }

    /** A picture asked for with RESOURCE: an item's icon, or a frame of the pet's animation. */
    private static void pictureArrived(Message message) {
        int kind = message.readByte();
        int index = message.readInt();
        String name = message.readUTF();
        byte[] png = message.readBytes(message.readShort());
        ImageStore pet = GameData.player.animation;
        if (kind == 0) {
            Game.bagScreen.setItemImage(index, png, png.length);
            Game.petScreen.applyIconData(index, png, png.length);
        } else if (kind == 5 && pet != null && name.equals(pet.fileName)) {
            pet.saveImage(index, png, (short) png.length);
        }
    }

    /** Messages for the board: they wait unread under the badge, and a note names the last. */
    private static void mailArrived(Message message) {
        if (Game.messageView == null) {
            Game.messageView = new MessageBadge();
        }
        BoardScreen board = Game.messageBoard;
        String last = null;
        for (int n = message.readByte(); n > 0; n--) {
            ItemInfo entry = new ItemInfo();
            entry.level = message.readInt();
            entry.name = message.readUTF();
            entry.description = message.readUTF();
            board.boards.addElement(entry);
            Game.messages.addElement(entry);
            last = entry.name;
        }
        // the scroll range follows the longer list
        board.setBoardList(board.boards);
        Game.messageView.index = 1;
        if (!Game.gameObjects.contains(Game.messageView)) {
            Game.messageView.register();
        }
        if (last != null) {
            MessageBox note = new MessageBox();
            note.setup(90, Game.screenWidth, Game.screenHeight - BaseScreen.footerHeight, last);
            note.register();
        }
    }

    /** The missions and their progress; their screen opens, or shows the new list when it is up. */
    private static void missionsListed(Message message) {
        Vector<MissionInfo> missions = new Vector<>();
        for (int n = message.readByte(); n > 0; n--) {
            MissionInfo mission = new MissionInfo();
            mission.id = message.readByte();
            mission.name = message.readUTF();
            mission.description = message.readUTF();
            mission.level = message.readInt();
            mission.cost = message.readInt();
            mission.unlocked = message.readBoolean();
            missions.addElement(mission);
        }
        if (Game.currentScreen instanceof MissionScreen) {
            ((MissionScreen) Game.currentScreen).setMission(missions);
            return;
        }
        MissionScreen screen = new MissionScreen();
        screen.setMission(missions);
        screen.enter(Game.currentScreen);
    }

    /** A message renamed: its row on the board reads the new name. */
    private static void nameSaved(int id, String name) {
        for (int i = 0; i < Game.messageBoard.boards.size(); i++) {
            ItemInfo entry = (ItemInfo) Game.messageBoard.boards.elementAt(i);
            if (entry.level == id) {
                entry.name = name;
            }
        }
    }

    /** An advert: its screen opens over the current one, its command set to the address. */
    private static void advertShown(Message message) {
        AdScreen.adText = message.readUTF();
        AdScreen.adUrl = message.readUTF();
        AdScreen ad = new AdScreen();
        ad.prepare();
        ad.enter(Game.currentScreen);
    }

    /** A news line: the banner scrolls it after the lines it already has. */
    private static void newsArrived(String text) {
        InfoBanner banner = new InfoBanner();
        for (int i = 0; i < Game.gameObjects.size(); i++) {
            if (Game.gameObjects.elementAt(i) instanceof InfoBanner) {
                banner = (InfoBanner) Game.gameObjects.elementAt(i);
            }
        }
        banner.setInfo(text);
        banner.register();
    }

    /** Another player's chat line: a bubble over that player, and the battle's chat log. */
    private static void chatArrived(int playerId, String text) {
        if (Game.currentScreen == Game.gameScreen) {
            Game.gameScreen.addChatLine(playerId, text);
            GameScreen.showChatBubble(playerId, text, 90);
        }
    }

    /** The record the Play panel shows; the rank follows the level once the rank table is known. */
    private static void recordChanged(Message message) {
        PlayerData player = GameData.player;
        player.level = message.readInt();
        player.exp = message.readInt();
        player.wins = message.readInt();
        player.losses = message.readInt();
        if (PlayerData.levelThresholds != null) {
            player.updateLevelIndex();
        }
    }

    /** The exchange opens on the server's rows; its Back returns to the menu. */
    private static void exchangeListed(Message message) {
        Vector<StatRecord> rows = new Vector<>();
        for (int n = message.readByte(); n > 0; n--) {
            StatRecord row = new StatRecord();
            row.kind = message.readByte();
            row.tag = message.readUTF();
            row.group = message.readByte();
            row.ox = message.readInt();
            row.oy = message.readInt();
            row.flag = message.readByte();
            rows.addElement(row);
        }
        ExchangeScreen exchange = new ExchangeScreen();
        exchange.setItems(rows);
        exchange.show();
    }

    /** The coin shop slides in over the menu with the server's items and their pictures. */
    private static void coinShopListed(Message message) {
        Vector<ItemData> items = new Vector<>();
        Vector<byte[]> pictures = new Vector<>();
        for (int n = message.readByte(); n > 0; n--) {
            ItemData item = new ItemData();
            item.variant = message.readInt();
            item.title = message.readUTF();
            item.cooldown = message.readInt();
            item.expireDays = message.readByte();
            item.petName = message.readUTF();
            item.setShopBonusesFromBytes(message.readBytes(10));
            item.stackCount = message.readInt();
            item.selected = message.readBoolean();
            item.isIcon = true;
            items.addElement(item);
            pictures.addElement(message.readBytes(message.readShort()));
        }
        ShopCoinScreen shop = new ShopCoinScreen();
        shop.setItems(items);
        for (int i = 0; i < items.size(); i++) {
            shop.setItemIcon(items.elementAt(i).variant, pictures.elementAt(i), pictures.elementAt(i).length);
        }
        Game.closeDialog();
        shop.enter(Game.currentScreen);
    }

    /** The top-up rows and the web address, for the store the Shop menu opens. */
    private static void topUpListed(Message message) {
        TopUpScreen.napWebUrl = message.readUTF();
        Vector<Labels> rows = new Vector<>();
        for (int n = message.readByte(); n > 0; n--) {
            Labels row = new Labels();
            row.title = message.readUTF();
            row.subtitle = message.readUTF();
            row.hint = message.readUTF();
            if (rows.size() < Purchases.productIds.length) {
                Purchases.productIds[rows.size()] = row.title;
            }
            rows.addElement(row);
        }
        if (Game.storeScreen == null) {
            Game.storeScreen = new TopUpScreen();
        }
        Game.storeScreen.setRows(rows);
    }

    public final void login(String name, String password) {
        Message message = new Message(LOGIN);
        message.writeByte(provider);
        message.writeUTF(agent);
        message.writeUTF(name);
        message.writeUTF(password);
        send(message);
    }

    /** Ends the session and goes back to the server list. */
    public final void logout() {
        send(new Message(LOGOUT));
        close();
        Game.closeDialog();
        Game.gameObjects.removeElement(Game.messageView);
        Game.startScreen.show();
    }

    public final void changePassword(String oldPassword, String newPassword) {
        Message message = new Message(CHANGE_PASSWORD);
        message.writeUTF(oldPassword);
        message.writeUTF(newPassword);
        send(message);
    }

    public final void redeemGiftCode(String code) {
        Message message = new Message(GIFT_CODE);
        message.writeUTF(code);
        send(message);
    }

    public final void joinLobby(byte channel, String password) {
        Message message = new Message(JOIN_LOBBY);
        message.writeByte(channel);
        message.writeUTF(password);
        send(message);
    }

    public final void requestCustomMatch(byte command, int value, String text) {
        Message message = new Message(CUSTOM_MATCH);
        message.writeByte(command);
        message.writeInt(value);
        message.writeUTF(text == null ? "" : text);
        send(message);
    }

    public final void join(int roomId, int roomNumber, String password) {
        Message message = new Message(JOIN_ROOM);
        message.writeInt(roomId);
        message.writeInt(roomNumber);
        message.writeUTF(password);
        send(message);
    }

    public final void requestBoardList(byte round) {
        Message message = new Message(BOARD_LIST);
        message.writeByte(round);
        send(message);
    }

    public final void joinBoard(byte round, int boardId, String password) {
        Message message = new Message(JOIN_BOARD);
        message.writeByte(round);
        message.writeInt(boardId);
        message.writeUTF(password);
        send(message);
    }

    public final void selectRoom(byte levelId) {
        Message message = new Message(SELECT_ROOM);
        message.writeByte(levelId);
        send(message);
    }

    public final void requestBattle() {
        send(new Message(BATTLE_MENU));
    }

    public final void requestPlayMode(byte mode) {
        Message message = new Message(PLAY_MODE);
        message.writeByte(mode);
        send(message);
    }

    public final void requestArena(byte level, int value) {
        Message message = new Message(ARENA);
        message.writeByte(level);
        message.writeInt(value);
        send(message);
    }

    public final void requestAutoPlay() {
        send(new Message(AUTO_PLAY));
    }

    public final void requestLobby() {
        send(new Message(LOBBY));
    }

    public final void sendLeave() {
        send(new Message(LEAVE));
    }

    public final void sendPosition(short x, short y) {
        Message message = new Message(POSITION);
        message.writeShort(x);
        message.writeShort(y);
        send(message);
    }

    public final void sendRecords(byte count, int[] lastX, int[] lastY) {
        Message message = new Message(RECORDS);
        message.writeByte(count);
        for (int i = 0; i < count; i++) {
            message.writeInt(lastX[i]);
            message.writeInt(lastY[i]);
        }
        send(message);
    }

    /** A shot: the aim angle and the force, and the second force of a double shot. */
    public final void sendShot(short angle, byte force, byte force2) {
        Message message = new Message(SHOT);
        message.writeShort(angle);
        message.writeByte(force);
        message.writeByte(force2);
        send(message);
    }

    /** Uses the item in a battle slot. */
    public final void sendUseItem(byte slot, int itemId) {
        Message message = new Message(USE_ITEM);
        message.writeByte(slot);
        message.writeInt(itemId);
        send(message);
    }

    public final void sendTurnEnd() {
        send(new Message(TURN_END));
    }

    public final void sendNextTurn(int turnId) {
        Message message = new Message(NEXT_TURN);
        message.writeInt(turnId);
        send(message);
    }

    public final void sendPlayerReset() {
        send(new Message(PLAYER_RESET));
    }

    public final void sendChat(String text) {
        Message message = new Message(CHAT);
        message.writeUTF(text);
        send(message);
    }

    public final void requestAnimation(String name, int frame) {
        Message message = new Message(ANIMATION);
        message.writeUTF(name);
        message.writeInt(frame);
        send(message);
    }

    /** Asks for an image: kind 0 an item icon by variant, 5 a pet animation frame, 6 a versioned image. */
    public final void requestResource(byte kind, int a, int b, String... names) {
        Message message = new Message(RESOURCE);
        message.writeByte(kind);
        message.writeInt(a);
        message.writeInt(b);
        message.writeByte(names.length);
        for (int i = 0; i < names.length; i++) {
            message.writeUTF(names[i]);
        }
        send(message);
    }

    public final void requestBoss(String name, int frame) {
        Message message = new Message(BOSS_FRAME);
        message.writeUTF(name);
        message.writeInt(frame);
        send(message);
    }

    public final void requestIcon(short iconId) {
        Message message = new Message(ICON);
        message.writeShort(iconId);
        send(message);
    }

    public final void sendBuy(byte index, byte currency) {
        Message message = new Message(BUY_CHARACTER);
        message.writeByte(index);
        message.writeByte(currency);
        send(message);
    }

    public final void selectCharacter(byte slot) {
        Message message = new Message(SELECT_CHARACTER);
        message.writeByte(slot);
        send(message);
    }

    public final void sendItemAction(byte action, byte count, int id, byte quantity) {
        sendItemAction(action, count, new int[]{id}, new byte[]{quantity});
    }

    public final void sendItemAction(byte action, byte count, int[] ids, byte[] quantities) {
        Message message = new Message(ITEM_ACTION);
        message.writeByte(action);
        message.writeByte(count);
        for (int i = 0; i < count; i++) {
            message.writeInt(ids[i]);
            message.writeByte(quantities[i]);
        }
        send(message);
    }

    public final void sendUnequip(byte action, int[] ids, short target, byte option) {
        Message message = new Message(ITEM_UNEQUIP);
        message.writeByte(action);
        message.writeByte(ids.length);
        for (int i = 0; i < ids.length; i++) {
            message.writeInt(ids[i]);
        }
        message.writeShort(target);
        message.writeByte(option);
        send(message);
    }

    public final void selectPetItem(int rank) {
        Message message = new Message(PET_SELECT);
        message.writeInt(rank);
        send(message);
    }

    public final void getShopEquip() {
        send(new Message(SHOP_EQUIP));
    }

    public final void requestShopItems(byte action, byte kind, int id, byte option) {
        Message message = new Message(SHOP_ITEMS);
        message.writeByte(action);
        message.writeByte(kind);
        message.writeInt(id);
        message.writeByte(option);
        send(message);
    }

    public final void requestShopList(byte action, byte currency, byte kind) {
        Message message = new Message(SHOP_LIST);
        message.writeByte(action);
        message.writeByte(currency);
        message.writeByte(kind);
        send(message);
    }

    public final void requestCoinShop(byte action, int variant, int quantity) {
        Message message = new Message(COIN_SHOP);
        message.writeByte(action);
        message.writeInt(variant);
        message.writeInt(quantity);
        send(message);
    }

    public final void requestPetPreview(byte variant, byte action, byte option) {
        Message message = new Message(PET_PREVIEW);
        message.writeByte(variant);
        message.writeByte(action);
        message.writeByte(option);
        send(message);
    }

    public final void findTeam(byte kind) {
        Message message = new Message(FIND_TEAM);
        message.writeByte(kind);
        send(message);
    }

    public final void requestTeamPage(byte kind, int page) {
        Message message = new Message(TEAM_PAGE);
        message.writeByte(kind);
        message.writeInt(page);
        send(message);
    }

    public final void requestPage(int page) {
        Message message = new Message(TEAM_LIST_PAGE);
        message.writeInt(page);
        send(message);
    }

    public final void requestTeamMembers(byte page, int teamId) {
        Message message = new Message(TEAM_MEMBERS);
        message.writeByte(page);
        message.writeInt(teamId);
        send(message);
    }

    public final void requestPending(boolean reload, int teamId) {
        Message message = new Message(TEAM_PENDING);
        message.writeBoolean(reload);
        message.writeInt(teamId);
        send(message);
    }

    public final void requestTeamInfo(int teamId) {
        Message message = new Message(TEAM_INFO);
        message.writeInt(teamId);
        send(message);
    }

    public final void sendTeamCode(String code) {
        Message message = new Message(TEAM_CODE);
        message.writeUTF(code);
        send(message);
    }

    public final void sendRequestText(int teamId, String text) {
        Message message = new Message(TEAM_JOIN);
        message.writeInt(teamId);
        message.writeUTF(text);
        send(message);
    }

    public final void acceptRequest(int playerId) {
        Message message = new Message(TEAM_ACCEPT);
        message.writeInt(playerId);
        send(message);
    }

    public final void rejectRequest(int playerId) {
        Message message = new Message(TEAM_REJECT);
        message.writeInt(playerId);
        send(message);
    }

    public final void kickMember(int playerId) {
        Message message = new Message(TEAM_KICK);
        message.writeInt(playerId);
        send(message);
    }

    public final void createTeam(String name, String phone, String email, String intro, int iconId) {
        Message message = new Message(CREATE_TEAM);
        message.writeUTF(name);
        message.writeUTF(phone);
        message.writeUTF(email);
        message.writeUTF(intro);
        message.writeInt(iconId);
        send(message);
    }

    public final void requestList(byte listType) {
        Message message = new Message(CLAN_LIST);
        message.writeByte(listType);
        send(message);
    }

    public final void requestJoin(short clanId) {
        Message message = new Message(CLAN_JOIN);
        message.writeShort(clanId);
        send(message);
    }

    public final void leaveClan(short clanId) {
        Message message = new Message(CLAN_LEAVE);
        message.writeShort(clanId);
        send(message);
    }

    public final void requestMembers(byte listType, short clanId) {
        Message message = new Message(CLAN_MEMBERS);
        message.writeByte(listType);
        message.writeShort(clanId);
        send(message);
    }

    public final void respondJoin(byte operation, int playerId) {
        Message message = new Message(CLAN_RESPOND);
        message.writeByte(operation);
        message.writeInt(playerId);
        send(message);
    }

    public final void showJoinRequests(byte listType, short clanId) {
        Message message = new Message(CLAN_REQUESTS);
        message.writeByte(listType);
        message.writeShort(clanId);
        send(message);
    }

    public final void sendMission(byte command, byte missionId) {
        Message message = new Message(MISSION);
        message.writeByte(command);
        message.writeByte(missionId);
        send(message);
    }

    public final void saveName(int id, String text) {
        Message message = new Message(SAVE_NAME);
        message.writeInt(id);
        message.writeUTF(text);
        send(message);
    }

    public final void sendReport(int id) {
        Message message = new Message(REPORT);
        message.writeInt(id);
        send(message);
    }

    public final void requestGallery() {
        send(new Message(GALLERY));
    }

    public final void sendLoad(int[] values) {
        Message message = new Message(LOAD);
        message.writeByte(values.length);
        for (int i = 0; i < values.length; i++) {
            message.writeInt(values[i]);
        }
        send(message);
    }

    public final void requestStats() {
        send(new Message(STATS));
    }

    public final void requestPlayerInfo(int playerId) {
        Message message = new Message(PLAYER_INFO);
        message.writeInt(playerId);
        send(message);
    }

    public final void requestInfoPage(byte page, byte option) {
        Message message = new Message(INFO_PAGE);
        message.writeByte(page);
        message.writeByte(option);
        send(message);
    }
}
