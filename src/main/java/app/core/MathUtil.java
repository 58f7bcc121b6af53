package app.core;

import java.util.Random;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Integer maths, random numbers, text checks, the log and the saved settings.
 */
public final class MathUtil {
    private static final Random generator = new Random();
    private static Preferences settings;

    private MathUtil() {
    }

    /** Uniform in lo..hi, both included. */
    public static int randomBetween(int lo, int hi) {
        return lo + generator.nextInt(hi - lo + 1);
    }

    /** Uniform in 0..n-1. */
    public static int random(int n) {
        return generator.nextInt(n);
    }

    /** Null, empty or only spaces. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static void log(String text) {
        if (Gdx.app != null) {
            Gdx.app.log("game", text);
        } else {
            System.out.println(text);
        }
    }

    private static Preferences settings() {
        if (settings == null) {
            settings = Gdx.app.getPreferences("client");
        }
        return settings;
    }

    /** A saved number, or -1 when none is saved. */
    public static int readInt(String key) {
        return settings().getInteger(key, -1);
    }

    /** A saved text, or null when none is saved. */
    public static String readString(String key) {
        return settings().contains(key) ? settings().getString(key) : null;
    }

    public static void saveSetting(String key, int value) {
        settings().putInteger(key, value);
        settings().flush();
    }

    /** Sine of deg degrees, times 1024. */
    public static int sin(int deg) {
        return (int) Math.round(Math.sin(Math.toRadians(deg)) * 1024);
    }

    /** Cosine of deg degrees, times 1024. */
    public static int cos(int deg) {
        return (int) Math.round(Math.cos(Math.toRadians(deg)) * 1024);
    }

    /** The same angle in 0..359. */
    public static int normalizeAngle(int deg) {
        return (deg % 360 + 360) % 360;
    }

    /** The direction of dx, dy in whole degrees, counter-clockwise from +x. */
    public static int angle(int dx, int dy) {
        return (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
    }

    /** The integer square root. */
    public static int sqrt(int n) {
        return (int) Math.sqrt(n);
    }

    /** The battle's camera and menu buttons; the battle screen loads them. */
    public static app.canvas.Image cameraIcon;
    public static app.canvas.Image menuIcon;

    /** The name of character class id (0 is the first). */
    public static String className(int id) {
        return Strings.classLabel() + " " + (id + 1);
    }

    /** The name of pet kind type (0 is the first). */
    public static String getPetName(int type) {
        return Strings.petLabel() + " " + (type + 1);
    }

    /** The icon of a team whose own icon has not arrived. */
    public static app.canvas.Image defaultIcon = app.canvas.Image.load("/gui/team.png");

    /** seconds as m:ss, or h:mm:ss when withHours is set; below zero counts as zero. */
    public static String formatTime(int seconds, boolean withHours) {
        int s = Math.max(0, seconds);
        String text = (s % 60 < 10 ? ":0" : ":") + s % 60;
        int minutes = withHours ? s / 60 % 60 : s / 60;
        if (!withHours) {
            return minutes + text;
        }
        return s / 3600 + (minutes < 10 ? ":0" : ":") + minutes + text;
    }

    /** How many of the preloaded pictures have arrived. */
    public static int imagesLoaded;

    /** A preloaded picture arrived. */
    public static void onImageLoaded() {
        imagesLoaded++;
    }
}
