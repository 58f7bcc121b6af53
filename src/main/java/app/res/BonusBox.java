package app.res;

import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.canvas.RawImage;
import app.canvas.SkillBanner;
import app.core.BossData;
import app.core.MathUtil;
import app.core.RotatableSprite;
import app.core.RespawnTimer;
import app.fx.Effect;
import app.fx.InputManager;
import app.game.Game;
import app.team.GameScreen;
import app.team.Globals;
import app.ui.HudState;
import app.ui.Keyboard;
import app.world.GameMap;

import java.util.Random;

public final class BonusBox extends Player {
    private int[] itemXs = new int[6];
    private int[] itemYs = new int[6];
    private boolean inAttackPose = false;
    private boolean wasActive = false;
    private boolean dropDone = false;
    private boolean riseDone = false;
    private boolean bobUp = true;
    private boolean bobDown = false;
    private int dropY = 0;
    private int riseY;
    private int dropSpeed;
    private int bongFrame;
    private int bongTimer;
    public static Image boxImage;
    private static Image box2Image;
    private static Image bongImage;
    private int eyeFrame;
    private static int shakeOffset;
    public static int turretTargetX;
    private int wobbleX;
    private int wobbleY;
    private int wobbleTimer;
    private int bobTimer;
    private int shimmerWidth;
    private boolean shimmerShrinking;
    private int bounceOffset;
    private int bounceTimer;
    private int hitOffsetX;
    private int hitOffsetY;
    private int hitShift;
    private int frame;
    private int frameTimer;
    private int pressTimer;
    private int blinkFrame;
    private int blinkTimer;
    private int walkTimer;
    private Random random;
    private int spawnDelay;
    private int fallStep;
    public static int riseOffset;
    private boolean effectSpawned;
    private int animFrame;
    private int animCounter = 0;
    private boolean effectPlayed;
    private int flipMode;
    // Parts and state of the particular kinds: 13 arm turret, 14 jumper, 15 tank, 16 beam tower,
    // 17 airship and its parts 18 to 21, 22 crane, 25 and 26 switches; the server sets the state.
    public boolean isProp;
    public boolean launched;
    public boolean charging;
    public boolean landed;
    public boolean castingSkill;
    public int skillIndex;
    public int hitType;
    public int power;
    public int weight;
    public int recoilX;
    public int recoilY;
    public int baseFrame;
    public int topFrame;
    public int aimX;
    public int anchorX;
    public int anchorY;
    public boolean grabbing;
    public int grabIndex;
    public boolean descending;
    public boolean ascending;
    public int orientation;
    public int frameRow;
    public boolean pressed;
    public int targetIndex;
    public boolean beamOn;
    public int beamEndY;
    private static Image switchImage = part("switch");
    private static Image switchImageAlt = part("switch2");
    private static Image topImage = part("top");
    private static Image baseImage = part("base");
    private static Image baseBodyImage = part("body");
    private static Image barrelImage = part("barrel");
    private static Image flameImage = part("flame");
    private static Image towerImage = part("tower");
    private static Image lampImage = part("lamp");
    private static Image shipImage = part("ship");
    private static Image pistonImage = part("piston");
    private static Image exhaustImage = part("exhaust");
    private static Image chimneyImage = part("chimney");
    private static Image debrisImage = part("debris");
    private static Image turretImage = part("turret");
    private static Image engineImage = part("engine");
    private static Image wingImage = part("wing");
    private static Image clawImage = part("claw");
    private static Image markerImage = part("marker");
    private static Image wreckImage = part("wreck");

    // a picture of a unit part, blank until (unless) /monster/NAME.png loads
    private static Image part(String name) {
        Image image = Image.load("/monster/" + name + ".png");
        return image != null ? image : new Image(new RawImage());
    }

    // the kind's frame sheet, 40x40 frames one under the other, drawn once it has loaded
    private void loadSheet() {
        this.animation = new RotatableSprite(new RawImage(), 40, 40);
        Image.loadAsync("/monster/" + this.kind + ".png", sheet -> this.animation = new RotatableSprite((RawImage) sheet, 40, 40));
    }

    public BonusBox(final int id, final byte seatIndex, final int x, final int y, final boolean isRemote, final int facing, final byte appearance, final int health) {
        super(id, seatIndex, x, y, isRemote, facing, appearance, null, health);
        this.riseY = GameMap.height + 30;
        this.shimmerWidth = 8;
        this.hitOffsetX = 0;
        this.hitOffsetY = 0;
        this.hitShift = 0;
        this.random = new Random();
        this.spawnDelay = randomInRange(5, 6);
        this.fallStep = 18;
        this.loadSheet();
        if (this.kind == 11) {
            new Effect(this.posX, this.posY, (byte)1);
        }
        if (this.kind == 13 || this.kind == 14) {
            this.immobile = true;
        }
        if (this.kind == 16 || this.kind == 17 || this.kind == 19 || this.kind == 18 || this.kind == 21 || this.kind == 20 || this.kind == 22 || this.kind == 24 || this.kind == 25 || this.kind == 26) {
            this.isProp = true;
        }
        if (this.kind == 22) {
            for (int i = 0; i < 6; ++i) {
                if (i == 0) {
                    this.itemXs[i] = MathUtil.randomBetween(20, Game.screenWidth / 3);
                    this.itemYs[i] = MathUtil.randomBetween(this.posY - 44, this.posY);
                }
                else {
                    this.itemXs[i] = this.itemXs[i - 1] + 25 + MathUtil.randomBetween(0, GameMap.width / 3 - 20);
                    this.itemYs[i] = MathUtil.randomBetween(this.posY - 44, this.posY);
                }
            }
        }
        if (this.kind == 23) {
            new Effect(this.posX, this.dropY, (byte)1);
        }
        if (this.kind == 25 || this.kind == 26) {
            new Effect(this.posX, this.posY, (byte)1);
        }
    }
    
    @Override
    public final void moveTo(final int x, final int y, final int mode) {
        super.moveTo(x, y, mode);
    }
    
    private void drawHpBar(final BatchCanvas g, final int offset) {
        if (this.state == 5 || this.hp <= 0) {
            return;
        }
        g.setColor(16777215);
        g.fillRect(this.posX - 15 + this.wobbleX, this.posY + 5 - offset + this.wobbleY, 25, 4, false);
        if (this.hpBar > 16) {
            g.setColor(65280);
        }
        else if (this.hpBar > 8) {
            g.setColor(16744512);
        }
        else {
            g.setColor(16711680);
        }
        if (this.hpBar > 25) {
            this.hpBar = 25;
        }
        g.fillRect(this.posX - 15 + this.wobbleX, this.posY + 5 - offset + this.wobbleY, this.hpBar, 4, false);
        g.setColor(0);
        g.drawRectOutline(this.posX - 15 + this.wobbleX, this.posY + 5 - offset + this.wobbleY, 25, 4, false);
    }
    
    private void drawIcon(final BatchCanvas g, final int variant) {
        g.drawImage((variant == 0) ? this.switchImage : this.switchImageAlt, 0, this.frame << 5, 35, 32, this.facing, this.posX, this.posY, 33, false);
    }
    
    @Override
    public final void paint(final BatchCanvas g) {
        if (!this.visible) {
            return;
        }
        if (this.kind == 13) {
            final BonusBox box = this;
            int transform;
            if (box.facing == 2) {
                transform = 0;
                if (box.animState == 1) {
                    box.hitOffsetX = 15;
                    box.hitOffsetY = 0;
                }
                if (box.animState == 2) {
                    box.hitOffsetX = 15;
                    box.hitOffsetY = -5;
                }
                if (box.animState == 3) {
                    box.hitOffsetX = 7;
                    box.hitOffsetY = -12;
                }
                box.hitShift = 4;
            }
            else {
                transform = 2;
                if (box.animState == 1) {
                    box.hitOffsetX = -15;
                    box.hitOffsetY = 0;
                }
                if (box.animState == 2) {
                    box.hitOffsetX = -15;
                    box.hitOffsetY = -5;
                }
                if (box.animState == 3) {
                    box.hitOffsetX = -7;
                    box.hitOffsetY = -12;
                }
                box.hitShift = -4;
            }
            int recoilX = box.recoilX;
            if (box.facing == 0) {
                recoilX = -recoilX;
            }
            // positions are taken before the animation state is normalised below
            final int topX = box.posX - box.hitShift + ((box.animState == 1 || box.animState == 2) ? recoilX : 0);
            final int topY = box.posY - 10 + box.bounceOffset + ((box.animState == 2 || box.animState == 3) ? box.recoilY : 0);
            final int armX = box.posX + box.hitOffsetX + ((box.animState == 1 || box.animState == 2) ? recoilX : 0);
            final int armY = box.posY - 15 + box.bounceOffset + box.hitOffsetY + ((box.animState == 2 || box.animState == 3) ? box.recoilY : 0);
            g.drawImage(box.topImage, 0, 30 * box.topFrame, 42, 30, transform, topX, topY, BatchCanvas.ALIGN_MIDDLE | BatchCanvas.ALIGN_LEFT, false);
            g.drawImage(box.baseImage, 0, 25 * box.baseFrame, 44, 25, transform, box.posX, box.posY, BatchCanvas.ALIGN_MIDDLE | BatchCanvas.ALIGN_LEFT, false);
            if (box.animState == 0 || box.animState == 6) {
                box.animState = 1;
            }
            box.animation.drawFrame(box.animState, armX, armY, box.facing, BatchCanvas.ALIGN_MIDDLE | BatchCanvas.ALIGN_LEFT, g);
            this.drawHpBar(g, 50);
            this.drawOverlay(g);
        }
        else if (this.kind == 15) {
            final BonusBox box = this;
            if (box.state == 5) {
                g.drawImageAt(box.wreckImage, box.posX, box.posY, 33, false);
            }
            else {
                if (box.animState > 3) {
                    box.animState = 1;
                }
                g.drawImageAt(box.baseBodyImage, box.posX, box.posY, 33, false);
                final int anchor = (box.animState != 3) ? 3 : 33;
                if (box.animState == 2 || box.animState == 3) {
                    box.hitOffsetX = -15;
                }
                else {
                    box.hitOffsetX = -20;
                }
                box.animation.drawFrame(box.animState, box.posX + box.hitOffsetX, box.posY - 22 + box.bounceOffset, 0, anchor, g);
                g.drawImageAt(box.barrelImage, box.posX - 1, box.posY - 10 + box.bounceOffset, 33, false);
                box.animation.drawFrame(box.animState, box.posX, box.posY - 20 + box.bounceOffset, 0, anchor, g);
                if (box.launched) {
                    ++box.blinkTimer;
                    if (box.blinkTimer == 10) {
                        box.blinkTimer = 0;
                    }
                    if (box.blinkTimer <= 5) {
                        box.blinkFrame = 0;
                    }
                    else {
                        box.blinkFrame = 1;
                    }
                    g.drawImage(box.flameImage, 0, 10 * box.blinkFrame, 5, 10, 0, box.posX - 10, box.posY, 17, false);
                    g.drawImage(box.flameImage, 0, 10 * box.blinkFrame, 5, 10, 0, box.posX + 10, box.posY, 17, false);
                    g.drawImage(box.flameImage, 0, 10 * box.blinkFrame, 5, 10, 0, box.posX - 15, box.posY, 17, false);
                    g.drawImage(box.flameImage, 0, 10 * box.blinkFrame, 5, 10, 0, box.posX + 15, box.posY, 17, false);
                }
            }
            this.drawHpBar(g, 60);
            this.drawOverlay(g);
        }
        else if (this.kind == 16) {
            final BonusBox box = this;
            if (box.state == 8) {
                g.drawImage(box.towerImage, 0, 46, 51, 46, 0, box.posX + box.wobbleX, box.posY + box.wobbleY, 33, false);
            }
            else if (box.state == 5) {
                g.drawImage(box.towerImage, 0, 92, 51, 46, 0, box.posX + box.wobbleX, box.posY + box.wobbleY, 33, false);
            }
            else {
                g.drawImage(box.towerImage, 0, 0, 51, 46, 0, box.posX + box.wobbleX, box.posY + box.wobbleY, 33, false);
            }
            if (box.state != 5) {
                if (Game.frameCount % 3 == 0) {
                    g.drawImage(box.lampImage, 0, 0, 16, 11, 0, box.posX + box.wobbleX, box.posY + box.wobbleY - 5, 17, false);
                }
                else {
                    g.drawImage(box.lampImage, 0, 11, 16, 11, 0, box.posX + box.wobbleX, box.posY + box.wobbleY - 5, 17, false);
                }
                if (box.beamOn) {
                    g.setColor(149905);
                    for (int i = 0; i < box.shimmerWidth; ++i) {
                        if (i < box.shimmerWidth / 2 + box.shimmerWidth / 3 && i > box.shimmerWidth / 2 - box.shimmerWidth / 3) {
                            g.setColor(16777215);
                        }
                        else {
                            g.setColor(5880763);
                        }
                        g.drawLine(box.posX - box.shimmerWidth / 2 + i + box.wobbleX, box.posY + box.wobbleY, box.posX - box.shimmerWidth / 2 + i + box.wobbleX, box.beamEndY, false);
                    }
                    if (box.shimmerWidth == 0) {
                        box.shimmerShrinking = true;
                    }
                    if (box.shimmerWidth == 8) {
                        box.shimmerShrinking = false;
                    }
                    if (Game.frameCount % 2 == 0) {
                        if (!box.shimmerShrinking) {
                            --box.shimmerWidth;
                        }
                        else {
                            ++box.shimmerWidth;
                        }
                    }
                }
            }
            this.drawHpBar(g, 55);
            this.drawOverlay(g);
        }
        else if (this.kind == 17) {
            final BonusBox box = this;
            g.drawImageAt(box.shipImage, box.posX, box.posY + BonusBox.shakeOffset, 33, false);
            g.drawImage(box.pistonImage, 0, box.eyeFrame * 23, 4, 23, 0, box.posX - 8, box.posY - 18 + BonusBox.shakeOffset, 33, false);
            if (box.eyeFrame == 0) {
                box.eyeFrame = 1;
            }
            else if (box.eyeFrame == 1) {
                box.eyeFrame = 0;
            }
            if (Game.frameCount % 2 == 0) {
                g.drawImageAt(box.exhaustImage, box.posX + 10, box.posY - 35 + BonusBox.shakeOffset, 33, false);
                g.drawImageAt(box.exhaustImage, box.posX + 34, box.posY - 35 + BonusBox.shakeOffset, 33, false);
            }
            g.drawImageAt(box.chimneyImage, box.posX - 5, box.posY - 43 + BonusBox.shakeOffset, 33, false);
            g.drawImage(box.pistonImage, 0, box.eyeFrame * 23, 4, 23, 0, box.posX, box.posY - 46 + BonusBox.shakeOffset, 33, false);
            final int[] debrisXs = { box.posX, box.posX - 30, box.posX + 20 };
            final int[] debrisYs = { box.posY - 20, box.posY - 35, box.posY - 25 };
            if (box.state == 5) {
                for (int i = 0; i < 3; ++i) {
                    g.drawImage(box.debrisImage, 0, i * 12, 14, 12, 0, debrisXs[i], debrisYs[i] + BonusBox.shakeOffset, 0, false);
                }
            }
        }
        else if (this.kind == 18) {
            final BonusBox box = this;
            if (BonusBox.turretTargetX <= box.posX + 50 && BonusBox.turretTargetX >= box.posX - 50) {
                box.animState = 1;
            }
            else if (BonusBox.turretTargetX > box.posX + 50) {
                box.animState = 0;
                box.facing = 0;
            }
            else if (BonusBox.turretTargetX < box.posX - 50) {
                box.animState = 0;
                box.facing = 2;
            }
            if (box.animState > 1) {
                box.animState = 0;
            }
            final int offsetY = (box.state == 5) ? 0 : BonusBox.shakeOffset;
            g.drawImageAt(box.turretImage, box.posX, box.posY - 7 + offsetY, BatchCanvas.ALIGN_MIDDLE | BatchCanvas.ALIGN_LEFT, false);
            box.animation.drawFrame(box.animState, box.posX + 2, box.posY + offsetY - 7, box.facing, 3, g);
            this.drawHpBar(g, -7);
            this.drawOverlay(g);
        }
        else if (this.kind == 21) {
            final BonusBox box = this;
            if (box.state == 5) {
                box.animation.drawFrame(2, box.posX + 2, box.posY + BonusBox.shakeOffset - 1, 0, 33, g);
            }
            else if (Game.frameCount % 2 == 0) {
                box.animation.drawFrame(0, box.posX + 2, box.posY + BonusBox.shakeOffset - 1, 0, 33, g);
            }
            else {
                box.animation.drawFrame(1, box.posX + 2, box.posY + BonusBox.shakeOffset - 1, 0, 33, g);
            }
            this.drawHpBar(g, 15);
            this.drawOverlay(g);
        }
        else if (this.kind == 19) {
            final BonusBox box = this;
            final int offsetY = (box.state == 5) ? 0 : BonusBox.shakeOffset;
            g.drawImageAt(box.engineImage, box.posX, box.posY + offsetY, 33, false);
            this.drawHpBar(g, -7);
            this.drawOverlay(g);
        }
        else if (this.kind == 20) {
            final BonusBox box = this;
            final int offsetY = (box.state == 5) ? 0 : BonusBox.shakeOffset;
            g.drawImageAt(box.wingImage, box.posX, box.posY + offsetY, 33, false);
            this.drawHpBar(g, 30);
            this.drawOverlay(g);
        }
        else if (this.kind == 22) {
            final BonusBox box = this;
            g.setColor(8026746);
            for (int i = 0; i < 3; ++i) {
                g.drawLine(0, box.anchorY + i * 22 - 44, GameMap.width, box.anchorY + i * 22 - 44, false);
            }
            for (int i = 0; i < 3; ++i) {
                g.drawImageAt(box.markerImage, box.itemXs[i], box.itemYs[i], 3, false);
            }
            if (box.orientation == 0) {
                g.drawImage(box.clawImage, 0, box.frameRow * 22, 41, 22, 1, box.posX + 1, box.posY, 33, false);
                g.drawImage(box.clawImage, 0, box.frameRow * 22, 41, 22, 0, box.posX, box.posY - 22, 33, false);
            }
            if (box.orientation == 1) {
                g.drawImage(box.clawImage, 0, box.frameRow * 22, 41, 22, 3, box.posX, box.posY, 33, false);
                g.drawImage(box.clawImage, 0, box.frameRow * 22, 41, 22, 2, box.posX, box.posY - 22, 33, false);
            }
            if (box.orientation == 2) {
                g.drawImage(box.clawImage, 0, box.frameRow * 22, 41, 22, 4, box.posX, box.posY, 40, false);
                g.drawImage(box.clawImage, 0, box.frameRow * 22, 41, 22, 5, box.posX + 22, box.posY, 40, false);
            }
            if (box.orientation == 3) {
                g.drawImage(box.clawImage, 0, box.frameRow * 22, 41, 22, 6, box.posX, box.posY, 40, false);
                g.drawImage(box.clawImage, 0, box.frameRow * 22, 41, 22, 7, box.posX + 22, box.posY, 40, false);
            }
            if (box.grabbing) {
                g.setColor(5395026);
                g.fillRect(box.anchorX, box.anchorY - 41, 1, box.posY - box.anchorY, false);
            }
            this.drawHpBar(g, 48);
            this.drawOverlay(g);
        }
        else if (this.kind >= 30) {
            // data-driven monsters: the current frame comes from the monster's sprite set
            final BossData spriteSet = BossData.getBoss((byte) this.kind);
            BossData spriteData;
            Image sprite;
            if ((spriteData = BossData.getBoss((byte) this.kind)) != null && (sprite = spriteData.getSprite(this.animFrame)) != null) {
                g.drawImage(sprite, 0, 0, sprite.region.getWidth(), sprite.region.getHeight(), this.flipMode, this.posX + spriteData.defense, this.posY + spriteData.hp, 33, false);
            }
            this.drawHpBar(g, (spriteSet != null) ? spriteSet.attack : 100);
            this.drawOverlay(g);
        }
        else if (this.kind == 14) {
            if (this.charging || this.launched) {
                ++this.blinkTimer;
                if (this.blinkTimer == 10) {
                    this.blinkTimer = 0;
                }
                if (this.blinkTimer <= 5) {
                    this.blinkFrame = 0;
                }
                else {
                    this.blinkFrame = 1;
                }
                g.drawImage(this.flameImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.posX - 5, this.posY + 2, BatchCanvas.ALIGN_LEFT | BatchCanvas.ALIGN_CENTER, false);
                g.drawImage(this.flameImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.posX + 5, this.posY + 2, BatchCanvas.ALIGN_LEFT | BatchCanvas.ALIGN_CENTER, false);
            }
            super.paint(g);
        }
        else if (this.kind == 25) {
            this.drawIcon(g, 0);
            this.drawHpBar(g, 40);
            this.drawOverlay(g);
        }
        else if (this.kind == 26) {
            this.drawIcon(g, 1);
            this.drawHpBar(g, 40);
            this.drawOverlay(g);
        }
        else if (this.kind == 23) {
            if (this.state != 5 && this.hp > 0) {
                g.drawImageAt(BonusBox.boxImage, this.posX, this.dropY, 33, false);
            }
        }
        else if (this.kind == 24) {
            if (this.state != 5) {
                ++this.bongTimer;
                if (this.bongTimer == 10) {
                    this.bongTimer = 0;
                }
                if (this.bongTimer < 5) {
                    this.bongFrame = 0;
                }
                else {
                    this.bongFrame = 1;
                }
                g.drawImageAt(BonusBox.box2Image, this.posX, this.riseY - 8, 33, false);
                g.drawImage(BonusBox.bongImage, 0, this.bongFrame * 35, 35, 35, 0, this.posX, this.riseY, 33, false);
            }
        }
        else {
            super.paint(g);
        }
    }
    
    private void toggleFrame() {
        ++this.walkTimer;
        if (this.walkTimer == 10) {
            this.walkTimer = 0;
        }
        if (this.walkTimer < 5) {
            this.animState = 1;
            return;
        }
        this.animState = 2;
    }
    
    private void advanceAnimation() {
        final BossData spriteData;
        if ((spriteData = BossData.getBoss((byte) this.kind)) == null) {
            return;
        }
        ++this.animCounter;
        if (this.animCounter >= spriteData.spawnCount) {
            this.animCounter = 0;
            ++this.animFrame;
            int[] range;
            if (spriteData.attackRanges.length > 1) {
                range = spriteData.attackRanges[this.randomInRange(0, spriteData.attackRanges.length)];
            }
            else {
                range = spriteData.attackRanges[0];
            }
            final int first = range[0];
            final int last = range[1];
            if (this.animFrame < first || this.animFrame > last) {
                this.animFrame = first;
            }
        }
    }
    
    private int randomInRange(final int min, final int max) {
        return min + this.random.nextInt(max - min);
    }
    
    static {
        try {
            BonusBox.boxImage = Image.load("/item/box.png");
            BonusBox.bongImage = Image.load("/item/bongbong.png");
            BonusBox.box2Image = Image.load("/item/box2.png");
            Image.load("/item/boxEmpty.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void update() {
        super.update();
        switch (this.kind) {
            case 11:
            case 12: {
                if (this.state == 5) {
                    this.animState = 3;
                    return;
                }
                if (this.moving && !this.immobile) {
                    if (this.targetX < this.posX && !this.stopped) {
                        this.turnTo(0);
                        this.toggleFrame();
                        return;
                    }
                    if (this.targetX > this.posX && !this.stopped) {
                        this.turnTo(2);
                        this.toggleFrame();
                        return;
                    }
                    if (this.targetX == this.posX && this.targetY != this.posY && this.state == 0 && !this.stopped) {
                        this.posY = this.targetY;
                    }
                }
                if (this.firing) {
                    if (this.kind == 12) {
                        this.inAttackPose = true;
                    }
                }
                else {
                    this.inAttackPose = false;
                }
                final BonusBox box = this;
                if (box.inAttackPose) {
                    box.animState = 4;
                    return;
                }
                ++box.walkTimer;
                if (box.walkTimer == 10) {
                    box.walkTimer = 0;
                }
                if (box.walkTimer < 5) {
                    box.animState = 0;
                    return;
                }
                box.animState = 1;
                return;
            }
            case 13: {
                final BonusBox box = this;
                if (box.state == 5) {
                    box.baseFrame = 2;
                    box.topFrame = 1;
                    box.animState = 0;
                    return;
                }
                if (box.recoilX < 0) {
                    box.recoilX += 2;
                }
                if (box.recoilX > 0) {
                    box.recoilX = 0;
                }
                if (box.recoilY > 0) {
                    --box.recoilY;
                }
                if (box.recoilY < 0) {
                    box.recoilY = 0;
                }
                if (box.state != 4) {
                    ++box.bounceTimer;
                    if (box.bounceTimer == 10) {
                        box.bounceTimer = 0;
                    }
                    if (box.bounceTimer == 5) {
                        box.bounceOffset = 1;
                    }
                    if (box.bounceTimer == 0) {
                        box.bounceOffset = 0;
                    }
                }
                if (box.state == 4) {
                    box.bounceTimer = 0;
                    box.bounceOffset = 0;
                }
                if (box.baseFrame != 0) {
                    if (box.posX < box.aimX) {
                        box.facing = 2;
                        return;
                    }
                    box.facing = 0;
                    return;
                }
                break;
            }
            case 14: {
                if (this.launched) {
                    this.posY -= this.fallStep;
                    --this.fallStep;
                    if (this.fallStep == 0) {
                        this.launched = false;
                        this.fallStep = 18;
                        this.stopped = true;
                        return;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case 15: {
                final BonusBox box = this;
                if (box.state != 4) {
                    ++box.bounceTimer;
                    if (box.bounceTimer == 10) {
                        box.bounceTimer = 0;
                    }
                    if (box.bounceTimer == 5) {
                        box.bounceOffset = 1;
                    }
                    if (box.bounceTimer == 0) {
                        box.bounceOffset = 0;
                    }
                }
                if (box.launched) {
                    box.posY -= box.fallStep;
                    --box.fallStep;
                    if (box.fallStep == 0) {
                        box.stopped = true;
                    }
                }
                if (box.launched && GameMap.isGround(box.posX, box.posY)) {
                    box.landed = true;
                    box.fallStep = 18;
                    box.launched = false;
                }
                if (box.landed) {
                    box.landed = false;
                    for (int i = 0; i < 4; ++i) {
                        GameScreen.particles.addLimitedParticle(box.posX - i * 20, box.posY, MathUtil.random(4 + box.power / 3), MathUtil.randomBetween(-8 - box.power / 3, -5 - box.power / 3), (byte)3);
                        GameScreen.particles.addLimitedParticle(box.posX + i * 20, box.posY, MathUtil.random(4 + box.power / 3), MathUtil.randomBetween(-8 - box.power / 3, -5 - box.power / 3), (byte)3);
                    }
                    InputManager.shakeTicks = 3;
                    return;
                }
                break;
            }
            case 16: {
                if (this.damaged) {
                    this.shake(10);
                    return;
                }
                if (this.state == 4 || this.state == 5) {
                    this.wobbleX = 0;
                    this.wobbleY = 0;
                    return;
                }
                if (Game.frameCount % 2 == 0) {
                    ++this.wobbleTimer;
                    if (this.wobbleTimer == 20) {
                        this.wobbleTimer = 0;
                    }
                    if (this.wobbleTimer < 10) {
                        ++this.wobbleX;
                    }
                    else {
                        --this.wobbleX;
                    }
                    ++this.bobTimer;
                    if (this.bobTimer == 10) {
                        this.bobTimer = 0;
                    }
                    if (this.bobTimer < 5) {
                        --this.wobbleY;
                        return;
                    }
                    ++this.wobbleY;
                    return;
                }
                break;
            }
            case 17: {
                final BonusBox box = this;
                if (box.state == 5) {
                    ++box.posY;
                    box.stopped = false;
                    if (Game.frameCount % 5 == 0) {
                        new Effect(MathUtil.randomBetween(this.posX - 50, this.posX + 50), MathUtil.randomBetween(this.posY - 40, this.posY), (byte)0);
                    }
                }
                if (box.damaged) {
                    this.shake(10);
                    BonusBox.shakeOffset = 0;
                    if (box.hitType == 43) {
                        BonusBox.riseOffset += 2;
                        GameScreen.inputManager.lookAt(box.posX, box.posY + BonusBox.riseOffset);
                    }
                }
                else {
                    BonusBox.riseOffset = 0;
                    BonusBox.shakeOffset = PlayerManager.bobOffset;
                }
                // attached parts follow the ship
                for (int i = 0; i < PlayerManager.players.length; ++i) {
                    if (PlayerManager.players[i] != null) {
                        if (PlayerManager.players[i].state != 5) {
                            if (PlayerManager.players[i].kind == 18) {
                                PlayerManager.players[i].posX = box.posX + 51;
                                PlayerManager.players[i].posY = box.posY + 10;
                            }
                            if (PlayerManager.players[i].kind == 19) {
                                PlayerManager.players[i].posX = box.posX + -10;
                                PlayerManager.players[i].posY = box.posY + 30;
                            }
                            if (PlayerManager.players[i].kind == 20) {
                                PlayerManager.players[i].posX = box.posX + -60;
                                PlayerManager.players[i].posY = box.posY + -13;
                            }
                        }
                        if (PlayerManager.players[i].kind == 21) {
                            PlayerManager.players[i].posX = box.posX + 53;
                            PlayerManager.players[i].posY = box.posY + -24;
                        }
                    }
                }
                break;
            }
            case 22: {
                final BonusBox box = this;
                box.weight = 5;
                if (box.damaged) {
                    ++box.walkTimer;
                    if (box.walkTimer == 4) {
                        box.walkTimer = 0;
                    }
                    if (box.walkTimer >= 2) {
                        box.frameRow = 1;
                    }
                    else {
                        box.frameRow = 0;
                    }
                }
                else if (box.state == 5) {
                    box.frameRow = 3;
                }
                else if (box.state == 8) {
                    box.frameRow = 2;
                }
                else {
                    box.frameRow = 0;
                }
                if (box.damaged) {
                    this.shake(8);
                }
                if (box.grabbing) {
                    if (box.grabbing) {
                        box.stopped = false;
                        box.orientation = 3;
                        if (box.descending) {
                            box.posY += 6;
                            if (box.posY >= PlayerManager.players[box.grabIndex].posY - 24) {
                                box.posY = PlayerManager.players[box.grabIndex].posY - 24;
                                box.descending = false;
                                box.ascending = true;
                            }
                        }
                        if (box.ascending) {
                            box.posY -= 6;
                            PlayerManager.players[box.grabIndex].posY = box.posY + 24;
                            PlayerManager.players[box.grabIndex].targetY = box.posY + 24;
                            if (box.posY <= box.anchorY) {
                                box.posY = box.anchorY;
                                box.targetY = box.anchorY;
                                box.ascending = false;
                                box.grabbing = false;
                                Game.turnEnded = true;
                                return;
                            }
                        }
                    }
                    return;
                }
                break;
            }
            case 23: {
                if (Globals.gameMode == 7 && Keyboard.skipPressed) {
                    this.dropY = this.posY;
                    this.dropDone = true;
                    HudState.timer = 0;
                }
                if (!this.dropDone) {
                    ++this.dropSpeed;
                    this.dropY += this.dropSpeed;
                    GameScreen.inputManager.lookAt(this.posX, this.dropY);
                    if (this.dropY > this.posY) {
                        this.dropDone = true;
                        this.dropY = this.posY;
                        RespawnTimer.count += 2;
                        Game.gamePhase = 0;
                        Game.turnEnded = true;
                    }
                }
                if (this.state == 5 && !this.effectSpawned) {
                    this.effectSpawned = true;
                    new Effect(this.posX, this.posY, (byte)1);
                    return;
                }
                break;
            }
            case 24: {
                if (Globals.gameMode == 7 && Keyboard.skipPressed) {
                    this.riseY = this.posY;
                    this.riseDone = true;
                    HudState.timer = 0;
                }
                if (!this.riseDone) {
                    this.riseY -= 9;
                    GameScreen.inputManager.lookAt(this.posX, this.riseY);
                    if (this.riseY < this.posY) {
                        this.riseDone = true;
                        this.riseY = this.posY;
                        RespawnTimer.count += 2;
                        Game.gamePhase = 0;
                        Game.turnEnded = true;
                    }
                }
                else {
                    if (this.bobUp) {
                        --this.riseY;
                    }
                    if (this.bobDown) {
                        ++this.riseY;
                    }
                    if (this.riseY < this.posY - 3) {
                        this.bobDown = true;
                        this.bobUp = false;
                    }
                    if (this.riseY > this.posY + 3) {
                        this.bobDown = false;
                        this.bobUp = true;
                    }
                }
                if (this.state == 5 && !this.effectSpawned) {
                    this.effectSpawned = true;
                    new Effect(this.posX, this.posY, (byte)1);
                    return;
                }
                break;
            }
            case 25:
            case 26: {
                final BonusBox box = this;
                if (!box.pressed) {
                    ++box.frameTimer;
                    if (box.frameTimer == 10) {
                        box.frameTimer = 0;
                    }
                    if (box.frameTimer < 5) {
                        box.frame = 0;
                    }
                    else {
                        box.frame = 1;
                    }
                    box.pressTimer = 0;
                }
                else {
                    ++box.pressTimer;
                    if (box.pressTimer == 5) {
                        box.frame = 2;
                    }
                    if (box.pressTimer == 10) {
                        box.frame = 3;
                        PlayerManager.players[box.targetIndex].pushAway((box.facing != 2) ? 2 : 0);
                        GameScreen.particles.addParticle(PlayerManager.players[box.targetIndex].posX, PlayerManager.players[box.targetIndex].posY, (byte)22);
                    }
                    if (box.pressTimer == 18) {
                        box.pressed = false;
                        HudState.timer = 0;
                    }
                }
                if (box.damaged) {
                    this.shake(10);
                    return;
                }
                break;
            }
        }
        if (this.kind >= 30) {
            if (this.state == 5) {
                final BossData bossData = BossData.getBoss((byte) this.kind);
                if (bossData != null) {
                    ++this.animCounter;
                    if (this.animCounter >= bossData.spawnCount) {
                        this.animCounter = 0;
                        ++this.animFrame;
                        int[] range;
                        if (bossData.sfxRanges.length > 1) {
                            range = bossData.sfxRanges[this.randomInRange(0, bossData.sfxRanges.length)];
                        }
                        else {
                            range = bossData.sfxRanges[0];
                        }
                        final int first = range[0];
                        final int last = range[1];
                        if (this.animFrame < first) {
                            this.animFrame = first;
                        }
                        if (this.animFrame > last) {
                            this.animFrame = last;
                        }
                    }
                }
            }
            else {
                if (this.moving && !this.immobile) {
                    if (this.targetX < this.posX && !this.stopped) {
                        this.turnTo(0);
                        this.flipMode = 0;
                        this.advanceAnimation();
                        return;
                    }
                    if (this.targetX > this.posX && !this.stopped) {
                        this.flipMode = 2;
                        this.turnTo(2);
                        this.advanceAnimation();
                        return;
                    }
                    if (this.targetX == this.posX && this.targetY != this.posY && this.state == 0 && !this.stopped) {
                        this.posY = this.targetY;
                    }
                }
                final boolean wasActive = this.wasActive;
                if (this.castingSkill) {
                    if (!this.effectPlayed) {
                        if (this.kind == 30) {
                            SkillBanner.showSkillName(this.skillIndex, SkillBanner.current);
                        }
                        else if (this.kind == 31) {
                            SkillBanner.showSkillIcon(this.skillIndex, SkillBanner.current);
                        }
                        else if (this.kind == 32 || this.kind == 33) {
                            SkillBanner.showWarning(SkillBanner.current);
                        }
                    }
                    this.effectPlayed = true;
                    this.wasActive = true;
                }
                else {
                    this.effectPlayed = false;
                    this.wasActive = false;
                }
                final BonusBox box = this;
                if (wasActive != box.wasActive) {
                    box.animCounter = 0;
                }
                final BossData bossData = BossData.getBoss((byte) this.kind);
                if (bossData == null) {
                    return;
                }
                ++this.animCounter;
                if (this.animCounter >= bossData.spawnCount) {
                    this.animCounter = 0;
                    ++this.animFrame;
                    if (this.castingSkill) {
                        int[] skillRange;
                        if (this.skillIndex < bossData.effectRanges.length) {
                            skillRange = bossData.effectRanges[this.skillIndex];
                        }
                        else {
                            skillRange = bossData.effectRanges[0];
                        }
                        final int first = skillRange[0];
                        final int last = skillRange[1];
                        if (this.animFrame < first) {
                            this.animFrame = first;
                        }
                        if (this.animFrame > last) {
                            this.animFrame = last;
                            this.castingSkill = false;
                        }
                        return;
                    }
                    if (this.hurt) {
                        final int[] hurtRange = bossData.skillRanges[0];
                        final int first = hurtRange[0];
                        final int last = hurtRange[1];
                        if (this.animFrame < first) {
                            this.animFrame = first;
                        }
                        if (this.animFrame > last) {
                            this.animFrame = last;
                            this.hurt = false;
                        }
                        return;
                    }
                    final int[] idleRange = bossData.frameRanges[0];
                    final int first = idleRange[0];
                    final int last = idleRange[1];
                    if (this.animFrame < first || this.animFrame > last) {
                        this.animFrame = first;
                        return;
                    }
                }
            }
        }
    }
}
