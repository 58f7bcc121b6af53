// Stand-in game server, not the game's server: the teams (clans), kept in memory for as long as the
// stand-in runs, the same for every connection:
// - a player without a team creates one (a name no other team has, an intro, an icon) and leads it;
//   each team gets a join code of its own, which its members see in their team list;
// - others ask to join (with a text or without); the leader accepts or rejects, or Add/Remove by
//   player id; a team's code joins at once; members leave (the next one leads, an empty team is
//   gone) or the leader kicks them; a player online hears of what happens to him;
// - the lists: all teams by level, their pages (TEAM_PAGE kind 0; Records pages the other kinds),
//   one's own team, one's join requests, a team's members and its requests, PAGE rows a page; a
//   text written on a list goes to the row's player on a members' or requests' list, else asks to
//   join the row's team;
// - a team's exp, level, coins and money range come from its members' accounts; its events count
//   down to the next full hour and to Monday 00:00 UTC;
// - every icon is the same blank placeholder picture.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import app.model.Message;
import app.ui.Network;

final class Teams {
    static final int PAGE = 5;
    static final int MEMBER_LIMIT = 20;
    static final int LEVEL_EXP = 1000;
    /** What a list row is; the client shows the names beside the rank (ItemInfo.typeNames). */
    static final String[] TYPES = {"Team", "Leader", "Member", "Player"};
    private static final int TEAM = 0, LEADER = 1, MEMBER = 2, PLAYER = 3;
    // The list screen's modes (TeamRequestScreen).
    static final int PAGES = 0, OWN = 2, PENDING = 3, MEMBERS = 5, REQUESTS = 6;

    private static final class Team {
        final short id;
        final String name;
        final String intro;
        final int icon;
        final String owner;
        final String code;
        /** The leader first. */
        final List<Account> members = new ArrayList<>();
        /** Join requests and their texts, oldest first. */
        final Map<Account, String> requests = new LinkedHashMap<>();

        Team(short id, String name, String intro, int icon, String owner, String code) {
            this.id = id;
            this.name = name;
            this.intro = intro;
            this.icon = icon;
            this.owner = owner;
            this.code = code;
        }

        int exp() {
            int exp = 0;
            for (Account a : members) {
                exp += a.exp + a.level * 100;
            }
            return exp;
        }

        int coins() {
            int coins = 0;
            for (Account a : members) {
                coins += a.coins;
            }
            return coins;
        }
    }

    /** The list a connection was sent last: a text written on it and TEAM_LIST_PAGE refer to it. */
    private static final class View {
        int mode;
        Team team;
    }

    private static final List<Team> teams = new ArrayList<>();
    private static final Map<Connection, View> views = new HashMap<>();
    private static final Random random = new Random();
    private static short nextId = 1;
    private static byte[] placeholder;

    private Teams() {
    }

    static void handle(Connection c, Message message) throws IOException {
        Account me = c.account;
        if (me == null) {
            text(c, "Not logged in");
            return;
        }
        synchronized (Teams.class) {
            View view = views.computeIfAbsent(c, k -> new View());
            switch (message.command) {
                case Network.FIND_TEAM:
                case Network.CLAN_LIST:
                    if (message.readByte() == 1) {
                        list(c, OWN, own(me), 0);
                    } else {
                        teamsList(c);
                    }
                    break;
                case Network.TEAM_PAGE: {
                    byte kind = message.readByte();
                    int page = message.readInt();
                    // Kind 0 is the teams; the other kinds are not lists of teams.
                    if (kind == 0) {
                        list(c, PAGES, null, page);
                    } else {
                        Records.page(c, kind, page);
                    }
                    break;
                }
                case Network.TEAM_LIST_PAGE:
                    list(c, view.mode, view.team, message.readInt());
                    break;
                case Network.TEAM_MEMBERS: {
                    int page = message.readByte();
                    members(c, find(message.readInt()), page);
                    break;
                }
                case Network.CLAN_MEMBERS: {
                    int page = message.readByte();
                    members(c, find(message.readShort()), page);
                    break;
                }
                case Network.CLAN_REQUESTS: {
                    int page = message.readByte();
                    Team team = find(message.readShort());
                    if (team == null) {
                        text(c, "That team is gone");
                    } else if (!team.members.contains(me)) {
                        text(c, "Only the members of " + team.name + " see its requests");
                    } else {
                        list(c, REQUESTS, team, page);
                    }
                    break;
                }
                case Network.TEAM_PENDING: {
                    boolean reload = message.readBoolean();
                    Team team = find(message.readInt());
                    boolean withdrawn = !reload && team != null && team.requests.remove(me) != null;
                    list(c, PENDING, null, 0);
                    if (!reload && !withdrawn) {
                        text(c, "There is no request to withdraw");
                    }
                    break;
                }
                case Network.TEAM_INFO:
                    detail(c, message.readInt());
                    break;
                case Network.TEAM_CODE:
                    joinByCode(c, message.readUTF().trim());
                    break;
                case Network.TEAM_JOIN: {
                    int id = message.readInt();
                    String text = message.readUTF();
                    if (view.mode == MEMBERS || view.mode == REQUESTS) {
                        write(c, view.team, id, text);
                    } else {
                        ask(c, find(id), text);
                    }
                    break;
                }
                case Network.CLAN_JOIN:
                    ask(c, find(message.readShort()), "");
                    break;
                // The list that was acted on comes again, then the answer.
                case Network.TEAM_ACCEPT:
                    answer(c, REQUESTS, accept(me, message.readInt()));
                    break;
                case Network.TEAM_REJECT:
                    answer(c, REQUESTS, reject(me, message.readInt()));
                    break;
                case Network.TEAM_KICK:
                    answer(c, MEMBERS, kick(me, message.readInt()));
                    break;
                case Network.CLAN_RESPOND: {
                    byte operation = message.readByte();
                    int id = message.readInt();
                    Team team = own(me);
                    if (operation == 0) {
                        text(c, accept(me, id));
                    } else if (team != null && requester(team, id) != null) {
                        text(c, reject(me, id));
                    } else {
                        text(c, kick(me, id));
                    }
                    break;
                }
                case Network.CREATE_TEAM: {
                    String name = message.readUTF().trim();
                    message.readUTF();
                    message.readUTF();
                    String intro = message.readUTF().trim();
                    create(c, name, intro, message.readInt());
                    break;
                }
                case Network.CLAN_LEAVE:
                    leave(c, message.readShort());
                    break;
                case Network.ICON:
                    icon(c, message.readShort());
                    break;
                default:
                    break;
            }
        }
    }

    private static Team find(int id) {
        for (Team team : teams) {
            if (team.id == id) {
                return team;
            }
        }
        return null;
    }

    private static Team own(Account a) {
        return find(a.clanId);
    }

    /** All teams, the highest level (then the most coins) first. */
    private static List<Team> ranked() {
        List<Team> ranked = new ArrayList<>(teams);
        ranked.sort(Comparator.comparingInt(Team::exp).thenComparingInt(Team::coins).reversed());
        return ranked;
    }

    private static void teamsList(Connection c) throws IOException {
        List<Team> ranked = ranked();
        int count = Math.min(ranked.size(), Byte.MAX_VALUE);
        Message reply = new Message(Network.TEAMS);
        reply.writeByte(0);
        reply.writeByte(count);
        for (Team team : ranked.subList(0, count)) {
            reply.writeShort(team.id);
            reply.writeUTF(team.name);
            reply.writeUTF(team.members.get(0).name);
            reply.writeInt(team.exp() / LEVEL_EXP + 1);
            reply.writeInt(team.exp() % LEVEL_EXP * 100 / LEVEL_EXP);
            reply.writeInt(team.coins());
        }
        c.send(reply);
    }

    private static void detail(Connection c, int id) throws IOException {
        Team team = find(id);
        if (team == null) {
            text(c, "That team is gone");
            if (c.account.clanId == id) {
                c.account.clanId = 0;
                clanChanged(c.account);
            }
            return;
        }
        int least = Integer.MAX_VALUE;
        int most = 0;
        for (Account a : team.members) {
            least = Math.min(least, a.coins);
            most = Math.max(most, a.coins);
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        ZonedDateTime hour = now.truncatedTo(ChronoUnit.HOURS).plusHours(1);
        ZonedDateTime monday = now.truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        Message reply = new Message(Network.TEAM_DETAIL);
        reply.writeShort(team.id);
        reply.writeUTF(team.name);
        reply.writeUTF(team.intro);
        reply.writeUTF(team.members.get(0).name);
        reply.writeUTF(team.owner);
        reply.writeInt(team.coins());
        reply.writeInt(team.members.size());
        reply.writeInt(MEMBER_LIMIT);
        reply.writeInt(least);
        reply.writeInt(most);
        reply.writeInt(team.exp() / LEVEL_EXP + 1);
        reply.writeInt(team.exp() % LEVEL_EXP * 100 / LEVEL_EXP);
        reply.writeInt(team.exp() % LEVEL_EXP);
        reply.writeInt(LEVEL_EXP);
        reply.writeByte(2);
        reply.writeUTF("Team battle");
        reply.writeInt((int) ChronoUnit.SECONDS.between(now, hour));
        reply.writeUTF("Weekly ranking");
        reply.writeInt((int) ChronoUnit.SECONDS.between(now, monday));
        c.send(reply);
    }

    private static void members(Connection c, Team team, int page) throws IOException {
        if (team == null) {
            text(c, "That team is gone");
        } else {
            list(c, MEMBERS, team, page);
        }
    }

    /**
     * One page of a list for the list screen: the teams, one's own team, one's requests, a team's
     * members or its requests. A page past either end is the nearest one.
     */
    private static void list(Connection c, int mode, Team team, int page) throws IOException {
        Account me = c.account;
        List<Object> rows = new ArrayList<>();
        if (mode == PAGES) {
            rows.addAll(ranked());
        } else if (mode == OWN && team != null) {
            rows.add(team);
        } else if (mode == PENDING) {
            for (Team t : ranked()) {
                if (t.requests.containsKey(me)) {
                    rows.add(t);
                }
            }
        } else if (mode == MEMBERS && team != null) {
            rows.addAll(team.members);
        } else if (mode == REQUESTS && team != null) {
            rows.addAll(team.requests.keySet());
        }
        // Only the teams, the members and the requests come in pages.
        int size = mode == OWN || mode == PENDING ? Math.max(1, rows.size()) : PAGE;
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        page = Math.max(0, Math.min(pages - 1, page));
        List<Object> shown = rows.subList(page * size, Math.min(rows.size(), (page + 1) * size));
        View view = views.get(c);
        view.mode = mode;
        view.team = team;
        Message reply = new Message(Network.LIST_ROWS);
        reply.writeByte(mode);
        reply.writeInt(page);
        reply.writeUTF("Page " + (page + 1) + "/" + pages);
        reply.writeByte(TYPES.length);
        for (String type : TYPES) {
            reply.writeUTF(type);
        }
        reply.writeByte(shown.size());
        int rank = page * size;
        for (Object row : shown) {
            rank++;
            if (row instanceof Team) {
                Team t = (Team) row;
                Account leader = t.members.get(0);
                boolean mine = t.members.contains(me);
                reply.writeInt(t.id);
                reply.writeInt(t.icon);
                reply.writeUTF(t.name);
                reply.writeUTF(mode == OWN ? "Code " + t.code : mode == PENDING ? "waiting" : leader.name);
                reply.writeInt(rank);
                reply.writeByte(TEAM);
                reply.writeInt(t.exp() / LEVEL_EXP + 1);
                reply.writeInt(t.exp() % LEVEL_EXP * 100 / LEVEL_EXP);
                reply.writeByte(leader.characterId);
                reply.writeBoolean(mine);
                reply.writeUTF("");
                reply.writeUTF("");
                reply.writeInt(t.coins());
            } else {
                Account a = (Account) row;
                reply.writeInt(a.id);
                reply.writeInt(team.icon);
                reply.writeUTF(a.name);
                reply.writeUTF(mode == REQUESTS ? team.requests.get(a) : "");
                reply.writeInt(rank);
                reply.writeByte(mode == REQUESTS ? PLAYER : a == team.members.get(0) ? LEADER : MEMBER);
                reply.writeInt(a.level);
                reply.writeInt(0);
                reply.writeByte(a.characterId);
                reply.writeBoolean(isOnline(a));
                reply.writeUTF("Id " + a.id + "   Wins " + a.wins + "   Losses " + a.losses);
                reply.writeUTF("Exp " + a.exp + (isOnline(a) ? "   online" : ""));
                reply.writeInt(a.coins);
            }
        }
        c.send(reply);
    }

    private static void ask(Connection c, Team team, String text) throws IOException {
        Account me = c.account;
        if (team == null) {
            text(c, "That team is gone");
        } else if (me.clanId != 0) {
            text(c, "You are already in a team");
        } else if (team.members.size() >= MEMBER_LIMIT) {
            text(c, team.name + " is full");
        } else if (team.requests.containsKey(me)) {
            text(c, "You already asked to join " + team.name);
        } else {
            team.requests.put(me, text);
            list(c, PENDING, null, 0);
            text(c, "Your request to join " + team.name + " waits for its leader");
            tell(team.members.get(0), me.name + " asks to join " + team.name);
        }
    }

    /** A text from a list to the row's player, a member or a player who asked to join. */
    private static void write(Connection c, Team team, int id, String text) throws IOException {
        Account to = null;
        if (team != null) {
            for (Account a : team.members) {
                to = a.id == id ? a : to;
            }
            for (Account a : team.requests.keySet()) {
                to = a.id == id ? a : to;
            }
        }
        if (to == null) {
            text(c, "No such player here");
        } else if (!tell(to, "From " + c.account.name + ": " + text)) {
            text(c, to.name + " is not online");
        } else {
            text(c, "Sent to " + to.name);
        }
    }

    /** Why the player cannot act as a team's leader, or null when he leads one. */
    private static String notLeader(Account me) {
        Team team = own(me);
        if (team == null) {
            return "You are not in a team";
        }
        return team.members.get(0) == me ? null : "Only the leader of " + team.name + " does that";
    }

    private static Account requester(Team team, int id) {
        for (Account a : team.requests.keySet()) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private static String accept(Account me, int id) {
        String refusal = notLeader(me);
        if (refusal != null) {
            return refusal;
        }
        Team team = own(me);
        Account a = requester(team, id);
        if (a == null) {
            return "Player " + id + " has not asked to join";
        } else if (a.clanId != 0) {
            team.requests.remove(a);
            return a.name + " is in a team already";
        } else if (team.members.size() >= MEMBER_LIMIT) {
            return team.name + " is full";
        }
        join(a, team);
        tell(a, me.name + " accepted you into " + team.name);
        return a.name + " joined " + team.name;
    }

    private static String reject(Account me, int id) {
        String refusal = notLeader(me);
        if (refusal != null) {
            return refusal;
        }
        Team team = own(me);
        Account a = requester(team, id);
        if (a == null) {
            return "Player " + id + " has not asked to join";
        }
        team.requests.remove(a);
        tell(a, team.name + " turned down your request");
        return "Request of " + a.name + " rejected";
    }

    private static String kick(Account me, int id) {
        String refusal = notLeader(me);
        if (refusal != null) {
            return refusal;
        }
        Team team = own(me);
        Account a = null;
        for (Account member : team.members) {
            a = member.id == id ? member : a;
        }
        if (a == null) {
            return "Player " + id + " is not in " + team.name;
        } else if (a == me) {
            return "The leader leaves the team instead";
        }
        team.members.remove(a);
        a.clanId = 0;
        clanChanged(a);
        tell(a, "You were removed from " + team.name);
        return a.name + " is out of " + team.name;
    }

    /** The list of the player's team in mode, then the answer. */
    private static void answer(Connection c, int mode, String text) throws IOException {
        Team team = own(c.account);
        if (team != null) {
            list(c, mode, team, 0);
        }
        text(c, text);
    }

    private static void joinByCode(Connection c, String code) throws IOException {
        Team team = null;
        for (Team t : teams) {
            team = t.code.equalsIgnoreCase(code) ? t : team;
        }
        if (team == null) {
            text(c, "No team has the code " + code);
        } else if (c.account.clanId != 0) {
            text(c, "You are already in a team");
        } else if (team.members.size() >= MEMBER_LIMIT) {
            text(c, team.name + " is full");
        } else {
            join(c.account, team);
            list(c, OWN, team, 0);
            text(c, "You joined " + team.name);
            tell(team.members.get(0), c.account.name + " joined " + team.name + " by its code");
        }
    }

    /** The player joins the team: his requests go, and his client hears of it when he is online. */
    private static void join(Account a, Team team) {
        for (Team t : teams) {
            t.requests.remove(a);
        }
        team.members.add(a);
        a.clanId = team.id;
        clanChanged(a);
    }

    private static void create(Connection c, String name, String intro, int icon) throws IOException {
        Account me = c.account;
        boolean taken = false;
        for (Team t : teams) {
            taken |= t.name.equalsIgnoreCase(name);
        }
        if (me.clanId != 0) {
            text(c, "You are already in a team");
        } else if (name.isEmpty()) {
            text(c, "A team needs a name");
        } else if (taken) {
            text(c, "The name " + name + " is taken");
        } else if (nextId == Short.MAX_VALUE) {
            text(c, "No more teams can be made");
        } else {
            String code;
            do {
                code = Integer.toString(100000 + random.nextInt(900000));
            } while (codeTaken(code));
            Team team = new Team(nextId++, name, intro, icon, me.name, code);
            teams.add(team);
            join(me, team);
            text(c, "Team " + name + " is made; its code is " + code);
        }
    }

    private static boolean codeTaken(String code) {
        for (Team t : teams) {
            if (t.code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static void leave(Connection c, short id) throws IOException {
        Account me = c.account;
        Team team = own(me);
        if (team == null) {
            text(c, "You are not in a team");
            return;
        }
        if (team.id != id) {
            text(c, "You are not in that team");
            return;
        }
        team.members.remove(me);
        me.clanId = 0;
        clanChanged(me);
        if (team.members.isEmpty()) {
            teams.remove(team);
            text(c, "You left " + team.name + "; it is gone");
        } else {
            text(c, "You left " + team.name);
            tell(team.members.get(0), me.name + " left " + team.name);
        }
    }

    private static void icon(Connection c, short id) throws IOException {
        if (placeholder == null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png);
            placeholder = png.toByteArray();
        }
        Message reply = new Message(Network.ICON_DATA);
        reply.writeShort(id);
        reply.writeInt(placeholder.length);
        reply.writeBytes(placeholder);
        c.send(reply);
    }

    private static boolean isOnline(Account a) {
        return Notices.connectionOf(a) != null;
    }

    /** A text to a player, when he is online; whether it went. */
    private static boolean tell(Account a, String text) {
        Connection c = Notices.connectionOf(a);
        if (c == null) {
            return false;
        }
        try {
            text(c, text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The player's client hears of his new team (0 none), when he is online. */
    private static void clanChanged(Account a) {
        Connection c = Notices.connectionOf(a);
        if (c != null) {
            Message reply = new Message(Network.CLAN_ID);
            reply.writeInt(a.clanId);
            try {
                c.send(reply);
            } catch (IOException e) {
                // Gone: the next login brings the team.
            }
        }
    }

    private static void text(Connection c, String text) throws IOException {
        Message reply = new Message(Network.MESSAGE);
        reply.writeUTF(text);
        c.send(reply);
    }
}
