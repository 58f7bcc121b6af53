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
import app.game.Game;
import app.game.GameData;
import app.core.PlayerData;
import app.team.EquipScreen;
import app.team.GameScreen;
import app.team.OptionsScreen;
import app.team.PetEquipScreen;
import app.team.TeamRequestScreen;
import app.team.MainMenuScreen;
import core.Account;
import app.model.Message;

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
    /** byte action, byte count, count x (int item id, byte quantity). */
    public static final byte ITEM_ACTION = 29;
    /** byte action, byte count, count x int item id, short target, byte option. */
    public static final byte ITEM_UNEQUIP = 30;
    /** int rank: the pet item to equip. */
    public static final byte PET_SELECT = 31;
    /** No payload: the equipment shop. */
    public static final byte SHOP_EQUIP = 32;
    /** byte action, byte kind, int id, byte option: the item shop. */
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
    /** int page. */
    public static final byte TEAM_LIST_PAGE = 39;
    /** byte page, int team id: the team's members. */
    public static final byte TEAM_MEMBERS = 40;
    /** boolean reload, int team id (-1 with reload): the player's join requests; false withdraws the one for the team. */
    public static final byte TEAM_PENDING = 41;
    /** int team id. */
    public static final byte TEAM_INFO = 42;
    /** String code: join a team by its code. */
    public static final byte TEAM_CODE = 43;
    /** int team id, String text: ask to join. */
    public static final byte TEAM_JOIN = 44;
    /** int player id. */
    public static final byte TEAM_ACCEPT = 45;
    /** int player id. */
    public static final byte TEAM_REJECT = 46;
    /** int player id. */
    public static final byte TEAM_KICK = 47;
    /** String name, String phone, String email, String intro, int icon id. */
    public static final byte CREATE_TEAM = 48;
    /** byte list type. */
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

    // Replies, server to client.
    /** String text to show; also every refusal. */
    public static final byte SHOT = 63;
    public static final byte USE_ITEM = 90;
    public static final byte MESSAGE = 64;
    /**
     * int id, String name, int level, int exp, int coins, int gems, byte characterId,
     * byte[10] locked (1 = owned), 10 x (int coin cost, int gem cost; -1 = not for sale),
     * byte[10] statA, byte[10] statB.
     */
    public static final byte LOGIN_OK = 65;
    /** int coins, int gems: the player's new balance. */
    public static final byte MONEY = 66;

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
        Account.current.userId = player.id;
        EquipScreen.locked = message.readBytes(10);
        EquipScreen.costA = new int[10];
        EquipScreen.costB = new int[10];
        for (int i = 0; i < 10; i++) {
            EquipScreen.costA[i] = message.readInt();
            EquipScreen.costB[i] = message.readInt();
        }
        EquipScreen.statA = message.readBytes(10);
        EquipScreen.statB = message.readBytes(10);
        player.buildMyEquip(0);
        Game.closeDialog();
        if (Game.gameScreen == null) {
            Game.gameScreen = new GameScreen();
            Game.listScreen = new TeamRequestScreen();
            Game.optionsScreen = new OptionsScreen();
            Game.equipScreen = new PetEquipScreen();
        }
        Game.shopScreen = new EquipScreen();
        MainMenuScreen.configureItems(0);
        Game.mainScreen = new MainMenuScreen();
        Game.mainScreen.show();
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

    public final void request(byte mode) {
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

    public final void sendRecords(byte count, int[] angles, int[] bulletIds) {
        Message message = new Message(RECORDS);
        message.writeByte(count);
        for (int i = 0; i < count; i++) {
            message.writeInt(angles[i]);
            message.writeInt(bulletIds[i]);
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
    public final void send(byte kind, int a, int b, String... names) {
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

    public final void sendEquip(byte slot) {
        Message message = new Message(SELECT_CHARACTER);
        message.writeByte(slot);
        send(message);
    }

    public final void sendEquip(byte action, byte count, int id, byte quantity) {
        sendEquip(action, count, new int[]{id}, new byte[]{quantity});
    }

    public final void sendEquip(byte action, byte count, int[] ids, byte[] quantities) {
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

    public final void select(int rank) {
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

    public final void pageRequest(byte kind, int page) {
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

    public final void sendTeamAction(byte page, int teamId) {
        Message message = new Message(TEAM_MEMBERS);
        message.writeByte(page);
        message.writeInt(teamId);
        send(message);
    }

    public final void requestList(boolean reload, int teamId) {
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

    public final void send(byte command, byte missionId) {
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
