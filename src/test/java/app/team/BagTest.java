package app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import app.assets.ItemData;
import app.core.PlayerData;
import app.game.Game;
import app.game.GameData;
import support.GameHarness;

/** Jobs of the bag: its gear, its items, the characters and the pet, as the stand-in answers them. */
public class BagTest {
    /** Logs in as name and opens row of the main menu's tab. */
    static void open(String name, int tab, int row) throws Exception {
        MainMenuScreenTest.login(name, "pw");
        GameHarness.until(() -> Game.currentScreen instanceof MainMenuScreen);
        MainMenuScreenTest.choose(tab);
        MainMenuScreenTest.choose(row);
    }

    /** Presses the keys one a frame, as a player does. */
    static void keys(int... keys) throws Exception {
        for (int key : keys) {
            LobbyTest.keys(key);
            GameHarness.frames(1);
        }
    }

    /** Waits for the message box to say text, then closes it. */
    static void awaitText(String text) throws Exception {
        Field lines = Game.infoDialog.getClass().getDeclaredField("lines");
        lines.setAccessible(true);
        GameHarness.until(() -> {
            try {
                return Game.activeDialog == Game.infoDialog
                        && String.join(" ", (String[]) lines.get(Game.infoDialog)).equals(text);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        keys(5);
    }

    @Test
    public void wearAndBuyGearInTheBag() throws Exception {
        open("gil", 1, 1);
        GameHarness.until(() -> Game.currentScreen == Game.bagScreen && Game.activeDialog == null);
        GearScreen bag = Game.bagScreen;
        PlayerData player = GameData.player;
        assertEquals("Iron hat", bag.getEquipSelect().title);
        // the arrow moves the selection, and the character tries the piece on
        keys(6);
        ItemData gold = bag.getEquipSelect();
        assertEquals("Gold hat", gold.title);
        assertEquals(gold.typeId, player.myEquip.slots[1].typeId);
        keys(5, 8, 5);
        assertEquals(" Strength +6. Strength +10%. Expiry: 20. Use count 0.", bag.detailText);
        keys(5, 13);
        awaitText("Equipped: Gold hat");
        assertEquals(2, player.equipItems[0][1]);
        assertEquals(6, player.myEquip.slots[1].baseBonus[1]);
        // an expired piece is refused, and leaving the bag undoes its try-on
        keys(8, 13);
        awaitText("Iron wings has expired");
        assertEquals(1, player.myEquip.slots[4].variant);
        // Menu, then a tap on Close: the tap's release does not try the piece on again
        keys(5);
        LobbyTest.tap(Game.popupMenu.left + 5, Game.popupMenu.originY + 1);
        GameHarness.until(() -> Game.currentScreen == Game.mainScreen);
        assertEquals(0, player.myEquip.slots[4].variant);
        // Shop › Gear again; the Shop key buys one more of the selected piece
        MainMenuScreenTest.choose(0);
        GameHarness.until(() -> Game.currentScreen == bag && Game.activeDialog == null);
        keys(12, 12);
        awaitText("Bought 1 Iron hat for 400 coins");
        assertEquals(1600, player.money);
        assertEquals(12, GearScreen.inventory.size());
        assertEquals(12, player.current);
        // five pieces fill three rows: two rows down scroll the grid a row, and a tap at the right
        // of the top cell shown picks the piece drawn there (then its purchase is declined)
        keys(8, 8);
        GameHarness.frames(30);
        LobbyTest.tap(Game.screenWidth / 2 - 47, bag.panelTop + 115);
        assertEquals("Gold hat", bag.getEquipSelect().title);
        keys(13);
    }

    @Test
    public void useItemsOneByOneAndSeveralAtOnce() throws Exception {
        open("hal", 1, 2);
        GameHarness.until(() -> Game.currentScreen == Game.itemScreen && Game.activeDialog == null);
        ItemData potions = GearScreen.inventory.elementAt(4);
        ItemData power = GearScreen.inventory.elementAt(5);
        assertEquals(11, GameData.player.current);
        // gear is not used up
        keys(12);
        awaitText("Iron hat cannot be used");
        keys(8, 12);
        awaitText("Used 1 Health potion");
        assertEquals(4, potions.stackCount);
        // Menu > Choose opens the quantity popup: two more, OK; the next item one more; Menu > Drop
        keys(5, 5, 6, 6, 13, 6, 5, 5, 6, 13, 5, 8, 5);
        awaitText("Used 3 Health potion, 2 Power potion");
        assertEquals(1, potions.stackCount);
        assertEquals(1, power.stackCount);
        // the popup asks for no more than the stack holds
        keys(5, 5, 6, 6);
        assertEquals(1, power.level);
        keys(12);
        awaitText("Used 1 Power potion");
        assertEquals(10, GameData.player.current);
        assertTrue(!GearScreen.inventory.contains(power));
        // a row down scrolls the grid only as far as its rows go: a tap on the potions picks them
        InventoryScreen items = (InventoryScreen) Game.itemScreen;
        keys(8);
        GameHarness.frames(30);
        LobbyTest.tap(Game.screenWidth / 2 - 58, items.panelTop + 69);
        assertEquals(4, items.selectedIndex);
    }

    @Test
    public void buyAndChooseACharacter() throws Exception {
        open("ivy", 1, 0);
        GameHarness.until(() -> Game.currentScreen == Game.shopScreen);
        while (EquipScreen.selected != 3) {
            keys(6);
        }
        assertEquals(0, EquipScreen.locked[3]);
        // the Damage bar shows Class 4's base damage from the catalogue
        Field stats = EquipScreen.class.getDeclaredField("statLines");
        stats.setAccessible(true);
        assertEquals(65, ((int[][]) stats.get(null))[3][2]);
        // 10 gems are too few for the 15 it costs
        keys(5, 8, 5, 12);
        awaitText("Not enough");
        keys(5, 5, 12);
        awaitText("Class 4 is yours");
        assertEquals(3, GameData.player.characterId);
        assertSame(Game.mainScreen, Game.currentScreen);
        assertEquals(500, GameData.player.money);
        assertEquals(1, EquipScreen.locked[3]);
        // an owned one is chosen at once
        MainMenuScreenTest.choose(0);
        keys(4, 5);
        GameHarness.until(() -> GameData.player.characterId == 2 && Game.currentScreen == Game.mainScreen);
        GameHarness.until(() -> GameData.player.myEquip.slots[0].imageIndex == 2);
    }

    @Test
    public void hatchAPetAndDressIt() throws Exception {
        open("jon", 0, 4);
        GameHarness.until(() -> Game.currentScreen == Game.petScreen);
        PetEquipScreen pets = Game.petScreen;
        assertNull(GameData.player.animation);
        keys(6);
        assertEquals(1, pets.selectedIndex);
        keys(12);
        awaitText("You have no pet: use a pet egg first");
        // the egg from the bag's items hatches it
        open("jon", 1, 2);
        GameHarness.until(() -> Game.currentScreen == Game.itemScreen && Game.activeDialog == null);
        keys(8, 6, 6, 12);
        awaitText("Used 1 Pet egg: your pet hatched");
        open("jon", 0, 4);
        GameHarness.until(() -> Game.currentScreen == pets);
        while (pets.selectedIndex != 0) {
            keys(4);
        }
        assertEquals(1, GameData.player.animation.level);
        assertEquals("Little dragon", GameData.player.equippedItems[0].title);
        assertEquals("Fire breath", pets.itemSlots[0].title);
        keys(12);
        GameHarness.until(() -> GameData.player.equippedItems[1] != null);
        assertEquals("Pet collar", GameData.player.equippedItems[1].title);
        // with the armour and the ribbon used, the charm is the second of two items; it goes in slot 3
        open("jon", 1, 2);
        GameHarness.until(() -> Game.currentScreen == Game.itemScreen && Game.activeDialog == null);
        keys(8, 6, 6, 6, 12);
        awaitText("Used 1 Pet armour");
        keys(6, 12);
        awaitText("Used 1 Pet ribbon");
        open("jon", 0, 4);
        GameHarness.until(() -> Game.currentScreen == pets);
        while (pets.selectedIndex != 1) {
            keys(6);
        }
        keys(12);
        GameHarness.until(() -> GameData.player.equippedItems[3] != null);
        assertEquals("Pet charm", GameData.player.equippedItems[3].title);
        // Back returns to the Play menu
        keys(13);
        GameHarness.until(() -> Game.currentScreen == Game.mainScreen);
    }
}
