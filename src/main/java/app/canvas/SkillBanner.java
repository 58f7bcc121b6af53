package app.canvas;

import app.core.Fonts;
import app.core.GameObject;
import app.core.Strings;
import app.game.Game;

/**
 * The banner across the battle screen that names a boss's skill (or warns of it) as it is cast.
 */
public final class SkillBanner extends GameObject {
    public static SkillBanner current = new SkillBanner();
    /** The ant queen's skill icons: 24x24 frames, one under the other. */
    public static Image skillIcons = Image.load("/icon_boss/skills.png");
    private String text;
    private int icon = -1;
    private int ticks;

    public static void showSkillName(int skill, SkillBanner banner) {
        banner.start(Strings.skillLabel() + " " + (skill + 1), -1);
    }

    public static void showSkillIcon(int skill, SkillBanner banner) {
        banner.start(Strings.skillLabel(), skill);
    }

    public static void showWarning(SkillBanner banner) {
        banner.start(Strings.warningLabel(), -1);
    }

    // shows for 45 frames among the game objects
    private void start(String text, int icon) {
        this.text = text;
        this.icon = icon;
        this.ticks = 45;
        if (!Game.gameObjects.contains(this)) {
            register();
        }
    }

    @Override
    public void update() {
        if (--ticks <= 0) {
            Game.gameObjects.removeElement(this);
        }
    }

    @Override
    public void draw(BatchCanvas g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int top = Game.centerY - 20;
        g.setColor(3355443);
        g.fillRect(0, top, Game.screenWidth, 40, false);
        if (icon >= 0 && skillIcons != null) {
            g.drawImage(skillIcons, 0, icon * 24, 24, 24, 0, 30, Game.centerY, BatchCanvas.HCENTER | BatchCanvas.VCENTER, false);
        }
        Fonts.big.drawString(g, text, Game.centerX, top + (40 - Fonts.big.getHeight()) / 2, 2);
    }
}
