// Stand-in game server, not the game's server: the lobby of one connection. The rooms, their tables
// and the maps are kept in memory, the same for every connection:
// - two room lists (areas) that the list's Change steps through; each lists its header, its rooms
//   and then the map sections, rows that open the map grid on the plain or on the special maps;
// - the room numbers of the first area are 1001 on, of the second 2001 on, as the list's page jump
//   (major * 1000 + minor) sends them; a full or missing room is refused with a text;
// - a room's tables are its round's board list; a table whose seats are taken, or a premium one, is
//   refused, another starts a match on the table's map (Match.start), as a map of the grid does.
package server;

import java.io.IOException;

import app.model.Message;
import app.ui.Network;

final class Lobby {
    /** The maps by level index; the last SPECIAL_MAPS are the special ones. */
    static final String[] MAPS = {"Green hills", "Red canyon", "Snowfield", "Harbour", "Ant nest", "Sky fortress"};
    static final int SPECIAL_MAPS = 2;
    /** The icon row of the section that opens the special maps. */
    static final byte SPECIAL_ICON = 2;
    /** How many levels the level table sent with the tables covers at least. */
    static final int LEVELS = 100;

    /** A table of a room: its seats, premium mark, rank icon, bet and map. */
    private static final class Table {
        final int id;
        final String name;
        final boolean premium;
        final int rank;
        final int players;
        final int seats;
        final int bet;
        final int mapId;

        Table(int id, String name, boolean premium, int rank, int players, int seats, int bet, int mapId) {
            this.id = id;
            this.name = name;
            this.premium = premium;
            this.rank = rank;
            this.players = players;
            this.seats = seats;
            this.bet = bet;
            this.mapId = mapId;
        }
    }

    /** A row of the room list: a room with its number and tables, or a map section (number -1). */
    private static final class Room {
        final int id;
        final int number;
        final String name;
        final int players;
        final int capacity;
        final byte icon;
        final Table[] tables;

        Room(int id, int number, String name, int players, int capacity, int icon, Table[] tables) {
            this.id = id;
            this.number = number;
            this.name = name;
            this.players = players;
            this.capacity = capacity;
            this.icon = (byte) icon;
            this.tables = tables;
        }
    }

    private static final String[] AREAS = {"Beginners", "Veterans"};
    private static final int CAPACITY = 50;
    private static final Room[][] ROOMS = {area(0, 16), area(1, 8)};
    private static final Room[] SECTIONS = {
        new Room(91, -1, "Maps", 0, 0, 1, new Table[0]),
        new Room(92, -1, "Special maps", 0, 0, SPECIAL_ICON, new Table[0]),
    };

    // The count rooms of area: ids area * 100 + n, numbers (area + 1) * 1000 + n; every fifth has no
    // name (the list then shows its id) and the third is full.
    private static Room[] area(int area, int count) {
        Room[] rooms = new Room[count];
        for (int n = 1; n <= count; n++) {
            rooms[n - 1] = room(area * 100 + n, (area + 1) * 1000 + n, n % 5 == 0 ? "" : AREAS[area] + " " + n,
                    n == 3 ? CAPACITY : n * 13 % CAPACITY, area);
        }
        return rooms;
    }

    // A room of area: four tables, one of them premium and one with every seat taken; the bets grow
    // with the area.
    private static Room room(int id, int number, String name, int players, int area) {
        int bet = 100 * (area + 1);
        return new Room(id, number, name, players, CAPACITY, 1, new Table[] {
            new Table(1, "", false, 0, 1, 2, bet, 0),
            new Table(2, "Quick duel", false, 1, 0, 2, 2 * bet, 1),
            new Table(3, "Gold table", true, 2, 1, 4, 10 * bet, 2),
            new Table(4, "Full house", false, 3, 4, 4, 5 * bet, 3),
        });
    }

    private final Connection connection;
    // The room list shown last, and the section the next map-section join opens.
    private int area;
    private int section;

    Lobby(Connection connection) {
        this.connection = connection;
    }

    /** The maps, before the login's answer: the client builds its map grid from them. */
    void sendMaps() throws IOException {
        Message m = new Message(Network.MAP_LIST);
        m.writeByte(SPECIAL_MAPS);
        m.writeByte(MAPS.length);
        for (int i = 0; i < MAPS.length; i++) {
            m.writeUTF(MAPS[i]);
        }
        connection.send(m);
    }

    void handle(Message message) throws IOException {
        switch (message.command) {
            case Network.JOIN_LOBBY:
                message.readByte();
                message.readUTF();
                area = 0;
                sendRooms(0);
                break;
            case Network.CUSTOM_MATCH: {
                byte command = message.readByte();
                int value = message.readInt();
                String text = message.readUTF();
                if (command == 0) {
                    area = (area + 1) % AREAS.length;
                    sendRooms(0);
                } else if (command == 1) {
                    section = value;
                } else if (command == 2) {
                    goTo(text);
                }
                break;
            }
            case Network.JOIN_ROOM: {
                Room room = find(message.readInt());
                if (room == null) {
                    sendText("There is no such room");
                } else if (room.number == -1) {
                    Message grid = new Message(Network.MAP_GRID);
                    grid.writeBoolean(section == SPECIAL_ICON);
                    connection.send(grid);
                } else if (room.players >= room.capacity) {
                    sendText("Room " + room.number + " is full");
                } else {
                    sendTables(room);
                }
                break;
            }
            case Network.BOARD_LIST: {
                Room room = find(message.readByte());
                if (room == null || room.number == -1) {
                    sendText("There is no such room");
                } else {
                    sendTables(room);
                }
                break;
            }
            case Network.JOIN_BOARD: {
                Room room = find(message.readByte());
                int id = message.readInt();
                Table table = null;
                for (int i = 0; room != null && i < room.tables.length; i++) {
                    if (room.tables[i].id == id) {
                        table = room.tables[i];
                    }
                }
                if (table == null) {
                    sendText("There is no such table");
                } else if (table.premium) {
                    sendText("This table is for premium players only");
                } else if (table.players >= table.seats) {
                    sendText("Every seat at this table is taken");
                } else {
                    Match.start(connection, table.mapId);
                }
                break;
            }
            case Network.SELECT_ROOM: {
                int level = message.readByte();
                if (level < 0 || level >= MAPS.length) {
                    sendText("There is no such map");
                } else {
                    Match.start(connection, level);
                }
                break;
            }
            default:
                break;
        }
    }

    // The page jump: the area of the room with that number, listed from that room on.
    private void goTo(String text) throws IOException {
        int number;
        try {
            number = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            sendText(text + " is not a room number");
            return;
        }
        for (int a = 0; a < ROOMS.length; a++) {
            for (int i = 0; i < ROOMS[a].length; i++) {
                if (ROOMS[a][i].number == number) {
                    area = a;
                    sendRooms(i);
                    return;
                }
            }
        }
        sendText("There is no room " + number);
    }

    private static Room find(int id) {
        for (int a = 0; a < ROOMS.length; a++) {
            for (int i = 0; i < ROOMS[a].length; i++) {
                if (ROOMS[a][i].id == id) {
                    return ROOMS[a][i];
                }
            }
        }
        for (int i = 0; i < SECTIONS.length; i++) {
            if (SECTIONS[i].id == id) {
                return SECTIONS[i];
            }
        }
        return null;
    }

    // The area's header and its rooms from index from on, then the maps' header and sections.
    private void sendRooms(int from) throws IOException {
        Room[] rooms = ROOMS[area];
        Message m = new Message(Network.ROOM_LIST);
        m.writeByte(rooms.length - from + SECTIONS.length + 2);
        writeHeader(m, AREAS[area]);
        for (int i = from; i < rooms.length; i++) {
            // The info column is about 30 pixels wide: the room's place in its area fits it.
            writeRoom(m, rooms[i], String.valueOf(rooms[i].number % 1000));
        }
        writeHeader(m, "Maps");
        for (int i = 0; i < SECTIONS.length; i++) {
            writeRoom(m, SECTIONS[i], "");
        }
        connection.send(m);
    }

    private static void writeHeader(Message m, String name) {
        m.writeInt(-1);
        m.writeByte(0);
        m.writeUTF(name);
        m.writeUTF("");
        m.writeInt(-1);
        m.writeInt(0);
    }

    private static void writeRoom(Message m, Room room, String info) {
        m.writeInt(room.id);
        m.writeByte(room.icon);
        m.writeUTF(room.name);
        m.writeUTF(info);
        m.writeInt(room.number);
        m.writeInt(room.players);
    }

    // The room's tables as the board list of round room.id, then the level table: a level's value
    // is its rank, the first of Match.RANK_LEVELS it meets.
    private void sendTables(Room room) throws IOException {
        Message m = new Message(Network.TABLE_LIST);
        m.writeByte(room.id);
        m.writeByte(room.tables.length);
        for (int i = 0; i < room.tables.length; i++) {
            Table t = room.tables[i];
            m.writeInt(t.id);
            m.writeUTF(t.name);
            m.writeBoolean(t.premium);
            m.writeByte(t.rank);
            m.writeByte(t.players);
            m.writeByte(t.seats);
            m.writeInt(t.bet);
        }
        Account account = connection.account;
        int levels = Math.max(LEVELS, account == null ? 0 : account.level + 1);
        m.writeShort(levels);
        for (int level = 0; level < levels; level++) {
            int rank = 0;
            while (rank < Match.RANK_LEVELS.length - 1 && level < Match.RANK_LEVELS[rank]) {
                rank++;
            }
            m.writeByte(rank);
        }
        connection.send(m);
    }

    private void sendText(String text) throws IOException {
        Message m = new Message(Network.MESSAGE);
        m.writeUTF(text);
        connection.send(m);
    }
}
