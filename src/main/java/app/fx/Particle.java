package app.fx;

import app.canvas.Image;
import app.canvas.RawImage;
import app.core.MathUtil;
import app.core.RotatableSprite;
import app.team.GameScreen;

/**
 * One particle of ParticleList: smoke, sparks, a falling piece, specks or a lightning line.
 */
public final class Particle {
    /** Type 2, a falling piece of ground. */
    public static Image iconImage = Image.load("/fx/piece.png");
    /** Type 20. */
    public static Image overlayImage = Image.load("/fx/overlay.png");
    /** ScrollingBanner's pillar: three 40x32 frames, one under the other. */
    public static Image bannerSheet = Image.load("/fx/banner.png");
    /** FRAMES squares of SIZE per type, type after type, one under the other. */
    private static Image sheet = Image.load("/fx/particle.png");
    private static final int SIZE = 16;
    private static final int FRAMES = 4;

    public int type;
    public int x;
    public int y;
    public int frame;
    public RotatableSprite sprite;
    /** Types 4, 5 and 18: count specks at xs, ys of sizes, coloured about phase. */
    public int count;
    public int phase;
    public int[] xs;
    public int[] ys;
    public int[] sizes;
    /** Type 16: a line from centerX, centerY to x, y, drawn while flashing for flashTimer frames. */
    public boolean flashing;
    public int flashTimer;
    public int flashMode;
    public int centerX;
    public int centerY;
    private int dx;
    private int dy;
    private int ticks;
    private int life;

    public Particle(int x, int y, byte type) {
        this(x, y, 0, 0, type);
    }

    /** Moves dx, dy each update; the pieces (types 2 and 3) also fall. */
    public Particle(int x, int y, int dx, int dy, int type) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.type = type;
        this.sprite = new RotatableSprite(sheet != null ? sheet.region : new RawImage(), SIZE, SIZE);
        this.frame = type * FRAMES;
        this.life = type == 2 || type == 3 || type == 20 ? 20 : FRAMES * 2;
        if (type == 4 || type == 5 || type == 18) {
            life = 12;
            count = MathUtil.randomBetween(4, 8);
            phase = type == 4 ? 0x7a5230 : 0x5a5a5a;
            xs = new int[count];
            ys = new int[count];
            sizes = new int[count];
            for (int s = 0; s < count; s++) {
                xs[s] = x + MathUtil.randomBetween(-6, 6);
                ys[s] = y + MathUtil.randomBetween(-6, 6);
                sizes[s] = MathUtil.randomBetween(1, 3);
            }
        }
    }

    /**
     * The direction from x0, y0 to x1, y1 along its longer axis: 0 right, 1 left, 2 down, 3 up.
     */
    public static int direction(int x0, int y0, int x1, int y1) {
        int dx = x1 - x0;
        int dy = y1 - y0;
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx >= 0 ? 0 : 1;
        }
        return dy >= 0 ? 2 : 3;
    }

    public final void update() {
        // a line ends when its flash has been drawn out
        if (type == 16) {
            return;
        }
        ticks++;
        x += dx;
        y += dy;
        if (type == 2 || type == 3) {
            dy++;
        }
        if (xs != null) {
            // the specks spread and sink
            for (int s = 0; s < count; s++) {
                xs[s] += s % 3 - 1;
                ys[s] += ticks / 4;
            }
        }
        // a frame every second update
        frame = type * FRAMES + Math.min(ticks / 2, FRAMES - 1);
        if (ticks >= life) {
            GameScreen.particles.removeParticle(this);
        }
    }
}
