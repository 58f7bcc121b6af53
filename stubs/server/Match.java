// Stand-in game server, not the game's server: a plain match for one connection, kept in memory.
// Entry for the lobby: Match.start(Connection c, int mapId) seats c's player against a computer
// opponent on map mapId and sends the match start. Connection hands every battle request to
// Match.handle(c, message); the answer to LOBBY (Network.LOBBY_BACK) takes the client out of the
// battle.
// Rules: every map is WIDTH x HEIGHT, ground from a surface height per column down; a shot is a
// point a frame from the shooter's aim at angle and force, pulled by gravity and the turn's wind,
// until it meets the ground or a unit, or leaves the map; the ground within CRATER of the impact is
// carved, units within BLAST lose up to MAX_DAMAGE (less the farther they stand), units without
// ground under them fall, and one below the map or out of hit points is down. Seats alternate
// between the two sides (even seats are the player's); the computer aims at the nearest enemy,
// a little off at first. The match ends when one side is down; the reward is credited and, but
// for the tutorial, the result counts in the account's record (Match.settle).
// The tutorial: the player (70 hit points, with a heal) against a target that never shoots, which
// stands on a low plain, its feet at the depth the tutorial's second hint waits for it to pass
// (GameScreen.update, y 514), so that a shot that carves the ground under it drops it past.
package server;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.model.Message;
import app.ui.Network;

public final class Match {
    public static final int WIDTH = 1000;
    public static final int HEIGHT = 600;
    static final int SEATS = 8;
    static final int HP = 100;
    static final int TURN_SECONDS = 20;
    static final int CRATER = 16;
    static final int BLAST = 50;
    static final int MAX_DAMAGE = 40;
    static final int HEAL = 30;
    static final int WIN_REWARD = 100;
    static final int DRAW_REWARD = 30;
    static final int LOSE_REWARD = 10;
    // experience for a win, a draw and a loss; every LEVEL_EXP of it is a level
    static final int WIN_EXP = 40;
    static final int DRAW_EXP = 20;
    static final int LOSE_EXP = 10;
    static final int LEVEL_EXP = 100;
    /** The tutorial's plain: its surface, from column PLAIN_X to the right edge, and the target's column. */
    static final int PLAIN_Y = 515;
    static final int PLAIN_X = 400;
    static final int TARGET_X = 600;
    // per frame: speed per force unit, gravity, and acceleration per unit of wind
    private static final double SPEED = 0.78;
    private static final double GRAVITY = 0.5;
    private static final double WIND = 0.01;
    // a unit's body: 8 pixels either side of its feet, 24 up
    private static final int BODY = 8;
    private static final int BODY_HEIGHT = 24;
    // the shot leaves from this high over the shooter's feet, where the client draws the aim
    private static final int MUZZLE = 12;
    // the client drops a bullet this far past the sides or the bottom of the map
    private static final int MARGIN = 100;
    private static final int COMPUTER_DELAY = 900;
    private static final int RESULT_DELAY = 2500;
    /** The rank table sent with the tutorial: the first threshold a level meets is its rank. */
    static final int[] RANK_LEVELS = {60, 50, 40, 30, 20, 10, 5, 0};

    private static final Map<Connection, Match> matches = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in match");
        thread.setDaemon(true);
        return thread;
    });

    /** Whether the ground holds x, y. */
    public interface Ground {
        boolean at(int x, int y);
    }

    private final Connection connection;
    final int mapId;
    final boolean tutorial;
    final short[] surface = new short[WIDTH];
    final boolean[] solid = new boolean[WIDTH * HEIGHT];
    final int seats;
    final int[] x = new int[SEATS];
    final int[] y = new int[SEATS];
    final int[] hp = new int[SEATS];
    final boolean[] down = new boolean[SEATS];
    // shots each seat has fired; the computer's aim gets better with them
    private final int[] shots = new int[SEATS];
    final int[] bar = {0, 0, -1, -1, -1, -1, -1, -1};
    private final Random random = new Random();
    int current;
    int turnId;
    int windX;
    int windY;
    private boolean shot;
    private boolean itemUsed;
    // the impact of the shot in flight, resolved when the client has shown it; -1 for none or a miss
    private int impactX = -1;
    private int impactY = -1;
    boolean over;

    /** perSide seats a side; the player takes seat 0, the computer every other seat. */
    Match(Connection connection, int mapId, int perSide, boolean tutorial) {
        this.connection = connection;
        this.mapId = mapId;
        this.tutorial = tutorial;
        this.seats = perSide * 2;
        for (int i = 0; i < WIDTH; i++) {
            surface[i] = (short) (430 + Math.round(45 * Math.sin(i / 150.0 + mapId) + 25 * Math.sin(i / 47.0 + 2 * mapId)));
            for (int j = surface[i]; j < HEIGHT; j++) {
                solid[j * WIDTH + i] = true;
            }
        }
        if (tutorial) {
            for (int i = PLAIN_X; i < WIDTH; i++) {
                surface[i] = PLAIN_Y;
                for (int j = 0; j < HEIGHT; j++) {
                    solid[j * WIDTH + i] = j >= PLAIN_Y;
                }
            }
        }
        for (int seat = 0; seat < seats; seat++) {
            int rank = seat / 2;
            x[seat] = tutorial && seat == 1 ? TARGET_X : seat % 2 == 0 ? 120 + 90 * rank : WIDTH - 120 - 90 * rank;
            y[seat] = surface[x[seat]] - 1;
            hp[seat] = tutorial && seat == 0 ? HP - HEAL : HP;
        }
    }

    /** A one-against-one match for c's player on map mapId. */
    public static void start(Connection c, int mapId) throws IOException {
        start(c, new Match(c, mapId, 1, false));
    }

    private static void start(Connection c, Match match) throws IOException {
        matches.put(c, match);
        synchronized (match) {
            if (match.tutorial) {
                match.sendTutorial();
            } else {
                match.sendStart();
            }
            match.nextTurn(0);
        }
    }

    /** The battle's requests from c. */
    static void handle(Connection c, Message message) throws IOException {
        switch (message.command) {
            case Network.BATTLE_MENU:
                c.send(new Message(Network.READY));
                break;
            case Network.PLAY_MODE: {
                // 1 to 4: that many a side; 5: the special battle, one against one on its own map
                byte mode = message.readByte();
                if (mode >= 1 && mode <= 4) {
                    start(c, new Match(c, mode, mode, false));
                } else if (mode == 5) {
                    start(c, new Match(c, 5, 1, false));
                } else {
                    c.send(new Message(Network.READY));
                }
                break;
            }
            case Network.AUTO_PLAY:
                start(c, new Match(c, 0, 1, true));
                break;
            case Network.LOBBY:
                matches.remove(c);
                c.send(new Message(Network.LOBBY_BACK));
                break;
            default: {
                Match match = matches.get(c);
                if (match != null) {
                    match.play(message);
                }
                break;
            }
        }
    }

    private synchronized void play(Message message) throws IOException {
        if (over) {
            return;
        }
        switch (message.command) {
            case Network.POSITION: {
                int px = message.readShort();
                int py = message.readShort();
                if (!down[0]) {
                    x[0] = Math.max(0, Math.min(WIDTH - 1, px));
                    y[0] = stand(this::isGround, x[0], py);
                }
                break;
            }
            case Network.SHOT: {
                int angle = message.readShort();
                int force = message.readByte();
                if (current == 0 && !shot && !down[0]) {
                    fire(0, angle, force);
                }
                break;
            }
            case Network.USE_ITEM: {
                int slot = message.readByte();
                int item = message.readInt();
                if (current == 0 && !itemUsed && slot >= 0 && slot < bar.length && bar[slot] == item && item == 0) {
                    itemUsed = true;
                    bar[slot] = -1;
                    int healed = Math.min(HP, hp[0] + HEAL) - hp[0];
                    hp[0] += healed;
                    sendDamage(0, healed);
                }
                break;
            }
            case Network.RECORDS:
                // the client has shown the shot: its damage now, and a computer's turn ends here
                resolve();
                if (current != 0) {
                    advance();
                }
                break;
            case Network.NEXT_TURN:
                if (current == 0) {
                    resolve();
                    advance();
                }
                break;
            case Network.PLAYER_RESET:
                if (current == 0 && !shot) {
                    advance();
                }
                break;
            case Network.LEAVE:
                over = true;
                matches.remove(connection);
                break;
            case Network.CHAT:
                Notices.chat(connection, this, message.readUTF());
                break;
            default:
                // TURN_END is followed by NEXT_TURN.
                break;
        }
    }

    boolean isGround(int px, int py) {
        return px >= 0 && px < WIDTH && py >= 0 && py < HEIGHT && solid[py * WIDTH + px];
    }

    /**
     * The points of a shot, one a frame, from the muzzle over feet x, y at angle degrees (0 right, 90
     * up) and force 0 to 30, pulled by the wind: the last one is where it meets the ground or a unit
     * (unitX, unitY: their feet), or the first past the sides or the bottom of the map by the
     * client's margin. {xs, ys}.
     */
    public static short[][] path(Ground ground, int x, int y, int angle, int force, int windX, int windY, int[] unitX, int[] unitY) {
        short[] xs = new short[4096];
        short[] ys = new short[4096];
        double px = x;
        double py = y - MUZZLE;
        double vx = force * SPEED * Math.cos(Math.toRadians(angle));
        double vy = -force * SPEED * Math.sin(Math.toRadians(angle));
        xs[0] = (short) x;
        ys[0] = (short) (y - MUZZLE);
        int n = 1;
        while (n < xs.length) {
            vx += windX * WIND;
            vy += GRAVITY + windY * WIND;
            // every pixel along the frame's step, so that a fast shot does not pass through
            int steps = (int) Math.ceil(Math.max(Math.abs(vx), Math.abs(vy)));
            boolean hit = false;
            double qx = px;
            double qy = py;
            for (int k = 1; k <= Math.max(1, steps) && !hit; k++) {
                qx = px + vx * k / Math.max(1, steps);
                qy = py + vy * k / Math.max(1, steps);
                hit = hits(ground, (int) Math.round(qx), (int) Math.round(qy), unitX, unitY);
            }
            px = qx;
            py = qy;
            xs[n] = (short) Math.round(px);
            ys[n] = (short) Math.round(py);
            n++;
            if (hit || xs[n - 1] < -MARGIN || xs[n - 1] > WIDTH + MARGIN || ys[n - 1] > HEIGHT + MARGIN) {
                break;
            }
        }
        return new short[][] {Arrays.copyOf(xs, n), Arrays.copyOf(ys, n)};
    }

    private static boolean hits(Ground ground, int px, int py, int[] unitX, int[] unitY) {
        if (ground.at(px, py)) {
            return true;
        }
        for (int i = 0; i < unitX.length; i++) {
            if (Math.abs(px - unitX[i]) <= BODY && py <= unitY[i] && py >= unitY[i] - BODY_HEIGHT) {
                return true;
            }
        }
        return false;
    }

    /** Whether the last point of path is on the map (a hit) rather than past its edges. */
    static boolean landed(short[][] path) {
        int last = path[0].length - 1;
        return path[0][last] >= 0 && path[0][last] < WIDTH && path[1][last] < HEIGHT;
    }

    /**
     * The angle and force from feet x, y whose shot lands nearest the body of the unit standing at
     * tx, ty: angles 20 to 80 degrees towards it, every force. {angle, force}.
     */
    public static int[] aim(Ground ground, int x, int y, int tx, int ty, int windX, int windY, int[] unitX, int[] unitY) {
        int[] best = {tx >= x ? 45 : 135, 15};
        long bestDistance = Long.MAX_VALUE;
        for (int a = 20; a <= 80; a += 5) {
            int angle = tx >= x ? a : 180 - a;
            for (int force = 1; force <= 30; force++) {
                short[][] p = path(ground, x, y, angle, force, windX, windY, unitX, unitY);
                if (!landed(p)) {
                    continue;
                }
                int last = p[0].length - 1;
                long dx = p[0][last] - tx;
                long dy = p[1][last] - (ty - MUZZLE);
                if (dx * dx + dy * dy < bestDistance) {
                    bestDistance = dx * dx + dy * dy;
                    best = new int[] {angle, force};
                }
            }
        }
        return best;
    }

    /** The damage of a blast distance pixels from a unit's body: MAX_DAMAGE at 0, none from BLAST on. */
    static int damage(int distance) {
        return distance >= BLAST ? 0 : MAX_DAMAGE * (BLAST - distance) / BLAST;
    }

    /** Where a unit over column x near y stands: up out of the ground, then down onto it; past HEIGHT when there is none. */
    static int stand(Ground ground, int x, int y) {
        int ny = y;
        while (ground.at(x, ny) && ny > y - 20) {
            ny--;
        }
        while (!ground.at(x, ny + 1) && ny < HEIGHT + 50) {
            ny++;
        }
        return ny;
    }

    /** Clears the ground within CRATER of x, y, as the client does where a bullet explodes. */
    void carve(int cx, int cy) {
        for (int dy = -CRATER; dy <= CRATER; dy++) {
            for (int dx = -CRATER; dx <= CRATER; dx++) {
                if (dx * dx + dy * dy <= CRATER * CRATER && isGround(cx + dx, cy + dy)) {
                    solid[(cy + dy) * WIDTH + cx + dx] = false;
                }
            }
        }
    }

    // the feet of the living units other than seat, for the shot to meet
    private int[][] others(int seat) {
        int n = 0;
        int[][] units = new int[2][seats];
        for (int i = 0; i < seats; i++) {
            if (i != seat && !down[i]) {
                units[0][n] = x[i];
                units[1][n] = y[i];
                n++;
            }
        }
        return new int[][] {Arrays.copyOf(units[0], n), Arrays.copyOf(units[1], n)};
    }

    private void fire(int seat, int angle, int force) throws IOException {
        shot = true;
        shots[seat]++;
        int[][] units = others(seat);
        short[][] p = path(this::isGround, x[seat], y[seat], angle, force, windX, windY, units[0], units[1]);
        int last = p[0].length - 1;
        impactX = landed(p) ? p[0][last] : -1;
        impactY = landed(p) ? p[1][last] : -1;
        Message m = new Message(Network.SHOT_FIRED);
        m.writeByte(seat);
        m.writeShort(angle);
        m.writeInt(turnId);
        m.writeByte(1);
        m.writeShort(p[0].length);
        for (int i = 0; i < p[0].length; i++) {
            m.writeShort(p[0][i]);
            m.writeShort(p[1][i]);
        }
        connection.send(m);
    }

    /** The shot's impact: crater, damage, falls and units down, then the end when a side is down. */
    void resolve() throws IOException {
        if (impactX < 0) {
            return;
        }
        int cx = impactX;
        int cy = impactY;
        impactX = impactY = -1;
        carve(cx, cy);
        for (int i = 0; i < seats; i++) {
            if (!down[i]) {
                int dx = x[i] - cx;
                int dy = y[i] - MUZZLE - cy;
                int lost = Math.min(hp[i], damage((int) Math.sqrt(dx * dx + dy * dy)));
                if (lost > 0) {
                    hp[i] -= lost;
                    sendDamage(i, -lost);
                }
            }
        }
        for (int i = 0; i < seats; i++) {
            if (down[i]) {
                continue;
            }
            int ny = stand(this::isGround, x[i], y[i]);
            if (ny != y[i]) {
                y[i] = ny;
                Message m = new Message(Network.MOVE);
                m.writeByte(i);
                m.writeShort(x[i]);
                m.writeShort(y[i]);
                connection.send(m);
            }
            if (hp[i] <= 0 || y[i] >= HEIGHT) {
                down[i] = true;
                hp[i] = 0;
                Message m = new Message(Network.DEAD);
                m.writeByte(i);
                connection.send(m);
            }
        }
        boolean mine = sideStanding(0);
        boolean theirs = sideStanding(1);
        if (!mine || !theirs) {
            finish(mine ? 1 : theirs ? 2 : 0);
        }
    }

    private boolean sideStanding(int side) {
        for (int i = side; i < seats; i += 2) {
            if (!down[i]) {
                return true;
            }
        }
        return false;
    }

    /** result for the player: 0 draw, 1 won, 2 lost. */
    private void finish(int result) throws IOException {
        over = true;
        int reward = tutorial ? 0 : result == 1 ? WIN_REWARD : result == 0 ? DRAW_REWARD : LOSE_REWARD;
        Message end = new Message(Network.MATCH_END);
        end.writeByte(result);
        end.writeByte(0);
        end.writeInt(reward);
        connection.send(end);
        if (connection.account != null) {
            settle(connection.account, result, reward);
        }
        timer.schedule(() -> {
            if (matches.remove(connection, this)) {
                try {
                    connection.send(new Message(Network.LOBBY_BACK));
                } catch (IOException e) {
                    // The client has gone.
                }
            }
            Notices.matchEnded(connection, this, result);
        }, RESULT_DELAY, TimeUnit.MILLISECONDS);
    }

    /**
     * The one place where a finished match's result (0 draw, 1 won, 2 lost) goes into the account:
     * the reward, then outside the tutorial the wins or losses and the experience, whose every
     * LEVEL_EXP is a level; the new balance and record go to the client.
     */
    private void settle(Account account, int result, int reward) throws IOException {
        Message money = new Message(Network.MONEY);
        Message record = new Message(Network.PLAYER_RECORD);
        synchronized (account) {
            account.coins += reward;
            money.writeInt(account.coins);
            money.writeInt(account.gems);
            if (!tutorial) {
                account.wins += result == 1 ? 1 : 0;
                account.losses += result == 2 ? 1 : 0;
                account.exp += result == 1 ? WIN_EXP : result == 0 ? DRAW_EXP : LOSE_EXP;
                account.level = 1 + account.exp / LEVEL_EXP;
            }
            record.writeInt(account.level);
            record.writeInt(account.exp);
            record.writeInt(account.wins);
            record.writeInt(account.losses);
        }
        connection.send(money);
        connection.send(record);
    }

    // the next standing seat after the current one; the tutorial's target never takes a turn
    private void advance() throws IOException {
        if (over) {
            return;
        }
        int next = current;
        do {
            next = (next + 1) % seats;
        } while (down[next] || tutorial && next != 0);
        nextTurn(next);
    }

    private void nextTurn(int seat) throws IOException {
        current = seat;
        shot = false;
        itemUsed = false;
        turnId++;
        windX = tutorial ? 0 : random.nextInt(21) - 10;
        windY = tutorial ? 0 : random.nextInt(9) - 4;
        Message m = new Message(Network.TURN);
        m.writeByte(seat);
        m.writeByte(TURN_SECONDS);
        m.writeShort(windX);
        m.writeShort(windY);
        m.writeInt(turnId);
        connection.send(m);
        if (seat != 0) {
            final int turn = turnId;
            timer.schedule(() -> computerTurn(turn), COMPUTER_DELAY, TimeUnit.MILLISECONDS);
        }
    }

    // the computer's shot at the nearest enemy, off by a force unit or two on its first shots
    private synchronized void computerTurn(int turn) {
        if (over || turn != turnId || matches.get(connection) != this) {
            return;
        }
        int seat = current;
        int target = -1;
        for (int i = 1 - seat % 2; i < seats; i += 2) {
            if (!down[i] && (target < 0 || Math.abs(x[i] - x[seat]) < Math.abs(x[target] - x[seat]))) {
                target = i;
            }
        }
        int[][] units = others(seat);
        int[] a = aim(this::isGround, x[seat], y[seat], x[target], y[target], windX, windY, units[0], units[1]);
        int off = Math.max(0, 2 - shots[seat]);
        int force = Math.max(1, Math.min(30, a[1] + random.nextInt(2 * off + 1) - off));
        try {
            fire(seat, a[0], force);
        } catch (IOException e) {
            over = true;
        }
    }

    private void sendDamage(int seat, int change) throws IOException {
        Message m = new Message(Network.DAMAGE);
        m.writeByte(seat);
        m.writeShort(hp[seat]);
        m.writeShort(change);
        connection.send(m);
    }

    private void writeMap(Message m) {
        m.writeShort(mapId);
        m.writeShort(HEIGHT);
        m.writeShort(WIDTH);
        for (int i = 0; i < WIDTH; i++) {
            m.writeShort(surface[i]);
        }
    }

    private void sendStart() throws IOException {
        Account account = connection.account;
        Message m = new Message(Network.MATCH_START);
        m.writeByte(0);
        m.writeByte(0);
        m.writeByte(SEATS);
        m.writeByte(TURN_SECONDS);
        m.writeByte(0);
        writeMap(m);
        for (int seat = 0; seat < SEATS; seat++) {
            boolean used = seat < seats;
            m.writeInt(seat == 0 && account != null ? account.id : 900000 + seat);
            m.writeBoolean(false);
            m.writeByte(seat == 0 && account != null ? account.characterId : seat % 10);
            m.writeByte(0);
            m.writeUTF(seat == 0 && account != null ? account.name : "CPU " + seat);
            m.writeUTF("");
            m.writeShort(used ? x[seat] : -1);
            m.writeShort(used ? y[seat] : -1);
            m.writeShort(used ? hp[seat] : 0);
        }
        for (int i = 0; i < bar.length; i++) {
            m.writeInt(bar[i]);
        }
        for (int i = 0; i < bar.length; i++) {
            m.writeByte(1);
        }
        m.writeInt(0);
        connection.send(m);
    }

    // the tutorial: MainMenuScreen.startGame seats the player and the target itself
    private void sendTutorial() throws IOException {
        Message m = new Message(Network.TUTORIAL);
        m.writeByte(0);
        m.writeByte(TURN_SECONDS);
        writeMap(m);
        for (int seat = 0; seat < SEATS; seat++) {
            m.writeShort(seat < seats ? x[seat] : -1);
        }
        for (int seat = 0; seat < SEATS; seat++) {
            m.writeShort(seat < seats ? y[seat] : -1);
        }
        for (int seat = 0; seat < SEATS; seat++) {
            m.writeShort(seat < seats ? hp[seat] : 0);
        }
        for (int i = 0; i < 5; i++) {
            m.writeShort(0);
        }
        m.writeByte(RANK_LEVELS.length);
        for (int i = 0; i < RANK_LEVELS.length; i++) {
            m.writeInt(RANK_LEVELS[i]);
        }
        connection.send(m);
    }
}
