// Stand-in game server, not the game's server: the player's records, computed from the in-memory
// accounts.
// - Gallery (GALLERY, LOAD): an account earns POINTS_PER_LEVEL points a level and places them on
//   five values; a placement that spends more than the free points, or a negative one, is refused.
// - Ranking (STATS, and its pages through page(c, 1, page) for TEAM_PAGE of kind 1): every account,
//   most wins first, then fewest losses, highest level and experience; PAGE rows a page.
// - A player's record (PLAYER_INFO) and the information page (INFO_PAGE): the place in the
//   ranking, the matches played, the free points.
// - Arena (ARENA): arena level n (row n - 1) is open from player level n and starts a match on its
//   own map (Match.start); a higher one is refused.
package server;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.StringJoiner;

import app.model.Message;
import app.ui.Network;

final class Records {
    static final int POINTS_PER_LEVEL = 5;
    static final int PAGE = 10;
    private static final String[] VALUE_NAMES = {"health", "strength", "magic", "endurance", "agility"};
    private static final Comparator<Account> RANKING = Comparator.<Account>comparingInt(a -> -a.wins)
            .thenComparingInt(a -> a.losses).thenComparingInt(a -> -a.level).thenComparingInt(a -> -a.exp)
            .thenComparingInt(a -> a.id);

    private Records() {
    }

    static void handle(Connection c, Message message) throws IOException {
        Account account = c.account;
        if (account == null) {
            text(c, "Not logged in");
            return;
        }
        switch (message.command) {
            case Network.ARENA: {
                int row = message.readByte();
                // the int after the level is always 0 from the client
                message.readInt();
                int level;
                synchronized (account) {
                    level = account.level;
                }
                if (row < 0 || row > 4) {
                    text(c, "There is no such arena level");
                } else if (level < row + 1) {
                    text(c, "Arena level " + (row + 1) + " opens at player level " + (row + 1) + "; you are level " + level);
                } else {
                    Match.start(c, row);
                }
                break;
            }
            case Network.GALLERY:
                sendPoints(c, account);
                break;
            case Network.LOAD: {
                int[] placed = new int[message.readByte()];
                int total = 0;
                boolean negative = false;
                for (int i = 0; i < placed.length; i++) {
                    placed[i] = message.readInt();
                    total += placed[i];
                    negative |= placed[i] < 0;
                }
                synchronized (account) {
                    if (placed.length != account.values.length || negative) {
                        text(c, "Those are not five values");
                    } else if (total > free(account)) {
                        text(c, "Only " + free(account) + " points are free, not " + total);
                    } else if (total == 0) {
                        text(c, "No points were placed");
                    } else {
                        StringJoiner line = new StringJoiner(", +", "Placed +", "");
                        for (int i = 0; i < placed.length; i++) {
                            account.values[i] += placed[i];
                            if (placed[i] > 0) {
                                line.add(placed[i] + " " + VALUE_NAMES[i]);
                            }
                        }
                        sendPoints(c, account);
                        text(c, line.toString());
                    }
                }
                break;
            }
            case Network.STATS:
                page(c, 1, 0);
                break;
            case Network.PLAYER_INFO: {
                int id = message.readInt();
                Account shown = null;
                for (Account a : c.server.accounts()) {
                    if (a.id == id) {
                        shown = a;
                    }
                }
                if (shown == null) {
                    text(c, "There is no player " + id);
                    break;
                }
                Message reply = new Message(Network.PROFILE);
                synchronized (shown) {
                    reply.writeInt(shown.id);
                    reply.writeUTF(shown.name);
                    reply.writeInt(shown.level);
                    reply.writeInt(shown.exp);
                    reply.writeInt(shown.wins);
                    reply.writeInt(shown.losses);
                    reply.writeInt(shown.coins);
                    reply.writeInt(shown.gems);
                }
                c.send(reply);
                break;
            }
            case Network.INFO_PAGE: {
                int page = message.readByte();
                // the option byte: always -1 from the client
                message.readByte();
                if (page != 0) {
                    text(c, "There is no information page " + page);
                    break;
                }
                List<Account> ranking = ranking(c);
                String[] lines;
                synchronized (account) {
                    int played = account.wins + account.losses;
                    lines = new String[] {
                            "Place " + (ranking.indexOf(account) + 1) + " of " + ranking.size() + " players",
                            "Matches played: " + played + (played > 0 ? ", " + account.wins * 100 / played + "% won" : ""),
                            "Free points: " + free(account) + " (" + POINTS_PER_LEVEL + " a level)" };
                }
                Message reply = new Message(Network.INFO_TEXT);
                reply.writeByte(lines.length);
                for (String line : lines) {
                    reply.writeUTF(line);
                }
                c.send(reply);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Page page (from 0) of the paged list of kind kind; the stand-in keeps kind 1, the ranking.
     * A page past either end is refused.
     */
    static void page(Connection c, int kind, int page) throws IOException {
        if (kind != 1) {
            text(c, "There is no list of kind " + kind);
            return;
        }
        List<Account> ranking = ranking(c);
        int pages = Math.max(1, (ranking.size() + PAGE - 1) / PAGE);
        if (page < 0 || page >= pages) {
            text(c, "There is no page " + (page + 1) + " of the ranking");
            return;
        }
        Message reply = new Message(Network.RANKING);
        reply.writeInt(page);
        reply.writeUTF("Page " + (page + 1) + "/" + pages);
        reply.writeByte(StandInServer.CHARACTER_COINS.length);
        for (int i = 0; i < StandInServer.CHARACTER_COINS.length; i++) {
            reply.writeUTF("Character " + (i + 1));
        }
        int end = Math.min(ranking.size(), (page + 1) * PAGE);
        reply.writeByte(end - page * PAGE);
        for (int i = page * PAGE; i < end; i++) {
            Account a = ranking.get(i);
            synchronized (a) {
                reply.writeUTF(a.name);
                reply.writeByte(a.characterId);
                reply.writeInt(i + 1);
                reply.writeUTF("Level " + a.level + ", " + a.wins + " W - " + a.losses + " L");
            }
        }
        c.send(reply);
    }

    // every account, in ranking order
    private static List<Account> ranking(Connection c) {
        List<Account> accounts = c.server.accounts();
        accounts.sort(RANKING);
        return accounts;
    }

    // the points an account has not placed; called with the account locked
    private static int free(Account a) {
        int placed = 0;
        for (int value : a.values) {
            placed += value;
        }
        return POINTS_PER_LEVEL * a.level - placed;
    }

    private static void sendPoints(Connection c, Account a) throws IOException {
        Message reply = new Message(Network.POINTS);
        synchronized (a) {
            reply.writeInt(free(a));
            for (int value : a.values) {
                reply.writeShort(value);
            }
        }
        c.send(reply);
    }

    private static void text(Connection c, String text) throws IOException {
        Message reply = new Message(Network.MESSAGE);
        reply.writeUTF(text);
        c.send(reply);
    }
}
