// Stand-in game server, not the game's server: one account and its player record, kept in memory
// only for as long as the stand-in runs.
package server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Account {
    final int id;
    final String name;
    String password;
    int level = 1;
    int exp;
    int coins = 2000;
    int gems = 10;
    int wins;
    int losses;
    // The team the player belongs to; 0 for none.
    int clanId;
    byte characterId;
    // One flag per character slot, 1 = owned; the three slots before EquipScreen's slotOffset
    // cost nothing and are owned from the start.
    final byte[] owned = {1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    final Set<String> usedGiftCodes = new HashSet<>();
    // The exchange's goods bought, by kind: the days held in all.
    final Map<Byte, Integer> exchangeDays = new HashMap<>();

    Account(int id, String name, String password) {
        this.id = id;
        this.name = name;
        this.password = password;
    }
}
