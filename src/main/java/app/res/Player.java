package app.res;

import app.assets.ItemSet;
import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.core.MathUtil;
import app.core.RotatableSprite;
import app.game.Game;
import app.team.GameScreen;
import app.ui.Network;
import app.world.GameMap;

/**
 * A unit in a battle seat: its place on the map, its turn flags, the aim and force of its shot,
 * and the local player's moves, shot and item use; BonusBox extends it for the other units.
 */
public class Player {
    /** A shot of the local player is in flight. */
    public static boolean shooting;
    public static boolean shotDone;
    public static boolean gameEnded;
    /** The local player has shot and waits for the next turn. */
    public static boolean turnPending;
    /** The marked target point; a bullet landing on it is shown as a hit. */
    public static int markX = -1;
    public static int markY = -1;
    /** Outfit sheets by character: ten frames one under the other. */
    public static Image[] playerIcons = new Image[10];

    public int id;
    public int seat;
    public int posX;
    public int posY;
    public int targetX;
    public int targetY;
    public int serverX;
    public int serverY;
    public int resetX;
    public int resetY;
    public int originX;
    public boolean moving;
    public int moveTick;
    /** 0 walks along the ground; any other value glides straight to the target. */
    public int moveMode;
    public int kind;
    public boolean isTeamA;
    public byte state;
    public int hp;
    public int maxHp;
    /** The hit point bar's width, 0 to 25 pixels. */
    public int hpBar;
    public String name;
    public String title;
    public int rank;
    public ItemSet outfit;
    public boolean isBoss;
    public boolean isAi;
    public int strainingItem;
    /** The local player's item bar, 8 slots; -1 and -2 are empty. */
    public int[] items = new int[8];

    public boolean isTurn;
    public boolean hasTurn;
    public int turnCounter;
    public boolean acted;
    public boolean busy;
    public boolean tracked;
    public boolean waiting;
    public boolean locked;
    public boolean ready;
    public boolean frozen;
    public boolean dead;
    public boolean hidden;
    public boolean stuck;
    public boolean canMove = true;
    public boolean canSkip = true;
    public boolean skipped;
    public boolean canRetry = true;
    public boolean attacking;
    public int usedItem = -1;
    public int selectedItem = -1;
    public int effect;
    public boolean positionSent;
    public boolean turnDone;
    public boolean riding;
    public int targetId = -1;

    /** 0 to 180 degrees: under 90 aims right, over 90 aims left. */
    public int angle = 45;
    public byte force;
    public byte force2;
    public int lastForce;
    public int lastForce2;
    public int moveDistance;
    public int energy;
    public boolean dualShot;

    public boolean visible = true;
    /** Draw transform: 0 faces left, 2 faces right (mirrored). */
    public int facing;
    public int animState;
    /** The unit's frame sheet; units without one are drawn in their equipment. */
    public RotatableSprite animation;
    public boolean stopped;
    public boolean immobile;
    /** This unit is attacking. */
    public boolean firing;
    public boolean damaged;
    public boolean hurt;

    private final boolean remote;
    private boolean winning;
    private int walkTick;
    private int damageTicks;
    private int shakeX;
    // key repeated by a held button or a pressed key: 4 left, 6 right, 2 up, 8 down, 5 fire
    private int heldKey;
    private int heldTicks;
    // 0 charges force, 1 charges force2 of a dual shot
    private int chargeStep;

    static {
        for (int i = 0; i < playerIcons.length; i++) {
            playerIcons[i] = Image.load("/player/" + i + ".png");
        }
    }

    public Player(int id, byte seatIndex, int x, int y, boolean isRemote, int facing, byte appearance, ItemSet outfit, int hp) {
        this.id = id;
        this.seat = seatIndex;
        this.posX = this.targetX = this.serverX = this.resetX = this.originX = x;
        this.posY = this.targetY = this.serverY = this.resetY = y;
        this.remote = isRemote;
        this.facing = facing;
        this.angle = facing == 2 ? 45 : 135;
        this.kind = appearance;
        this.outfit = outfit;
        this.hp = this.maxHp = hp;
        this.isTeamA = seatIndex % 2 == 0;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    /** Clears what counts only for one turn. */
    public void resetState() {
        moveDistance = 0;
        usedItem = -1;
        force = 0;
        force2 = 0;
        chargeStep = 0;
        acted = false;
        attacking = false;
        positionSent = false;
        heldKey = 0;
        heldTicks = 0;
    }

    /** The equipment to draw, when the outfit has its body item. */
    public ItemSet getEquip() {
        return outfit != null && outfit.slots[0] != null ? outfit : null;
    }

    public void update() {
        hpBar = maxHp > 0 ? hp * 25 / maxHp : 0;
        if (moving) {
            busy = true;
            moveTick++;
            int speed = moveMode == 0 ? 2 : 4;
            // the move is of the unit's own place, without the shake of a hit: a fall while it
            // shakes neither turns the unit nor leaves it off by the shake
            int x = posX - shakeX;
            if (x != targetX) {
                turnTo(targetX < x ? 0 : 2);
                x += Math.max(-speed, Math.min(speed, targetX - x));
                walkTick++;
                if (moveMode == 0) {
                    posY = groundAt(x, posY);
                }
            }
            posX = x + shakeX;
            if (moveMode != 0 && posY != targetY) {
                posY += Math.max(-speed, Math.min(speed, targetY - posY));
            }
            if (x == targetX && (moveMode == 0 || posY == targetY)) {
                posY = targetY;
                moving = false;
                moveMode = 0;
                busy = false;
                serverX = x;
                serverY = posY;
            }
        }
        if (!remote && heldTicks > 0) {
            step(heldKey);
            if (--heldTicks == 0 && heldKey != 5) {
                heldKey = 0;
            }
        }
        if (state == 3) {
            if (chargeStep == 0 && force < 30) {
                force++;
            } else if (chargeStep == 1 && force2 < 30) {
                force2++;
            }
        }
        // the item used this turn leaves the bar here, after the frame that used it: GameScreen
        // reads the slot after useItem to apply the tutorial's heal
        if (usedItem != -1 && selectedItem >= 0) {
            items[selectedItem] = -1;
        }
        if (damaged) {
            shake(10);
            if (++damageTicks >= 20) {
                damaged = false;
                damageTicks = 0;
                posX -= shakeX;
                shakeX = 0;
            }
        }
        // a skipped turn of the local player is handed back to the server once
        if (skipped && !acted && isTurn && !remote) {
            acted = true;
            Network.getInstance().sendTurnEnd();
            Network.getInstance().sendNextTurn(GameMap.turnId);
        }
    }

    /** Draws the unit at its feet, inside the camera transform. */
    public void paint(BatchCanvas g) {
        if (!visible) {
            return;
        }
        if (animation != null) {
            animation.drawFrame(animState, posX, posY, facing, BatchCanvas.HCENTER | BatchCanvas.BOTTOM, g);
        } else {
            drawCharacter(kind, frame(), posX, posY, facing, getEquip(), g);
        }
        if (state != 5 && hp > 0) {
            g.setColor(16777215);
            g.fillRect(posX - 12, posY + 3, 25, 3, false);
            g.setColor(hpBar > 16 ? 65280 : hpBar > 8 ? 16744512 : 16711680);
            g.fillRect(posX - 12, posY + 3, Math.min(hpBar, 25), 3, false);
        }
        drawOverlay(g);
    }

    private int frame() {
        if (state == 5) {
            return 6;
        }
        if (winning) {
            return Game.frameCount % 10 > 2 ? 5 : 4;
        }
        if (state == 3) {
            return 3;
        }
        if (moving || heldKey == 4 || heldKey == 6) {
            return 1 + walkTick / 4 % 2;
        }
        return 0;
    }

    /** The marks over the unit: an arrow over the one whose turn it is. */
    public void drawOverlay(BatchCanvas g) {
        if (isTurn && GameScreen.arrowRedImg != null) {
            g.drawImageAt(GameScreen.arrowRedImg, posX, posY - 45 - PlayerManager.bobOffset, BatchCanvas.HCENTER | BatchCanvas.BOTTOM, false);
        }
    }

    /** The local player's aim on its turn: the angle line, and the force while charging. */
    public void paintHud(BatchCanvas g) {
        if (shooting || state == 5) {
            return;
        }
        int dx = 30 * MathUtil.cos(angle) >> 10;
        int dy = 30 * MathUtil.sin(angle) >> 10;
        g.setColor(16776960);
        g.drawLine(posX, posY - 12, posX + dx, posY - 12 - dy, false);
        if (state == 3) {
            g.setColor(3355443);
            g.fillRect(posX - 20, posY - 40, 40, 4, false);
            g.setColor(16711680);
            g.fillRect(posX - 20, posY - 40, force * 40 / 30, 4, false);
            if (dualShot) {
                g.setColor(255);
                g.fillRect(posX - 20, posY - 35, force2 * 40 / 30, 4, false);
            }
        }
    }

    public void moveTo(int x, int y) {
        moveTo(x, y, 1);
    }

    public void moveTo(int x, int y, int mode) {
        targetX = x;
        targetY = y;
        moveMode = mode;
        moving = true;
        moveTick = 0;
    }

    /** Points the camera at x, y. */
    public void centerOn(int x, int y) {
        if (GameScreen.inputManager != null) {
            GameScreen.inputManager.lookAt(x, y);
        }
    }

    public void applySetWin() {
        winning = true;
    }

    /** Faces 0 (left) or 2 (right); the aim turns with the unit. */
    public void turnTo(int facing) {
        this.facing = facing;
        if (facing == 2 && angle > 90 || facing == 0 && angle < 90) {
            angle = 180 - angle;
        }
    }

    /** Knocked 40 pixels towards dir (2 right, 0 left). */
    public void pushAway(int dir) {
        moveTo(posX + (dir == 2 ? 40 : -40), posY, 1);
    }

    /** Jitters the unit sideways by amplitude / 5 pixels, one side on even frames, the other on odd. */
    public void shake(int amplitude) {
        posX -= shakeX;
        shakeX = (Game.frameCount % 2 == 0 ? amplitude : -amplitude) / 5;
        posX += shakeX;
    }

    private boolean canAct() {
        return !remote && isTurn && PlayerManager.isMyTurn() && !shooting && !acted && !locked && !waiting && !frozen
                && !dead && state != 5 && !gameEnded;
    }

    /**
     * The first call starts charging the force; the next one (the next two with a dual shot) fires
     * at the current angle and force.
     */
    public void fire() {
        if (!canAct()) {
            return;
        }
        if (state != 3) {
            setState((byte) 3);
            force = 0;
            force2 = 0;
            chargeStep = 0;
            return;
        }
        if (dualShot && chargeStep == 0) {
            chargeStep = 1;
            return;
        }
        lastForce = force;
        lastForce2 = force2;
        if (!positionSent) {
            Network.getInstance().sendPosition((short) posX, (short) posY);
            serverX = posX;
            serverY = posY;
            positionSent = true;
        }
        Network.getInstance().sendShot((short) angle, force, force2);
        shooting = true;
        shotDone = false;
        turnPending = true;
        acted = true;
        attacking = true;
        heldKey = 0;
        setState((byte) 4);
    }

    /**
     * Uses the item in slot, one a turn; offline (the tutorial) sends nothing, and the caller
     * applies the item. The slot empties at the next update.
     */
    public void useItem(int itemId, boolean offline, int slot) {
        if (usedItem != -1 || itemId < 0) {
            return;
        }
        usedItem = itemId;
        selectedItem = slot;
        if (!offline) {
            Network.getInstance().sendUseItem((byte) slot, itemId);
        }
    }

    /** A key while the camera follows the player: walks or aims for a few frames. */
    public void onInput(int key, int x, int y) {
        if (key == 2 || key == 4 || key == 6 || key == 8) {
            heldKey = key;
            heldTicks = 5;
        }
    }

    public void onPointerPressed(int x, int y, int pointer) {
        int key = buttonAt(pointer);
        if (key == 5) {
            fire();
        }
        if (key != 0) {
            heldKey = key;
            heldTicks = Integer.MAX_VALUE;
        }
    }

    public void onPointerDragged(int pointer) {
        if (heldKey != 0 && heldKey != 5) {
            heldKey = buttonAt(pointer);
            heldTicks = heldKey == 0 || heldKey == 5 ? 0 : Integer.MAX_VALUE;
        }
    }

    public void onPointerReleased() {
        if (heldKey == 5) {
            fire();
        }
        heldKey = 0;
        heldTicks = 0;
    }

    // the on-screen button under the pointer, as GameScreen last drew them
    private static int buttonAt(int pointer) {
        if (centered(GameScreen.btnLeftImg, GameScreen.btnAX, GameScreen.btnAY, pointer)) {
            return 4;
        }
        if (centered(GameScreen.btnRightImg, GameScreen.btnBX, GameScreen.btnBY, pointer)) {
            return 6;
        }
        if (centered(GameScreen.btnUpImg, GameScreen.btnDX, GameScreen.btnDY, pointer)) {
            return 2;
        }
        if (centered(GameScreen.btnDownImg, GameScreen.btnEX, GameScreen.btnEY, pointer)) {
            return 8;
        }
        if (GameScreen.btnFireImg != null && Game.hitTest(GameScreen.btnCX - 15, GameScreen.btnCY - 15,
                GameScreen.btnFireImg.region.getWidth() + 30, GameScreen.btnFireImg.region.getHeight() + 30, pointer)) {
            return 5;
        }
        return 0;
    }

    private static boolean centered(Image image, int cx, int cy, int pointer) {
        return image != null && Game.hitTest(cx - image.region.getWidth() / 2 - 15, cy - image.region.getHeight() / 2 - 15,
                image.region.getWidth() + 30, image.region.getHeight() + 30, pointer);
    }

    // one step of a held key: 2 pixels of walk or 1 degree of aim
    private void step(int key) {
        if (!canAct()) {
            return;
        }
        if (key == 4 || key == 6) {
            if (!canMove || moveDistance >= 60 || state == 3) {
                return;
            }
            turnTo(key == 4 ? 0 : 2);
            int nx = posX + (key == 4 ? -2 : 2);
            if (nx < 0 || nx >= GameMap.width) {
                return;
            }
            int ny = groundAt(nx, posY);
            if (ny < posY - 6) {
                return;
            }
            posX = targetX = nx;
            posY = targetY = ny;
            moveDistance++;
            walkTick++;
            positionSent = false;
        } else if (key == 2 || key == 8) {
            int up = key == 2 ? 1 : -1;
            angle += facing == 2 ? up : -up;
            if (angle < 0) {
                angle = 0;
            }
            if (angle > 180) {
                angle = 180;
            }
        }
    }

    // the standing height at column x near y: up out of the ground, then down onto it
    private static int groundAt(int x, int y) {
        if (GameMap.height == 0) {
            return y;
        }
        int ny = y;
        while (GameMap.isGround(x, ny) && ny > y - 20) {
            ny--;
        }
        while (!GameMap.isGround(x, ny + 1) && ny < GameMap.height + 50) {
            ny++;
        }
        return ny;
    }

    /** A list row's avatar: the character's own sheet, without equipment. */
    public static void drawAvatar(int charId, int frame, int x, int y, int dir, boolean female, BatchCanvas g) {
        drawCharacter(charId, frame, x, y, dir, null, g);
    }

    /** A character in its equipment; without equipment, the character's own sheet. */
    public static void drawCharacter(int charId, int frame, int x, int y, int dir, ItemSet equip, BatchCanvas g) {
        if (equip != null && equip.slots[0] != null) {
            equip.drawAll(g, dir, frame, x, y);
        } else if (charId >= 0 && charId < playerIcons.length && playerIcons[charId] != null) {
            Image sheet = playerIcons[charId];
            int h = sheet.region.getHeight() / 10;
            g.drawImage(sheet, 0, frame * h, sheet.region.getWidth(), h, dir, x, y, BatchCanvas.HCENTER | BatchCanvas.BOTTOM, false);
        }
    }
}
