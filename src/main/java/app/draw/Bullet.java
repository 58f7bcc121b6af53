package app.draw;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.canvas.RawImage;
import app.core.Bounds;
import app.core.Callback;
import app.core.MathUtil;
import app.core.RotatableSprite;
import app.fx.Effect;
import app.game.Game;
import app.team.GameScreen;

import java.util.Vector;

/**
 * One projectile of a shot: it follows its server-computed path, draws itself and explodes at the end.
 */
public final class Bullet {
    /** Set when a match starts. */
    public static int lifeTime;
    /** The point a type 49 bullet hovers over; 0, 0 when there is none. */
    public static int aimX;
    public static int aimY;

    /** Pictures by type, squares one under the other, for the types that have one. */
    private static final Image[] typeImages = new Image[26];
    public static Image type7Icon;
    public static Image type9Icon;
    public static Image type21Icon;
    /** The picture of the types without their own. */
    public static Image baseImage;
    /** Drawn under glowing bullets. */
    public static Image glowImage;
    /** Drawn over burning bullets. */
    public static Image effectImage;

    static {
        typeImages[1] = load(1, new PictureLoaded());
        typeImages[2] = load(2, new PictureLoaded());
        typeImages[3] = load(3, new PictureLoaded());
        typeImages[4] = load(4, new PictureLoaded());
        typeImages[5] = load(5, new PictureLoaded());
        typeImages[6] = load(6, new PictureLoaded());
        typeImages[7] = load(7, new PictureLoaded());
        typeImages[8] = load(8, new PictureLoaded());
        typeImages[9] = load(9, new PictureLoaded());
        typeImages[10] = load(10, new PictureLoaded());
        typeImages[11] = load(11, new PictureLoaded());
        typeImages[12] = load(12, new PictureLoaded());
        typeImages[13] = load(13, new PictureLoaded());
        typeImages[14] = load(14, new PictureLoaded());
        Image.loadAsync(path(15), new BaseImageLoaded());
        Image.loadAsync(path(19), new GlowImageLoaded());
        Image.loadAsync(path(20), new EffectImageLoaded());
        typeImages[21] = load(21, new PictureLoaded());
        typeImages[22] = load(22, new PictureLoaded());
        typeImages[23] = load(23, new PictureLoaded());
        typeImages[24] = load(24, new PictureLoaded());
        typeImages[25] = load(25, new PictureLoaded());
        type7Icon = typeImages[7];
        type9Icon = typeImages[9];
        type21Icon = typeImages[21];
    }

    public byte type;
    /** The seat of the player who shot it. */
    public byte owner;
    public short[] pathX;
    public short[] pathY;
    public int pathIndex;
    public int x;
    public int y;
    /** Where it left play. */
    public int lastX;
    public int lastY;
    public int offsetX;
    public int offsetY;

    public int ticks;
    public int age;
    public boolean pulse;
    public int hoverX;
    public int hoverY;
    public int hoverTicks;
    public boolean hoverDone;
    /** Type 48: the corners (Bounds x, y) where it turns, and how many it has passed. */
    public Vector waypoints = new Vector();
    public int waypoint;
    public int frame;
    public int frameBase;
    public int frameOffset;
    public int frameShift;
    public boolean turning;
    public int turnTicks;
    public boolean splitDone;
    public boolean spawnDone;
    public boolean splitting;
    public boolean landed;
    public boolean grounded;
    public boolean airborne;
    public boolean stopped;
    public int heading;
    public int direction;
    public int angle;
    public int prevAngle;
    public boolean hitMark;
    public boolean hitIsland;

    public boolean smoking;
    public boolean sparkling;
    public boolean burning;
    public boolean glowing;
    public boolean rotates;
    public boolean wobbling;
    public boolean animated;
    public boolean spinForward;
    public boolean spinBackward;

    /** Its own picture (types 16 to 18), set when it has been read. */
    public Image image;
    public boolean imageReady;
    public boolean altImageReady;
    private boolean removed;

    public Bullet(byte type, short[] pathX, short[] pathY, byte owner) {
        this.type = type;
        this.pathX = pathX;
        this.pathY = pathY;
        this.owner = owner;
        x = lastX = pathX[0];
        y = lastY = pathY[0];
        switch (type) {
            case 14:
            case 40:
                animated = true;
                break;
            case 37:
                grounded = true;
                break;
            case 47:
            case 56:
                airborne = true;
                break;
            case 5:
            case 12:
            case 24:
                spinForward = true;
                break;
            case 6:
            case 27:
                spinBackward = true;
                break;
            case 16:
            case 43:
                wobbling = true;
                break;
            case 15:
            case 28:
            case 48:
                // frames set by the pattern
                break;
            default:
                rotates = true;
                break;
        }
        switch (type) {
            case 0:
            case 1:
            case 10:
            case 11:
            case 13:
            case 19:
            case 21:
                smoking = true;
                break;
            case 9:
            case 33:
                sparkling = true;
                break;
            case 8:
            case 31:
                burning = true;
                break;
            case 7:
            case 22:
                glowing = true;
                break;
            default:
                break;
        }
        if (type == 16) {
            Image.loadAsync(path(16), new OwnImage(this));
        } else if (type == 17) {
            Image.loadAsync(path(17), new OwnImageReady(this));
        } else if (type == 18) {
            Image.loadAsync(path(18), new OwnImageAndAltReady(this));
        }
    }

    /** bulletId is the shot's id, which the pattern's picture requests use. */
    public Bullet(byte type, short[] pathX, short[] pathY, byte owner, int bulletId) {
        this(type, pathX, pathY, owner);
    }

    /** Type 48: it turns at each point wayX[i], wayY[i] on its path. */
    public Bullet(byte type, short[] pathX, short[] pathY, byte owner, short[] wayX, short[] wayY) {
        this(type, pathX, pathY, owner);
        for (int i = 0; i < wayX.length; i++) {
            waypoints.addElement(new Bounds(wayX[i], wayY[i]));
        }
    }

    private static String path(int type) {
        return "/bullet/b" + type + ".png";
    }

    /** The picture at once, still empty; filled and reported to loaded when it has been read. */
    private static Image load(int type, final Callback loaded) {
        final Image picture = new Image(new RawImage());
        Image.loadAsync(path(type), result -> {
            picture.region = (RawImage) result;
            loaded.onResult(result);
        });
        return picture;
    }

    /** Types 17 and 19 split or spawn a shot on the way, at the pattern's hitInterval. */
    public static boolean isDelayedType(byte type) {
        return type == 17 || type == 19;
    }

    /** Types whose hit moves the shot's target (the shooter goes there) rather than being recorded. */
    public static boolean isRelocating(byte type) {
        return type == 14 || type == 36 || type == 40;
    }

    public final void stop() {
        stopped = true;
    }

    /**
     * Ending on its path is a hit: an explosion and a crater there, and the point goes to the
     * records. Leaving the map (4) or its hover (7) is a miss. A beam's pulse (10) only explodes;
     * the beam stays until its time is up.
     */
    public final void destroy(int reason) {
        if (removed) {
            return;
        }
        boolean hit = reason != 4 && reason != 7;
        if (hit) {
            new Effect(x, y, (byte) 0);
            GameScreen.map.damage(x, y, type);
        }
        if (reason == 10) {
            return;
        }
        removed = true;
        stop();
        lastX = x;
        lastY = y;
        GameScreen.bulletManager.onBulletRemoved(this, hit, x, y, lastX, lastY, owner);
    }

    /** One of 16 turn frames on: 0 forward, 1 backward. */
    public final void spin(byte dir) {
        frame = (frame + (dir == 0 ? 1 : 15)) % 16;
    }

    /** Plays row of four frames. */
    public final void setAnimation(int row) {
        frame = row * 4 + Game.frameCount / 2 % 4;
    }

    public final void wobble() {
        offsetY = 3 * MathUtil.sin(Game.frameCount * 30) >> 10;
    }

    /** Walks three frames from direction, or flaps two in the air. */
    public final void move(boolean airborne) {
        frame = airborne ? Game.frameCount / 2 % 2 : direction + Game.frameCount / 2 % 3;
    }

    public final void draw(BatchCanvas canvas) {
        int dx = x + offsetX;
        int dy = y + offsetY;
        if (glowing) {
            drawFrame(canvas, glowImage, Game.frameCount / 2, dx, dy);
        }
        RotatableSprite[][] table = GameScreen.bulletManager.spriteTable;
        RotatableSprite sprite = type < table.length ? table[type][GameScreen.bulletManager.variant == 1 ? 1 : 0] : null;
        if (sprite != null) {
            // angles below 0 give frames below 0: counted round like the pictures' frames
            int steps = Math.max(1, sprite.steps);
            sprite.drawFrame((frame % steps + steps) % steps, dx, dy, 0, 3, canvas);
        } else if (image != null) {
            drawFrame(canvas, image, frame, dx, dy);
        } else if (type < typeImages.length && typeImages[type] != null) {
            drawFrame(canvas, typeImages[type], frame, dx, dy);
        } else {
            drawFrame(canvas, baseImage, frame, dx, dy);
        }
        if (burning) {
            drawFrame(canvas, effectImage, Game.frameCount / 2, dx, dy);
        }
    }

    /** Frame n (counted round) of a picture of square frames one under the other, centred on x, y. */
    private static void drawFrame(BatchCanvas canvas, Image picture, int n, int x, int y) {
        if (picture == null || picture.region.width == 0) {
            return;
        }
        int size = picture.region.width;
        int frames = picture.region.height / size;
        if (frames == 0) {
            return;
        }
        int f = (n % frames + frames) % frames;
        canvas.drawImage(picture, 0, f * size, size, size, 0, x, y, 3, false);
    }

    private static final class PictureLoaded implements Callback {

        @Override
        public final void onResult(Object result) {
            // The cast runs first, so a non-RawImage result skips onImageLoaded.
            RawImage image = (RawImage)result;
            MathUtil.onImageLoaded();
        }
    }

    private static final class BaseImageLoaded implements Callback {

        @Override
        public final void onResult(Object result) {
            // Stored before onImageLoaded, so the static image is set when loading is reported.
            Bullet.baseImage = new Image((RawImage)result);
            MathUtil.onImageLoaded();
        }
    }

    private static final class GlowImageLoaded implements Callback {

        @Override
        public final void onResult(Object result) {
            // Stored before onImageLoaded, so the glow image is set when loading is reported.
            Bullet.glowImage = new Image((RawImage)result);
            MathUtil.onImageLoaded();
        }
    }

    private static final class EffectImageLoaded implements Callback {

        @Override
        public final void onResult(Object result) {
            // Stored before onImageLoaded, so the effect image is set when loading is reported.
            Bullet.effectImage = new Image((RawImage)result);
            MathUtil.onImageLoaded();
        }
    }

    private static final class OwnImage implements Callback {

        private Bullet bullet;

        OwnImage(Bullet bullet) {
            this.bullet = bullet;
        }

        @Override
        public final void onResult(Object result) {
            // Sets only the image; imageReady keeps whatever value it had.
            this.bullet.image = new Image((RawImage)result);
        }
    }

    private static final class OwnImageReady implements Callback {

        private Bullet bullet;

        OwnImageReady(Bullet bullet) {
            this.bullet = bullet;
        }

        @Override
        public final void onResult(Object result) {
            this.bullet.image = new Image((RawImage)result);
            // Raised after the image is assigned, so a true flag means one is present.
            this.bullet.imageReady = true;
        }
    }

    private static final class OwnImageAndAltReady implements Callback {

        private Bullet bullet;

        OwnImageAndAltReady(Bullet bullet) {
            this.bullet = bullet;
        }

        @Override
        public final void onResult(Object result) {
            this.bullet.image = new Image((RawImage)result);
            this.bullet.imageReady = true;
            // Both flags are raised after storing the single image above.
            this.bullet.altImageReady = true;
        }
    }
}
