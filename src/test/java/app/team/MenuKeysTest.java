package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.game.main.Launcher;

import app.assets.ItemSet;
import app.canvas.BatchCanvas;
import app.canvas.Image;
import app.canvas.RawImage;
import app.core.MessageBox;
import app.core.RotatableSprite;
import app.core.ScrollableList;
import app.core.Strings;
import app.draw.ItemGrid;
import app.game.Game;
import support.GameHarness;

/**
 * Faults under every screen: the soft key's letter, the menu after a box closes, taps beside a list's
 * rows, what the canvas draws and the pictures it decodes.
 */
public class MenuKeysTest {
    /** A key as the window delivers it: down, the character it types, up. */
    private static void key(int keycode, char typed) throws Exception {
        GameHarness.onGame(() -> {
            Launcher.instance.keyDown(keycode);
            Launcher.instance.keyTyped(typed);
            Launcher.instance.keyUp(keycode);
        });
    }

    @Test
    public void qOpensTheNamePromptWithoutTypingItsLetter() throws Exception {
        GameHarness.boot();
        GameHarness.until(() -> Game.currentScreen instanceof ServerListScreen && ServerListScreen.serverNames != null);
        key(Keys.Q, 'q');
        assertSame(Game.inputDialog, Game.activeDialog);
        assertEquals("", Game.inputDialog.textField.getText());
        key(Keys.Q, 'q');
        assertEquals("q", Game.inputDialog.textField.getText());
    }

    @Test
    public void theSubMenuShowsAgainAfterItsPromptsAlert() throws Exception {
        MainMenuScreenTest.login("ivy", "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        MainMenuScreen menu = (MainMenuScreen) Game.mainScreen;
        MainMenuScreenTest.choose(0);
        MainMenuScreenTest.choose(6);
        MainMenuScreenTest.answer("fast");
        GameHarness.until(() -> Game.activeDialog == Game.infoDialog);
        GameHarness.onGame(() -> Launcher.pressKey(5));
        GameHarness.frames(10);
        assertFalse("the Play sub-menu is drawn again", menu.actionPending);
        assertEquals(Strings.backLabel(), menu.rightButton.label);
    }

    @Test
    public void aTapBesideTheRowsSelectsNothing() throws Exception {
        // the character screen's buy menu: a tap on the box's bottom edge, below its last row
        BagTest.open("ned", 1, 0);
        GameHarness.until(() -> Game.currentScreen == Game.shopScreen);
        while (EquipScreen.selected != 3) {
            BagTest.keys(6);
        }
        BagTest.keys(5);
        ScrollableList menu = Game.popupMenu;
        assertTrue(menu.active);
        LobbyTest.tap(menu.left + 5, menu.top + menu.height - 1);
        assertEquals(0, menu.selected);
        BagTest.keys(5);
        assertFalse(menu.active);
        // a grid whose rows all show stays at the top when dragged, so a tap picks the cell under it
        GameHarness.onGame(() -> {
            ItemGrid grid = new ItemGrid(new int[] {1, 2, 3}, 0, 4, 5);
            Game.touchX[0] = 50;
            Game.touchY[0] = Game.pointerStartY[0] = 10;
            grid.handleDrag(10, 0);
            grid.handleClick(50, 10, 0);
            assertEquals(1, grid.selected);
        });
    }

    @Test
    public void theCanvasDrawsTheColourRegionAndPlaceAsked() throws Exception {
        GameHarness.boot();
        GameHarness.onGame(() -> {
            List<Object[]> drawn = new ArrayList<>();
            BatchCanvas canvas = new BatchCanvas(new SpriteBatch() {
                @Override
                public void draw(Texture texture, float x, float y, float originX, float originY, float width,
                        float height, float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth,
                        int srcHeight, boolean flipX, boolean flipY) {
                    drawn.add(new Object[] {texture, x, srcY});
                }
            });
            canvas.batch.begin();
            // a speck's colour given to setColorBgr is the colour that setColor gives: the same texture
            canvas.setColor(0x7a5230);
            canvas.fillRect(0, 0, 1, 1, false);
            canvas.setColorBgr(0x7a5230);
            canvas.fillRect(0, 0, 1, 1, false);
            assertSame(drawn.get(0)[0], drawn.get(1)[0]);
            // frame 1 of a strip of frames 20 wide and 8 high starts 8 down
            Pixmap pixels = new Pixmap(20, 32, Pixmap.Format.RGBA8888);
            RawImage strip = new RawImage();
            strip.texture = new Texture(pixels);
            strip.width = 20;
            strip.height = 32;
            new RotatableSprite(strip, 20, 8).drawAt(1, 50, 50, 0, 0, canvas, 0, 0);
            assertEquals(8, drawn.get(2)[2]);
            canvas.drawImageFlipped(new Image(strip), 30, 0, 0, true, true);
            assertEquals(30f * BatchCanvas.scale, drawn.get(3)[1]);
            // an outfit without its first piece draws nothing
            new ItemSet().drawAll(canvas, 0, 0, 50, 50);
            assertEquals(4, drawn.size());
            // a note is drawn at the screen's origin, whatever the canvas was moved by
            canvas.translate(5, 7);
            MessageBox note = new MessageBox();
            note.setup(90, Game.screenWidth, Game.screenHeight, "hi");
            note.draw(canvas);
            assertEquals(0, canvas.getTranslateX());
            canvas.batch.end();
            pixels.dispose();
        });
    }

    @Test
    public void aPictureDecodesFromItsOffset() throws Exception {
        GameHarness.boot();
        byte[] png = MenuKeysTest.class.getResourceAsStream("/coin.png").readAllBytes();
        byte[] data = new byte[png.length + 3];
        System.arraycopy(png, 0, data, 3, png.length);
        Image[] named = new Image[1];
        GameHarness.onGame(() -> {
            assertEquals(Image.fromBytes(png, 0, png.length).region.width, Image.fromBytes(data, 3, png.length).region.width);
            named[0] = Image.fromBytesNamedScoped(data, 3, png.length, "coin", null);
        });
        GameHarness.frames(1);
        assertTrue(named[0].region.width > 0);
    }
}
