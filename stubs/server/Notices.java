// Stand-in game server, not the game's server: the player's messages, missions, news, adverts and
// the computer's answers in the battle chat, kept in memory with the accounts.
// - Messages (MAIL): a welcome at an account's first login, a report after each finished match and
//   the copies of what other players share. Each is sent once: a login sends those that the account
//   has not been sent yet, later ones go out as they come. SAVE_NAME renames one (NAME_SAVED answers
//   it); REPORT shares one with every other account.
// - Missions: play matches, win matches. Their progress counts the account's finished matches; a
//   mission is done when its progress reaches its goal. After each match while one is done, the
//   list (MISSIONS) follows the match's way back to the lobby. MISSION 1 hands a done mission's
//   reward, and the mission's next goal is as far again.
// - News (NEWS) goes to everyone online when a player logs in or wins a match.
// - An advert (ADVERT) comes at every third login of an account (the system property
//   standin.advertEvery sets how many logins apart, 0 for none); its address is the stand-in's own
//   /ad page.
// - In a battle, a chat line that asks something (ends with '?') gets an answer from the computer
//   player, from the match's state. The stand-in's matches have no other human player.
package server;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import app.model.Message;
import app.ui.Network;

final class Notices {
    /** Per mission: what it counts, its first goal (and the step to the next) and its reward in coins. */
    static final String[] MISSION_VERBS = {"Play", "Win"};
    static final int[] MISSION_GOALS = {2, 1};
    static final int[] MISSION_REWARDS = {50, 100};

    /** A message of an account's board. */
    static final class Mail {
        final int id;
        String title;
        final String text;

        Mail(int id, String title, String text) {
            this.id = id;
            this.title = title;
            this.text = text;
        }
    }

    private static final Set<Connection> online = ConcurrentHashMap.newKeySet();
    private static final Set<Account> accounts = ConcurrentHashMap.newKeySet();
    private static int nextMailId = 1;

    private Notices() {
    }

    /** After LOGIN_OK: the account's messages not sent yet, the news, and every third time (standin.advertEvery) the advert. */
    static void loggedIn(Connection c, String adUrl) throws IOException {
        Account a = c.account;
        accounts.add(a);
        online.add(c);
        boolean advert;
        synchronized (a) {
            a.logins++;
            if (a.logins == 1) {
                a.mail.add(mail("Welcome", "Welcome, " + a.name + "! You are player " + a.id + " of " + accounts.size()
                        + " here. Gift codes to try: " + String.join(", ", new TreeSet<>(StandInServer.GIFT_CODES.keySet())) + "."));
            }
            if (a.mailSent < a.mail.size()) {
                c.send(mailMessage(a.mail.subList(a.mailSent, a.mail.size())));
                a.mailSent = a.mail.size();
            }
            int every = Integer.getInteger("standin.advertEvery", 3);
            advert = every > 0 && a.logins % every == 0;
        }
        news(a.name + " is online: " + countOnline() + " players online");
        if (advert) {
            Message m = new Message(Network.ADVERT);
            m.writeUTF("Get the full game: all " + Lobby.MAPS.length + " maps and the " + accounts.size()
                    + " players of this server. This is your login number " + a.logins + ".");
            m.writeUTF(adUrl);
            c.send(m);
        }
    }

    /** The connection that a is logged in on, or null. */
    static Connection connectionOf(Account a) {
        for (Connection c : online) {
            if (c.account == a) {
                return c;
            }
        }
        return null;
    }

    /** c has closed. */
    static void closed(Connection c) {
        online.remove(c);
    }

    /** The stand-in's /ad page. */
    static String advertPage() {
        return "<html><body><h1>Shooter</h1><p>" + accounts.size() + " players, " + countOnline() + " online, "
                + Lobby.MAPS.length + " maps.</p></body></html>";
    }

    /** MISSION, SAVE_NAME and REPORT. */
    static void handle(Connection c, Message message) throws IOException {
        Account a = c.account;
        if (a == null) {
            sendText(c, "Not logged in");
            return;
        }
        switch (message.command) {
            case Network.MISSION: {
                byte command = message.readByte();
                int id = message.readByte();
                synchronized (a) {
                    if (command != 1 || id < 0 || id >= MISSION_GOALS.length) {
                        sendText(c, "No mission " + id);
                    } else if (a.missionProgress[id] < a.missionGoal[id]) {
                        sendText(c, missionName(a, id) + " is not done: " + a.missionProgress[id] + "/" + a.missionGoal[id]);
                    } else {
                        a.coins += MISSION_REWARDS[id];
                        a.missionGoal[id] += MISSION_GOALS[id];
                        Message money = new Message(Network.MONEY);
                        money.writeInt(a.coins);
                        money.writeInt(a.gems);
                        c.send(money);
                        c.send(missions(a));
                    }
                }
                break;
            }
            case Network.SAVE_NAME: {
                int id = message.readInt();
                String text = message.readUTF();
                synchronized (a) {
                    Mail mail = find(a, id);
                    if (mail == null) {
                        sendText(c, "No message " + id);
                    } else {
                        mail.title = text;
                        Message saved = new Message(Network.NAME_SAVED);
                        saved.writeInt(id);
                        saved.writeUTF(text);
                        c.send(saved);
                    }
                }
                break;
            }
            case Network.REPORT: {
                int id = message.readInt();
                Mail mail;
                synchronized (a) {
                    mail = find(a, id);
                }
                if (mail == null) {
                    sendText(c, "No message " + id);
                    break;
                }
                int shared = 0;
                for (Account other : accounts) {
                    if (other != a) {
                        deliver(other, mail(a.name + " shares: " + mail.title, mail.text));
                        shared++;
                    }
                }
                sendText(c, "Shared with " + shared + " players");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called once a match is over and the player is back from it: the missions while one is done
     * and not yet accepted, the match's report and the news of a win. result: 0 draw, 1 won, 2 lost.
     */
    static void matchEnded(Connection c, Match match, int result) {
        Account a = c.account;
        if (a == null || match.tutorial) {
            return;
        }
        boolean due = false;
        String report;
        synchronized (a) {
            for (int i = 0; i < MISSION_GOALS.length; i++) {
                if (i == 0 || result == 1) {
                    a.missionProgress[i]++;
                }
                due |= a.missionProgress[i] >= a.missionGoal[i];
            }
            report = (result == 1 ? "Won" : result == 2 ? "Lost" : "Draw") + " on " + Lobby.MAPS[match.mapId % Lobby.MAPS.length]
                    + ": " + a.missionProgress[0] + " matches played, " + a.missionProgress[1] + " won.";
        }
        if (due) {
            try {
                synchronized (a) {
                    c.send(missions(a));
                }
            } catch (IOException e) {
                // The client has gone; the list comes after the next match.
            }
        }
        deliver(a, mail("Match report", report));
        if (result == 1) {
            news(a.name + " won a match on " + Lobby.MAPS[match.mapId % Lobby.MAPS.length]);
        }
    }

    /** A battle chat line from c's player: a question gets the computer's answer, as a line of its own. */
    static void chat(Connection c, Match match, String text) throws IOException {
        if (!text.trim().endsWith("?")) {
            return;
        }
        // the computer's seats are the odd ones; the first still standing answers
        for (int seat = 1; seat < match.seats; seat += 2) {
            if (!match.down[seat]) {
                Message m = new Message(Network.CHAT_LINE);
                // the computer's player id, as Match.sendStart seats it
                m.writeInt(900000 + seat);
                m.writeUTF("I have " + match.hp[seat] + " hp, you have " + match.hp[0] + "; the wind is " + match.windX + ".");
                c.send(m);
                return;
            }
        }
    }

    private static String missionName(Account a, int id) {
        int goal = a.missionGoal[id];
        return MISSION_VERBS[id] + " " + goal + (goal == 1 ? " match" : " matches");
    }

    private static Message missions(Account a) {
        Message m = new Message(Network.MISSIONS);
        m.writeByte(MISSION_GOALS.length);
        for (int i = 0; i < MISSION_GOALS.length; i++) {
            m.writeByte(i);
            m.writeUTF(missionName(a, i));
            m.writeUTF("Reward: " + MISSION_REWARDS[i] + " coins");
            m.writeInt(Math.min(a.missionProgress[i], a.missionGoal[i]));
            m.writeInt(a.missionGoal[i]);
            m.writeBoolean(a.missionProgress[i] >= a.missionGoal[i]);
        }
        return m;
    }

    private static synchronized Mail mail(String title, String text) {
        return new Mail(nextMailId++, title, text);
    }

    private static Mail find(Account a, int id) {
        for (Mail mail : a.mail) {
            if (mail.id == id) {
                return mail;
            }
        }
        return null;
    }

    private static Message mailMessage(List<Mail> mails) {
        Message m = new Message(Network.MAIL);
        m.writeByte(mails.size());
        for (Mail mail : mails) {
            m.writeInt(mail.id);
            m.writeUTF(mail.title);
            m.writeUTF(mail.text);
        }
        return m;
    }

    /** Keeps mail for a, and sends it, with any that a has not been sent yet, to a's player where a is logged in. */
    private static void deliver(Account a, Mail mail) {
        synchronized (a) {
            a.mail.add(mail);
            Message unsent = mailMessage(a.mail.subList(a.mailSent, a.mail.size()));
            for (Connection c : online) {
                if (c.account == a) {
                    send(c, unsent);
                    a.mailSent = a.mail.size();
                }
            }
        }
    }

    private static void news(String text) {
        Message m = new Message(Network.NEWS);
        m.writeUTF(text);
        for (Connection c : online) {
            if (c.account != null) {
                send(c, m);
            }
        }
    }

    private static int countOnline() {
        int n = 0;
        for (Connection c : online) {
            n += c.account != null ? 1 : 0;
        }
        return n;
    }

    // A connection that fails has gone: it is dropped from the online set.
    private static void send(Connection c, Message m) {
        try {
            c.send(m);
        } catch (IOException e) {
            online.remove(c);
        }
    }

    private static void sendText(Connection c, String text) throws IOException {
        Message m = new Message(Network.MESSAGE);
        m.writeUTF(text);
        c.send(m);
    }
}
