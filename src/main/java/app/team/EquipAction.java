package app.team;

import app.assets.ItemData;
import app.core.Action;
import app.core.PlayerData;
import app.core.Strings;
import app.game.Game;
import app.game.GameData;
import app.ui.Network;

/**
 * The bag screen's Equip key: sends the slots the preview changed to the server. Its answer
 * (Network.EQUIPMENT) keeps them, so that leaving the screen no longer undoes them; a refusal
 * leaves the preview, which leaving the screen undoes.
 */
final class EquipAction implements Action {
    /** The item action that wears items; 0 uses them (InventoryScreen). */
    private static final byte WEAR = 2;
    private final GearScreen screen;

    EquipAction(GearScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        PlayerData player = GameData.player;
        int[] ids = new int[5];
        byte[] slots = new byte[5];
        int count = 0;
        for (int i = 0; i < 5; i++) {
            ItemData item = player.myEquip.slots[i];
            if (item != null && item.typeId != screen.lastEquipIds[i]) {
                ids[count] = item.typeId;
                slots[count] = screen.slotIndexes[i];
                count++;
            }
        }
        if (count > 0) {
            Network.getInstance().sendItemAction(WEAR, (byte) count, ids, slots);
            Game.showMessage(Strings.pleaseWait());
        }
    }
}
