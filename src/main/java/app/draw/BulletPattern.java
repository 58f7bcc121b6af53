/*
 * Runs one player's firing sequence for a turn. start() stores the precomputed path rows and the
 * number of volleys, update() runs every frame, and onBulletRemoved() counts removals down. Each
 * frame, update() moves live bullets along their paths and fires the next volley once the previous
 * one has fully resolved. Each Bullet walks its pathX/pathY arrays one point per frame, with
 * per-type effects such as particles, terrain damage, hovering and turn frames added on top. The
 * static start methods arm timed specials (sweep, lazer, ring, meteor, rotating, rain), which
 * update() fires later. Most control state is static and so shared by every instance; when the
 * last expected removal of the last volley arrives, the turn flags in Player and Game are set and
 * the recorded landings are sent through Network.
 */
package app.draw;

import app.assets.ItemSet;
import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.Bounds;
import app.core.MathUtil;
import app.core.RotatableSprite;
import app.fx.Effect;
import app.fx.Particle;
import app.fx.ScrollingBanner;
import app.game.Game;
import app.world.GameMap;
import app.ui.Network;
import app.res.Player;
import app.res.PlayerManager;
import app.team.GameScreen;

import java.util.Vector;

public final class BulletPattern {
    /**
     * Read once when the class is initialised, so it holds whatever GameScreen.fighterImg was at
     * that moment; draw() uses it for the sweep sprite.
     */
    private static Image fighterImg = GameScreen.fighterImg;
    /**
     * Live bullets in spawn order; update() moves them and onBulletRemoved() takes them out, so
     * index 0 is the oldest remaining bullet.
     */
    public Vector<Bullet> bullets = new Vector<>();
    /**
     * Volleys still to fire; update() fires one when bullets is empty and pendingCount is not
     * positive, then decrements this.
     */
    private byte shotCount = 0;
    private int targetX;
    private int targetY;
    public static int angle;
    public static byte mode;
    private byte patternId;
    private byte ownerSeat;
    /**
     * Frames left until the next staggered spawn, reloaded from delay after each one; -1 until a
     * volley sets it.
     */
    private byte delayTimer = -1;
    private byte delay = -1;
    /**
     * Staggered spawns left in the current volley, seeded from pendingCount; spawning stops once
     * it drops to 1 or below.
     */
    private int repeatCount = 1;
    private int lazerTimer = 0;
    private int meteorTimer = 0;
    private int counter = 0;
    /**
     * True when no staggered spawning is in progress; it starts true so the first update() after
     * start() goes straight to firing a volley.
     */
    private boolean finished = true;
    public static boolean active = false;
    private static boolean sweeping;
    private static boolean sweepFired;
    private static boolean lazerActive;
    public static boolean hasSubBullets;
    private static boolean spawnRingPending;
    private static boolean pendingSpecial;
    private static boolean meteorActive;
    private static boolean rotatingActive;
    private static boolean mrainActive;
    /**
     * Bullet removals still expected before the next volley can fire; set per pattern when a
     * volley fires and decremented in onBulletRemoved().
     */
    public int pendingCount;
    /**
     * Length of the four record arrays below, which recordCount indexes from slot 0.
     */
    private static int maxBullets = 20;
    public static int recordCount = 0;
    /**
     * Landing data per removal, stored at index recordCount - 1; -1 in every field marks a miss or
     * a cleared slot.
     */
    private static int[] recordX = new int[maxBullets];
    private static int[] recordY = new int[maxBullets];
    private static int[] recordLastX = new int[maxBullets];
    private static int[] recordLastY = new int[maxBullets];
    /**
     * Pixels the sweep sprite moves per frame; the type-4 volley also uses it as the sweep's
     * starting height.
     */
    private static int step = 20;
    public static int sweepX;
    public static int sweepY;
    private static int lazerX;
    private static int lazerY;
    private static int spawnTimerA;
    private static int spawnTimerB;
    /**
     * ScrollingBanner objects, updated and rendered every frame while the vector is non-empty.
     */
    public static Vector subBullets = new Vector();
    public static boolean done = false;
    private static int specialX;
    private static int specialY;
    private static int rotationDir;
    private int patternIndex;
    private static int baseX;
    private static int baseY;
    public static int stage;
    public static boolean hasPendingShots;
    /**
     * Queue of Bounds lines that the end of update() drains, one line per third frame.
     */
    public static Vector pendingShots = new Vector();
    /**
     * One row for each bullet type 0 to 57 that spawnPattern handles, with two sprite slots per
     * row; init() fills only some of them.
     */
    public RotatableSprite[][] spriteTable;
    public Image image;
    /**
     * Rows of precomputed path coordinates; spawnPattern gives each new Bullet one row, either a
     * fixed row or the row at bulletIndex.
     */
    private short[][] xPaths;
    private short[][] yPaths;
    private short[][] extraX;
    private short[][] extraY;
    /**
     * Cursor into xPaths/yPaths for patterns that take a fresh row per bullet; start() rewinds it
     * to 0.
     */
    private int bulletIndex = 0;
    public static byte hitInterval;
    /**
     * Set only for pattern 43; staggered spawns then wait for the owner player's position instead
     * of the delay timer.
     */
    private static boolean aimAtPlayer;
    public byte variant;
    private int bulletId;
    private boolean isSpecial = false;
    /**
     * Set by reset(); once set, type 18 spawns add nothing.
     */
    private boolean stopSpawn;

    public BulletPattern() {
        spriteTable = new RotatableSprite[58][2];

        // Static, so constructing any instance also clears the active flag seen by all others.
        active = false;
        pendingCount = 0;
        shotCount = 0;
    }

    /**
     * Arms a new firing sequence; the next update() with no live bullets fires the first volley.
     * xs/ys need enough rows for every volley, because patterns that advance bulletIndex take
     * fresh rows on each spawn, e.g. pattern 2 with variant 0 takes three rows per spawn.
     */
    public final void start(byte variant, byte seat, byte pattern,
                            short[][] xs, short[][] ys,
                            byte shots, byte interval,
                            short[][] extraXs, short[][] extraYs,
                            int bulletId) {
        patternId = pattern;
        xPaths = xs;
        yPaths = ys;
        extraX = extraXs;
        extraY = extraYs;
        this.variant = variant;
        this.bulletId = bulletId;
        // Saves the current target so onBulletRemoved() can restore it after each removal under
        // pattern 19.
        baseX = targetX;
        baseY = targetY;
        ownerSeat = seat;
        hitInterval = interval;
        active = true;
        // shots is the number of volleys; a value of 2 also marks the sequence as special.
        shotCount = shots;
        if (shotCount == 2) {
            isSpecial = true;
        }
        patternIndex = 1;
        // Rewinds the row cursor so the first volley starts at row 0.
        bulletIndex = 0;
        done = false;
        stopSpawn = false;
        aimAtPlayer = false;
        if (pattern == 43) {
            aimAtPlayer = true;
        }
    }

    /**
     * Adds the bullets for one volley, or for one staggered step, of the given type. Some types
     * read fixed rows (0, 1, or a range such as 1 to 6), while others read the row at bulletIndex
     * and advance it, so repeated spawns walk down the table. A type with no case adds nothing.
     */
    private void spawnPattern(byte type) {
        switch (type) {
            case 0: {
                bullets.addElement(new Bullet(type, xPaths[bulletIndex], yPaths[bulletIndex], ownerSeat, bulletId));
                bulletIndex++;
                break;
            }
            case 1:
                bullets.addElement(new Bullet(type, xPaths[bulletIndex], yPaths[bulletIndex],
                        ownerSeat, bulletId));
                bulletIndex++;
                break;
            case 2: {
                // Variant 0 fires 3 bullets and any other variant fires 7; e.g. with bulletIndex 3
                // and variant 0 it uses rows 3, 4 and 5 and leaves the cursor at 6.
                int count = variant == 0 ? 3 : 7;
                for (int k = 0; k < count; k++) {
                    bullets.addElement(new Bullet(type, xPaths[k + bulletIndex],
                            yPaths[k + bulletIndex], ownerSeat, bulletId));
                }
                bulletIndex += count;
                break;
            }
            case 3:
                bullets.addElement(new Bullet(type, xPaths[1], yPaths[1], ownerSeat));
                // Type 3 is the bullet the sweep drops, so the aim display is switched off as it
                // appears.
                GameScreen.showAim = false;
                break;
            case 4:
                bullets.addElement(new Bullet(type, xPaths[0], yPaths[0], ownerSeat));
                break;
            case 5:
            case 36:
                bullets.addElement(new Bullet(type, xPaths[0], yPaths[0], ownerSeat));
                break;
            case 6:
                // Uses rows 0 to 2 on every spawn, regardless of bulletIndex.
                for (int i = 0; i < 3; i++) {
                    bullets.addElement(new Bullet(type, xPaths[i], yPaths[i],
                            ownerSeat, bulletId));
                }
                break;
            case 7:
            case 31:
                bullets.addElement(new Bullet(type, xPaths[0], yPaths[0], ownerSeat));
                break;
            case 8:
                bullets.addElement(new Bullet(type, xPaths[0], yPaths[0], ownerSeat));
                break;
            case 9:
                for (int i = 0; i < 4; i++) {
                    bullets.addElement(new Bullet(type, xPaths[i + bulletIndex],
                            yPaths[i + bulletIndex], ownerSeat, bulletId));
                }
                bulletIndex += 4;
                break;
            case 10:
                bullets.addElement(new Bullet(type, xPaths[bulletIndex], yPaths[bulletIndex],
                        ownerSeat, bulletId));
                bulletIndex++;
                break;
            case 11:
                MathUtil.log("ID BULLET= " + bulletId);
                bullets.addElement(new Bullet(type, xPaths[bulletIndex], yPaths[bulletIndex],
                        ownerSeat, bulletId));
                bulletIndex++;
                break;
            case 12:
                // Rows 1 to 6; this type does not use row 0.
                for (int i = 1; i <= 6; i++) {
                    bullets.addElement(new Bullet(type, xPaths[i], yPaths[i], ownerSeat));
                }
                break;
            case 13:
            case 17:
                bullets.addElement(new Bullet(type, xPaths[bulletIndex], yPaths[bulletIndex],
                        ownerSeat, bulletId));
                bulletIndex++;
                break;
            case 14:
            case 40:
                bullets.addElement(new Bullet(type, xPaths[0], yPaths[0], ownerSeat));
                break;
            case 15:
                bullets.addElement(new Bullet(type, xPaths[1], yPaths[1], ownerSeat));
                break;
            case 16:
                bullets.addElement(new Bullet((byte) 16, xPaths[0], yPaths[0], ownerSeat));
                break;
            case 18:
                // After reset() sets stopSpawn, a queued ring spawn adds no bullets.
                if (!stopSpawn) {
                    for (int i = 0; i < 3; i++) {
                        bullets.addElement(new Bullet(type,
                                xPaths[bulletIndex], yPaths[bulletIndex],
                                ownerSeat, bulletId));
                        bulletIndex++;
                    }
                }
                break;
            case 19:
                bullets.addElement(new Bullet(type, xPaths[bulletIndex], yPaths[bulletIndex],
                        ownerSeat, bulletId));
                bulletIndex++;
                break;
            case 20:
                bullets.addElement(new Bullet(type, xPaths[bulletIndex], yPaths[bulletIndex],
                        ownerSeat));
                // Type 20 is spawned from the pendingSpecial block outside the volley accounting,
                // so it adds its own expected removal.
                pendingCount++;
                bulletIndex++;
                break;
            case 21:
                bullets.addElement(new Bullet(type, xPaths[bulletIndex],
                        yPaths[bulletIndex], ownerSeat, bulletId));
                bulletIndex++;
                break;
            case 22:
                bullets.addElement(new Bullet(type, xPaths[bulletIndex],
                        yPaths[bulletIndex], ownerSeat));
                bulletIndex++;
                break;
            case 23:
                bullets.addElement(new Bullet(type, xPaths[0], yPaths[0], ownerSeat));
                break;
            case 24:
                // Rows 1 to 7 for the group that the meteor countdown fires.
                for (int i = 1; i <= 7; i++) {
                    bullets.addElement(new Bullet(type, xPaths[i], yPaths[i], ownerSeat));
                }
                break;
            case 25:
                bullets.addElement(new Bullet(type, xPaths[0], yPaths[0], ownerSeat));
                break;
            case 26:
                bullets.addElement(new Bullet(type, xPaths[0], yPaths[0], ownerSeat));
                break;
            case 27:
                for (int i = 1; i <= 4; i++) {
                    bullets.addElement(new Bullet(type, xPaths[i], yPaths[i], ownerSeat));
                }
                break;
            case 28:
                bullets.addElement(new Bullet(type, xPaths[0], yPaths[0], ownerSeat));
                break;
            case 29:
                // Rows 1 to 13.
                for (int i = 1; i <= 13; i++) {
                    bullets.addElement(new Bullet(type, xPaths[i], yPaths[i], ownerSeat));
                }
                break;
            case 30:
                bullets.addElement(new Bullet(type, xPaths[0], yPaths[0], ownerSeat));
                break;
            case 32:
            case 34:
            case 35:
            case 37:
            case 41:
            case 42:
            case 45:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 57:
                bullets.addElement(new Bullet(type, xPaths[bulletIndex], yPaths[bulletIndex],
                        ownerSeat));
                bulletIndex++;
                break;
            case 33:
            case 44:
            case 47:
                bullets.addElement(new Bullet(type, xPaths[bulletIndex], yPaths[bulletIndex], ownerSeat));
                bulletIndex++;

                break;
            case 43:
                bullets.addElement(new Bullet(type, xPaths[bulletIndex], yPaths[bulletIndex], ownerSeat));
                bulletIndex++;
                break;
            case 48:
                // Also takes the matching rows of extraX/extraY, so the extraXs/extraYs passed to
                // start() need a row at bulletIndex for this type.
                bullets.addElement(new Bullet(type, xPaths[bulletIndex], yPaths[bulletIndex],
                        ownerSeat, extraX[bulletIndex], extraY[bulletIndex]));
                bulletIndex++;
                break;
            case 49:
                bullets.addElement(new Bullet(type, xPaths[bulletIndex],
                        yPaths[bulletIndex], ownerSeat, bulletId));
                bulletIndex++;
                break;
            case 56:
                // Takes three consecutive rows from the cursor on each spawn.
                for (int i = 0; i < 3; i++) {
                    bullets.addElement(new Bullet(type, xPaths[i + bulletIndex],
                            yPaths[i + bulletIndex], ownerSeat));
                }
                bulletIndex += 3;
                break;
        }
    }

    /**
     * Requests four images asynchronously, each with a callback bound to this instance, then
     * builds rotatable sprites for types 7, 9, 21 and 2 from icon regions.
     */
    public final void init() {
        Game.requestImage(ItemSet.petIcons[7], 0, new Type21SpriteLoaded(this));
        Game.requestImage(ItemSet.petIcons[3], bulletId, new Type9SpriteLoaded(this));
        Game.requestImage(ItemSet.petIcons[8], bulletId, new Type17SpriteLoaded(this));
        Game.requestImage(ItemSet.petIcons[6], bulletId, new PatternImageLoaded(this));
        spriteTable[7][0] = new RotatableSprite(Bullet.type7Icon.region, 8);
        spriteTable[9][1] = new RotatableSprite(Bullet.type9Icon.region, 4);
        spriteTable[21][1] = new RotatableSprite(Bullet.type21Icon.region, 4);
        spriteTable[2][0] = new RotatableSprite(ItemSet.petIcons[2].region, 20, 20);
        spriteTable[2][1] = new RotatableSprite(ItemSet.petIcons[2].region, 20, 20);
    }

    /**
     * Runs once per frame. First each live bullet moves to the path point at its pathIndex and its
     * type-specific behaviour runs. Then staggered or new volleys are spawned, armed specials
     * fire, banners update, and one queued shot line is drawn. Any exception is printed and ends
     * the turn through reset().
     */
    public final void update() {
        try {
            for (int i = 0; i < bullets.size(); i++) {
                int prevX, prevY;
                Bullet bullet = bullets.elementAt(i);
                // The previous position feeds the motion checks below: trail midpoints, heading,
                // frame angle and waypoint direction.
                prevX = bullet.x;
                prevY = bullet.y;
                bullet.x = bullet.pathX[bullet.pathIndex];
                bullet.y = bullet.pathY[bullet.pathIndex];
                if (bullet.type == 49) {
                    // When an aim point is set, type 49 holds at its second-to-last point, because
                    // continue skips the pathIndex increment. It is destroyed if that point lies
                    // off the map sideways, and hoverTicks wraps every 15 frames, setting
                    // hoverDone.
                    if (Bullet.aimX != 0 && Bullet.aimY != 0) {
                        // Hover on the second-to-last path point
                        if (bullet.pathIndex == bullet.pathX.length - 2) {
                            bullet.hoverX = bullet.pathX[bullet.pathIndex];
                            bullet.hoverY = bullet.pathY[bullet.pathIndex];
                            if (bullet.hoverX < 0 || bullet.hoverX > GameMap.width) {
                                bullet.destroy(7);
                            }
                            bullet.hoverTicks++;
                            if (bullet.hoverTicks == 15) {
                                bullet.hoverTicks = 0;
                                bullet.hoverDone = true;
                            }
                            continue;
                        }
                    } else {
                        // Without an aim point, type 49 is destroyed when it reaches its final
                        // point.
                        if (bullet.pathIndex == bullet.pathX.length - 1) {
                            bullet.destroy(8);
                            continue;
                        }
                    }
                }
                if (GameScreen.mode != 2 && bullet.smoking) {
                    GameScreen.particles.addParticle(bullet.x + MathUtil.randomBetween(-3, 3), bullet.y + MathUtil.randomBetween(-3, 3), (byte) 19);
                }
                if (bullet.type == 36) {
                    // Forces index 1 or higher so that pathIndex - 1 below is a valid point; a
                    // riding player is placed one point behind the bullet.
                    if (bullet.pathIndex <= 0) {
                        bullet.pathIndex = 1;
                    }
                    if (PlayerManager.getCurPlayer().riding) {
                        PlayerManager.getCurPlayer().posX = bullet.pathX[bullet.pathIndex - 1];
                        PlayerManager.getCurPlayer().posY = bullet.pathY[bullet.pathIndex - 1];
                    }
                }
                // Clamps an index past the end back to the last point, e.g. type 36 forced to 1 on
                // a one-point path; type 28 lands here instead of being destroyed.
                if (bullet.pathIndex > bullet.pathX.length - 1) {
                    bullet.pathIndex = bullet.pathX.length - 1;
                    if (bullet.type == 27) {
                        new Effect(bullet.x, bullet.y, (byte) 0);
                    }
                    bullet.stop();
                    bullet.x = bullet.pathX[bullet.pathIndex];
                    bullet.y = bullet.pathY[bullet.pathIndex];
                    if (bullet.type != 28) {
                        bullet.destroy(9);
                    }
                    if (bullet.type == 28) {
                        bullet.landed = true;
                        bullet.grounded = true;
                    }
                }
                if (bullet.spinForward) {
                    bullet.spin((byte) 0);
                }
                if (bullet.spinBackward) {
                    bullet.spin((byte) 1);
                }
                if (bullet.sparkling) {
                    int randX = MathUtil.randomBetween(-7, 7);
                    int randY = MathUtil.randomBetween(-7, 7);
                    GameScreen.particles.addParticle(bullet.x + randX, bullet.y + randY, (byte) 21);
                }
                // Needs an exact match, so a bullet that passes the mark between two path points
                // does not trigger it.
                if (bullet.x == Player.markX && bullet.y == Player.markY) {
                    new Effect(bullet.x, bullet.y, (byte) 0);
                    bullet.hitMark = true;
                }
                // Waypoint turning for type 48. Reaching the next waypoint corner starts a turn
                // whose offset comes from the travel direction (direction 0 or 1 gives offset 3,
                // anything else gives 1), advances to the next waypoint and moves the frame shift
                // on by 4.
                if (bullet.type == 48 && bullet.waypoint < bullet.waypoints.size()) {
                    Bounds area = (Bounds) bullet.waypoints.elementAt(bullet.waypoint);
                    int left = area.x;
                    int top = area.y;
                    int collision = Particle.direction(prevX, prevY, bullet.x, bullet.y);

                    int dir = 3;
                    if (collision != 0 && collision != 1) {
                        dir = 1;
                    }

                    if (bullet.x == left && bullet.y == top) {
                        bullet.frameBase = 0;
                        bullet.frameOffset = dir;
                        bullet.turning = true;
                        bullet.waypoint++;
                        bullet.frameShift += 4;
                    }
                }

                // For three updates the frame is base + offset + shift, then it falls back to
                // frameShift; e.g. shift 4 and offset 3 show frame 7 and then return to 4.
                if (bullet.turning) {
                    bullet.frame = bullet.frameBase + bullet.frameOffset + bullet.frameShift;
                    bullet.turnTicks++;
                    if (bullet.turnTicks == 3) {
                        bullet.turnTicks = 0;
                        bullet.turning = false;
                        bullet.frame = bullet.frameShift;
                    }
                }
                // Adds a trail particle at the midpoint when the bullet jumped 10 px or more on
                // either axis in one frame, so fast bullets still leave a continuous trail.
                if (bullet.smoking && (Math.abs(bullet.x - prevX) >= 10 || Math.abs(bullet.y - prevY) >= 10)) {
                    GameScreen.particles.addParticle((bullet.x + prevX) / 2 + MathUtil.randomBetween(-3, 3),
                            (bullet.y + prevY) / 2 + MathUtil.randomBetween(-3, 3), (byte) 19);
                }
                if (bullet.burning) {
                    // Only every tenth frame adds a flame particle.
                    if (Game.frameCount % 10 == 0) {
                        GameScreen.particles.addLimitedParticle(bullet.x, bullet.y, MathUtil.random(4),
                                MathUtil.randomBetween(-8, -5), (byte) 8);
                    }
                }
                if (bullet.sparkling) {
                    int randX = MathUtil.randomBetween(-7, 7);
                    int randY = MathUtil.randomBetween(-7, 7);
                    if (Math.abs(bullet.x - prevX) >= 10 || Math.abs(bullet.y - prevY) >= 10) {
                        GameScreen.particles.addParticle((bullet.x + prevX) / 2 + randX, (bullet.y + prevY) / 2 + randY, (byte) 21);
                    }
                }
                // Delayed types count frames. From stage 2 upward, when ticks reaches hitInterval,
                // type 17 splits: three more removals are expected on the bullet manager and the
                // rest of this bullet's step is skipped. Type 19 instead queues a type-20 spawn at
                // its position, which runs after the loop in this same update.
                if (Bullet.isDelayedType(bullet.type)) {
                    bullet.ticks++;

                    if (stage > 1) {
                        if (bullet.ticks == hitInterval && bullet.type == 17) {
                            bullet.splitDone = true;
                            GameScreen.bulletManager.pendingCount += 3;
                            continue;
                        }
                        if (bullet.ticks == hitInterval && bullet.type == 19) {
                            bullet.spawnDone = true;
                            pendingSpecial = true;
                            specialX = bullet.x;
                            specialY = bullet.y;
                        }
                    }
                }
                if (bullet.animated) {
                    if (bullet.type == 14) {
                        bullet.setAnimation(0);
                    }
                    if (bullet.type == 40) {
                        bullet.setAnimation(1);
                    }
                }
                if (bullet.type == 25) {
                    bullet.ticks++;
                    if (GameMap.isGround(bullet.x, bullet.y)) {
                        GameScreen.particles.addLimitedParticle(bullet.x, bullet.y, MathUtil.random(4),
                                MathUtil.randomBetween(-8, -5), (byte) 2);
                        MathUtil.log("===> undergUpdate() = " + bullet.type);
                        GameScreen.map.damage(bullet.x, bullet.y, bullet.type);
                    }

                    // Type 25 is destroyed once it leaves the map sideways, drops below it, or
                    // rises above y = 100.
                    if (bullet.x < 0 || bullet.x > GameMap.width
                            || bullet.y > GameMap.height || bullet.y < 100) {
                        bullet.destroy(4);
                    }
                }

                if (bullet.type == 52) {
                    if (GameMap.isGround(bullet.x, bullet.y)) {
                        GameScreen.particles.addLimitedParticle(bullet.x, bullet.y, MathUtil.random(4),
                                MathUtil.randomBetween(-8, -5), (byte) 2);
                        new Effect(bullet.x, bullet.y, (byte) 0);
                        MathUtil.log("===> fixedUpdate() = " + bullet.type);
                        GameScreen.map.damage(bullet.x, bullet.y, bullet.type);
                    }

                }
                // A landed type 28 stays for 20 frames and is then destroyed.
                if (bullet.type == 28) {
                    if (bullet.landed) {
                        bullet.ticks++;
                        if (bullet.ticks == 20) {
                            bullet.ticks = 0;
                            bullet.destroy(5);
                        }
                    }
                }
                if (bullet.type == 30) {

                    // Shifts 2 px below the path point for this frame's checks; while inside
                    // ground it damages terrain 5 px above that position and throws particles to
                    // both sides.
                    bullet.y += 2;
                    if (GameMap.isGround(bullet.x, bullet.y)) {
                        MathUtil.log("===> holeBulletUpdate() = " + bullet.type);
                        GameScreen.map.damage(bullet.x, bullet.y - 5, bullet.type);
                        GameScreen.particles.addLimitedParticle(bullet.x, bullet.y, MathUtil.random(5),
                                MathUtil.random(5), (byte) 2);
                        GameScreen.particles.addLimitedParticle(bullet.x, bullet.y, -MathUtil.random(5),
                                MathUtil.random(5), (byte) 2);
                    }
                    bullet.ticks++;
                    if (bullet.ticks == 0) {
                        bullet.destroy(6);
                    }
                }
                if (bullet.glowing) {
                    GameScreen.particles.addParticle(bullet.x, bullet.y, (byte) 1);
                }
                if (bullet.rotates) {
                    bullet.prevAngle = bullet.angle;
                    int angle = MathUtil.angle(bullet.x - prevX, bullet.y
                            - prevY);
                    // Maps the motion angle to a frame at 22.5 degrees per frame, e.g. an angle of
                    // 90 gives 90 * 2 / 45 = 4.
                    bullet.frame = angle * 2 / 45;
                    bullet.angle = angle;
                    // Type 44 mirrors frames above 7 back into 0 to 7, e.g. frame 10 becomes 5.
                    if (bullet.type == 44 && bullet.frame > 7) {
                        bullet.frame = 15 - bullet.frame;
                    }
                }
                if (bullet.wobbling) {

                    bullet.wobble();
                }

                if (bullet.grounded) {
                    // Type 37 takes its direction from its heading: -90 or 270 gives direction 0
                    // with particles 15 px below, and 90 gives direction 3 with particles 15 px
                    // above, on every other frame.
                    if (bullet.type == 37) {
                        bullet.heading = MathUtil.angle(bullet.x - prevX, bullet.y
                                - prevY);
                        if (bullet.heading == -90 || bullet.heading == 270) {

                            bullet.direction = 0;
                            if (Game.frameCount % 2 == 0) {
                                GameScreen.particles.addParticle(bullet.x, bullet.y + 15,
                                        (byte) 15);
                            }
                        }
                        if (bullet.heading == 90) {
                            bullet.direction = 3;
                            if (Game.frameCount % 2 == 0) {
                                GameScreen.particles.addParticle(bullet.x, bullet.y - 15,
                                        (byte) 15);
                            }
                        }
                    }
                    // Grounded bullets move with false and airborne ones with true; a bullet
                    // flagged as both is treated as grounded.
                    bullet.move(false);

                } else if (bullet.airborne) {

                    bullet.move(true);
                }

                // Turns the aim display back on while a type-4 bullet is alive in mode 0, since
                // spawning type 3 turns it off.
                if (bullet.type == 4 && GameScreen.mode == 0) {
                    GameScreen.showAim = true;
                }
                if (bullet.type == 23 || bullet.type == 54) {

                    GameScreen.particles.addParticle(bullet.x - MathUtil.random(5), bullet.y
                            - MathUtil.random(5), (byte) 11);
                    GameScreen.particles.addParticle(bullet.x + MathUtil.random(5), bullet.y
                            + MathUtil.random(5), (byte) 11);
                    GameScreen.particles.addParticle(bullet.x + MathUtil.random(5), bullet.y
                            - MathUtil.random(5), (byte) 11);

                }
                // Type 15 ages while not stopped. At ages 5 and 8 a pulse calls destroy(10) once,
                // and at age 26 it is removed as a hit at its current position, skipping the rest
                // of its step.
                if (bullet.type == 15) {
                    if (!bullet.stopped) {
                        bullet.age++;
                        if (bullet.age == 26) {
                            GameScreen.bulletManager.onBulletRemoved(bullet, true, bullet.x,
                                    bullet.y, bullet.lastX,
                                    bullet.lastY, bullet.owner);
                            continue;
                        }
                        if (bullet.age == 5 || bullet.age == 8) {
                            bullet.pulse = true;
                        }
                    }

                    if (bullet.pulse) {
                        bullet.pulse = false;
                        bullet.destroy(10);
                    }
                }

                // In island mode, type 0 checks against island kind 1 and every other type against
                // 0; once hitIsland is set it is not tested again.
                if (GameMap.islandMode) {
                    if (!bullet.hitIsland) {
                        byte island = 0;
                        if (bullet.type == 0) {
                            island = 1;
                        }
                        if (GameMap.isIsland(bullet.x, bullet.y,
                                island)) {
                            bullet.hitIsland = true;
                        }
                    }
                }
                // Overshoot allowed beyond the map sides: 500 px for type 19 and 100 px for every
                // other type; the bottom allows 100 px for all.
                int sideMargin = 500;
                if (bullet.type != 19) {
                    sideMargin = 100;
                }
                if (bullet.x < -sideMargin || bullet.x > GameMap.width + sideMargin || bullet.y > GameMap.height + 100) {
                    if (GameScreen.showAim) {
                        GameScreen.showAim = false;
                    }
                    // Sets lastX/lastY to the exit point, so the removal reports where the bullet
                    // left the map.
                    bullet.lastX = bullet.x;
                    bullet.lastY = bullet.y;
                    bullet.stop();
                    GameScreen.bulletManager.onBulletRemoved(bullet, false, bullet.x,
                            bullet.y, bullet.lastX, bullet.lastY, bullet.owner);
                } else if (bullet.pathIndex < bullet.pathX.length - 1) {
                    bullet.pathIndex++;
                } else {
                    // At the last point, type 26 sets the manager's expected removals to 4 and
                    // splits from stage 2 onward, or sets them to 1 at stage 1. Every type except
                    // 15, which ends by age, is destroyed.
                    if (bullet.type == 26) {
                        if (stage != 1) {
                            bullet.splitting = true;
                            GameScreen.bulletManager.pendingCount = 4;
                        } else {
                            GameScreen.bulletManager.pendingCount = 1;
                        }
                    }
                    if (bullet.type != 15) {
                        bullet.destroy(11);
                    }
                }
            }
            // Staggered spawning, for patterns that fire over several frames.
            if (!finished) {
                if (!aimAtPlayer) {
                    // The delay timer path spawns when the timer reaches 0 and then reloads it.
                    // E.g. pattern 1 with variant 0 sets pendingCount 2, so repeatCount is 2. The
                    // volley spawns one bullet and 5 frames later another, then repeatCount drops
                    // to 1 and spawning finishes with 2 bullets for 2 expected removals.
                    delayTimer--;
                    if (delayTimer == 0 && repeatCount > 0) {
                        spawnPattern(patternId);
                        delayTimer = delay;
                        repeatCount--;
                        if (repeatCount <= 1) {
                            finished = true;
                        }
                    }
                } else {
                    // Fire once the player is horizontally close to the next path start
                    Player player = PlayerManager.players[ownerSeat];
                    // Compares the start x of the next unused row, so bulletIndex must still point
                    // at a valid row; this path uses no timer.
                    if (xPaths[bulletIndex][0] <= player.posX + 10 && xPaths[bulletIndex][0] >= player.posX - 10) {
                        spawnPattern(patternId);
                        repeatCount--;
                        if (repeatCount <= 1) {
                            finished = true;
                        }
                    }
                }
            } else if (bullets.size() == 0 && pendingCount <= 0 && shotCount > 0 && !done) {
                int followIndex = 0;
                System.out.println("===================>BM CReateBullet nShoot: " + patternId);
                finished = true;
                // Clears the per-removal records so that onBulletRemoved() fills them from slot 0
                // for this volley.
                recordCount = 0;
                for (int i = 0; i < maxBullets; i++) {
                    recordX[i] = -1;
                    recordY[i] = -1;
                    recordLastX[i] = -1;
                    recordLastY[i] = -1;
                }
                spawnPattern(patternId);

                // Sets how many removals to expect from this volley; patterns that set delay and
                // clear finished spawn the rest over later frames. Types without a case keep the
                // previous pendingCount.
                switch (patternId) {
                    case 0:
                    case 32:
                    case 40:
                    case 41:
                    case 48:
                    case 49:
                        pendingCount = 1;
                        break;
                    case 1:
                        delay = 5;
                        finished = false;
                        pendingCount = variant == 0 ? 2 : 6;
                        break;
                    case 2:
                        followIndex = 1;
                        if (variant == 0) {
                            pendingCount = 3;
                        }
                        if (variant == 1) {
                            pendingCount = 7;
                        }
                        break;
                    // Resets the sweep state that startSweep() switches on; two removals are
                    // expected, one for the type-4 bullet and one for the type-3 bullet the sweep
                    // drops.
                    case 4:
                        sweeping = false;
                        sweepFired = false;
                        sweepX = 400;
                        sweepY = step;
                        pendingCount = 2;
                        break;
                    case 5:
                    case 36:
                        pendingCount = 1;
                        break;
                    case 6:
                        followIndex = 1;
                        pendingCount = 3;
                        break;
                    case 7:
                    case 31:
                        pendingCount = 1;
                        break;
                    case 8:
                        pendingCount = 1;
                        break;
                    case 9:
                        pendingCount = 4;
                        break;
                    case 10:
                        // Only variants 0 and 1 repeat; other variants leave delay, finished and
                        // pendingCount unchanged.
                        if (variant != 0 && variant != 1) break;
                        delay = 3;
                        finished = false;
                        pendingCount = 3;
                        break;
                    case 11:
                        delay = 5;
                        finished = false;
                        pendingCount = 5;
                        break;
                    case 13:
                        pendingCount = 1;
                        break;
                    case 14:
                        pendingCount = 2;
                        break;
                    case 16:
                        pendingCount = 7;
                        break;
                    case 17:
                        pendingCount = 1;
                        break;
                    case 19:
                        pendingCount = 1;
                        break;
                    case 21:
                        pendingCount = 1;
                        break;
                    case 22:
                        pendingCount = 1;
                        break;
                    case 23:
                        pendingCount = 8;
                        break;
                    case 25:
                        pendingCount = 1;
                        break;
                    case 26:
                        pendingCount = 5;
                        break;
                    case 28:
                        pendingCount = 14;
                        break;
                    case 30:
                        pendingCount = 1;
                        break;
                    case 33:
                        delay = 5;
                        finished = false;
                        pendingCount = 5;
                        break;
                    case 34:
                        pendingCount = 1;
                    case 35:
                        pendingCount = 1;
                        break;
                    case 37:
                        pendingCount = 1;
                        break;
                    case 42:
                        pendingCount = 1;
                        break;
                    case 43:
                        delay = 11;
                        finished = false;
                        pendingCount = 10;
                        break;
                    case 44:
                        delay = 3;
                        finished = false;
                        pendingCount = 15;
                        break;
                    case 45:
                        pendingCount = 1;
                        break;
                    case 47:
                        delay = 2;
                        finished = false;
                        pendingCount = 5;
                        break;
                    case 50:
                        pendingCount = 1;
                        break;
                    case 51:
                        pendingCount = 1;
                        break;
                    case 52:
                        pendingCount = 1;
                        break;
                    case 54:
                        pendingCount = 1;
                        break;
                    case 55:
                        pendingCount = 1;
                        break;
                    case 56:
                        pendingCount = 3;
                        break;
                    case 57:
                        pendingCount = 1;
                        break;

                }
                // Passes the bullet at followIndex to inputManager, which needs spawnPattern to
                // have added at least followIndex + 1 bullets; pattern 43 is skipped.
                if (patternId != 43) {
                    GameScreen.inputManager.setBulletMode(bullets.elementAt(followIndex));
                }
                // Seeds the staggered spawn count from this volley's expected removals.
                repeatCount = this.pendingCount;
                delayTimer = delay;
                shotCount--;
                // patternIndex cycles, wrapping to 0 when it reaches the remaining shot count.
                patternIndex++;
                if (patternIndex == shotCount) {
                    patternIndex = 0;
                }
            }
            // The sweep moves 20 px per frame, drops one type-3 bullet once it passes 165 px short
            // of targetX, and stops once it reaches the map width.
            if (sweeping) {
                sweepX += step;
                if (!sweepFired && sweepX >= targetX - 165) {
                    spawnPattern((byte) 3);
                    GameScreen.inputManager.setBulletMode(bullets.elementAt(0));
                    sweepFired = true;
                }

                if (sweepX >= GameMap.width) {
                    sweeping = false;
                }
            }
            // Lazer countdown: at frame 10 the view is pointed at lazerX at height 100, and at
            // frame 20 the type-15 bullet is spawned and the lazer state ends.
            if (lazerActive) {
                lazerTimer++;
                if (lazerTimer == 10) {
                    GameScreen.inputManager.lookAt(lazerX, 100);
                }
                if (lazerTimer == 20) {
                    lazerTimer = 0;
                    lazerActive = false;
                    MathUtil.log("======> CReate Bullet Lazer ");
                    spawnPattern((byte) 15);
                    GameScreen.inputManager.setLazerMode(bullets.elementAt(0));
                }
            }
            // hasSubBullets mirrors whether any banners exist; draw() checks it before rendering
            // them.
            if (subBullets.size() == 0) {
                hasSubBullets = false;
            } else {
                hasSubBullets = true;

                for (int i = 0; i < subBullets.size(); i++) {
                    ((ScrollingBanner) subBullets.elementAt(i)).update();
                }
            }
            // The ring spawn queued by startSpiral() fires type 18 on the next update and zeroes
            // the first bullet's offsets.
            if (spawnRingPending) {
                spawnRingPending = false;
                spawnPattern((byte) 18);
                GameScreen.inputManager.setBulletMode(bullets.elementAt(0));
                Bullet b = bullets.elementAt(0);
                b.offsetX = 0;
                b.offsetY = 0;
            }
            if (pendingSpecial) {
                pendingSpecial = false;
                spawnPattern((byte) 20);
                // A special position of -500 or less on either axis leaves the newest bullet out
                // of inputManager.
                if (specialX > -500 && specialY > -500) {
                    GameScreen.inputManager.setBulletMode(bullets.elementAt(bullets.size() - 1));
                }
            }
            // Fires the type-24 group 20 frames after startMeteor().
            if (meteorActive) {
                meteorTimer++;
                if (meteorTimer == 20) {
                    meteorTimer = 0;
                    meteorActive = false;
                    spawnPattern((byte) 24);
                    GameScreen.inputManager.setMeteorMode(bullets.elementAt(0));
                }
            }
            // The rotating and rain spawns fire on the first update after they are armed.
            if (rotatingActive) {
                rotatingActive = false;
                spawnPattern((byte) 27);
                GameScreen.inputManager.setBulletMode(bullets.elementAt(0));
            }
            if (mrainActive) {
                mrainActive = false;
                spawnPattern((byte) 29);
                GameScreen.inputManager.setMRainMode(bullets.elementAt(0));
            }
            // Queued shot lines are processed at most once every third frame, one line per pass.
            if (!hasPendingShots || Game.frameCount % 3 != 0) return;
            if (pendingShots.size() == 0) {
                hasPendingShots = false;
                return;
            }

            Bounds shotLine = (Bounds) pendingShots.elementAt(0);
            GameScreen.particles.addLine(shotLine.left, shotLine.top, shotLine.right,
                    shotLine.bottom, 1);
            // Three effects: one at the line end, one up to 35 px sideways and 10 px vertically
            // from it, and one at a further random offset from that second point.
            int randX = shotLine.right + MathUtil.randomBetween(-35, 35);
            int randY = shotLine.bottom + MathUtil.randomBetween(-10, 10);
            new Effect(shotLine.right, shotLine.bottom, (byte) 9);
            new Effect(randX, randY, (byte) 9);
            new Effect(randX + MathUtil.randomBetween(-30, 30), randY + MathUtil.randomBetween(-10, 10),
                    (byte) 9);
            pendingShots.removeElement(shotLine);
        } catch (Exception e) {
            e.printStackTrace();
            reset();
        }

    }

    /**
     * Draws every live bullet, then the sweep sprite, the lazer beam and the banners on top, in
     * that order; the sweep sprite bobs 0 to 2 px with the frame counter.
     */
    public final void draw(BatchCanvas canvas) {
        for (int i = 0; i < bullets.size(); i++) {
            bullets.elementAt(i).draw(canvas);
        }
        if (sweeping) {
            canvas.drawImageAt(fighterImg, (sweepX), sweepY + Game.frameCount % 3, BatchCanvas.ALIGN_RIGHT | BatchCanvas.ALIGN_LEFT, false);
        }
        // The beam shows only on frames 6 to 19 of the lazer countdown, as a 4 px wide bar centred
        // on lazerX from y = -100 down to lazerY.
        if (lazerActive && lazerTimer > 5 && lazerTimer < 20) {
            canvas.setColor(16771821);
            canvas.fillRect(lazerX - 2, -100, 4, lazerY + 100, false);

        }
        if (hasSubBullets) {
            for (int i = 0; i < subBullets.size(); i++) {
                ((ScrollingBanner) subBullets.elementAt(i)).render(canvas);
            }
        }
    }

    /**
     * Called when a bullet leaves play; hit tells whether it ended at a position worth recording.
     * It passes the oldest remaining bullet to inputManager, records the landing for this volley,
     * and updates the target for relocating types. When both pendingCount and shotCount reach 0 it
     * ends the turn and sends the records.
     */
    public final void onBulletRemoved(Bullet bullet, boolean hit, int x, int y, int lastX, int lastY, byte owner) {
        bullets.removeElement(bullet);
        // Type 45 ends the turn at once, with no record and no network message.
        if (bullet.type == 45) {
            reset();
            return;
        }
        if (bullets.size() > 0) {
            Bullet first = bullets.elementAt(0);
            // Types 19 and 43 are not passed on, and type 29 uses the rain mode.
            if (first.type != 19 && first.type != 43) {
                if (first.type == 29) {
                    GameScreen.inputManager.setMRainMode(first);
                } else {
                    GameScreen.inputManager.setBulletMode(first);
                }
            }
        }

        // Non-relocating types, and every type under pattern 14, take the next record slot; a miss
        // stores -1 in all four fields.
        if (!Bullet.isRelocating(bullet.type) || patternId == 14) {
            recordCount++;
            int idx = recordCount - 1;
            if (hit) {
                recordX[idx] = x;
                recordY[idx] = y;
                recordLastX[idx] = lastX;
                recordLastY[idx] = lastY;
            } else {
                recordX[idx] = -1;
                recordY[idx] = -1;
                recordLastX[idx] = -1;
                recordLastY[idx] = -1;
            }
        }
        // A relocating hit moves the target to the hit point; a miss sets pendingCount to 1, so
        // the decrement below leaves it at 0.
        if (Bullet.isRelocating(bullet.type)) {
            if (hit) {
                targetX = x;
                targetY = y;
            } else {
                pendingCount = 1;
            }
        }
        // Pattern 19 returns the target to the position saved in start() after every removal.
        if (patternId == 19) {
            targetX = baseX;
            targetY = baseY;
        }
        pendingCount--;

        // Last expected removal of the last volley: done is set only for the local player, the
        // turn is reset, and recordCount is sent with the last-x/last-y arrays.
        if (pendingCount == 0 && shotCount == 0) {
            if (owner == GameScreen.myPlayerIndex) {
                done = true;
            }
            if (shotCount == 0) {
                reset();
            }
            Network.getInstance().sendRecords((byte) recordCount, recordLastX, recordLastY);
        }
    }

    public static void clearSubBullets() {
        subBullets.removeAllElements();
    }

    /** Drops every bullet and queued shot for a new match, without ending a turn. */
    public final void clear() {
        // Leaves bulletIndex, targetX/targetY and the record arrays as they are.
        bullets.removeAllElements();
        clearSubBullets();
        pendingShots.removeAllElements();
        hasPendingShots = false;
        active = false;
        done = false;
        pendingCount = 0;
        shotCount = 0;
        sweeping = false;
        lazerActive = false;
        spawnRingPending = false;
        pendingSpecial = false;
        meteorActive = false;
        rotatingActive = false;
        mrainActive = false;
    }

    /**
     * Lowers each banner's lifetime by one; only reset() calls this.
     */
    private static void updateSubBullets() {
        if (hasSubBullets) {
            for (int i = 0; i < subBullets.size(); i++) {
                ((ScrollingBanner) subBullets.elementAt(i)).lifetime--;
            }
        }
    }

    /**
     * Ends the turn: zeroes this sequence's counters, blocks further ring spawns, and sets the
     * turn flags on Player and Game. It does not empty bullets, so update() keeps moving any that
     * are still alive.
     */
    private void reset() {
        active = false;
        pendingCount = 0;
        shotCount = 0;
        stopSpawn = true;
        Player.shooting = false;
        updateSubBullets();
        MathUtil.log("END SHOOT");
        Game.turnEnded = true;
        Game.turnTimer = 0;
        Player.shotDone = true;
    }

    /**
     * Starts the sweep 400 px left of and 320 px above the given point and points the view 180 px
     * left of the point; update() then moves the sweep right.
     */
    public static void startSweep(int x, int y) {
        sweeping = true;
        sweepX = x - 400;
        sweepY = y - 320;
        GameScreen.inputManager.lookAt(x - 180, y - 320);
        GameScreen.showAim = false;
    }

    /**
     * Arms the lazer at the given point; update() fires it 20 frames later, and draw() shows the
     * beam in between.
     */
    public static void startLazer(int x, int y) {
        lazerActive = true;
        lazerX = x;
        lazerY = y;
        GameScreen.inputManager.lookAt(x, y);
    }

    public static void addSubBullet(int x, int y) {
        subBullets.addElement(new ScrollingBanner(x, y, 3));
    }

    /**
     * Queues a type-18 spawn for the next update() and zeroes both spawn timers.
     */
    public final void startSpiral(int x, int y, int r, int s) {
        spawnRingPending = true;
        spawnTimerA = 0;
        spawnTimerB = 0;
        MathUtil.angle(targetX - x, targetY - y);
    }

    /**
     * Moves the target 500 px above the point and spawns the type-12 group at once, from rows 1 to
     * 6.
     */
    public final void startDrop(int x, int y) {
        targetX = x;
        targetY = y - 500;
        spawnPattern((byte) 12);
    }

    /**
     * Arms a type-27 spawn for the next update(). rotationDir is 1 when the static angle lies
     * strictly between -90 and 90, e.g. 45, and -1 otherwise, e.g. 120.
     */
    public static void startRotating(int x, int y, int spin, int radius) {
        rotatingActive = true;
        rotationDir = (angle < 90 && angle > -90) ? 1 : -1;
    }

    /**
     * Arms the meteor countdown; the type-24 group follows 20 frames later.
     */
    public static void startMeteor(int x, int y) {
        meteorActive = true;
    }

    /**
     * Arms a type-29 spawn for the next update().
     */
    public static void startMRain(int x, int y) {
        mrainActive = true;
    }
}
