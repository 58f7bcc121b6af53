// Stand-in game server, not the game's server: one account and its player record, kept in memory
// only for as long as the stand-in runs.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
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
    // The Gallery's five values (health, strength, magic, endurance, agility): the points placed on
    // each; Records grants POINTS_PER_LEVEL a level.
    final int[] values = new int[5];
    // The bag (Items.java): its items, the id the next one gets, and each character's five worn
    // items by id (0: the character's own piece).
    final List<Items.Item> bag = new ArrayList<>();
    int nextItemId = 1;
    final int[][] worn = new int[10][5];
    // The pet (Items.java): whether there is one, its level, its progress in tenths of a percent and
    // the items in its slots 1 to 3 by id (0 none).
    boolean pet;
    int petLevel;
    int petProgress;
    final int[] petWorn = new int[4];
    // Notices: the messages of the player's board, oldest first; per mission (Notices.MISSION_GOALS)
    // its progress and its goal; the number of logins.
    final List<Notices.Mail> mail = new ArrayList<>();
    // How many of those messages, from the oldest, the player has been sent: each goes once.
    int mailSent;
    final int[] missionProgress = new int[Notices.MISSION_GOALS.length];
    final int[] missionGoal = Notices.MISSION_GOALS.clone();
    int logins;
    // The exchange's goods bought, by kind: the days held in all.
    final Map<Byte, Integer> exchangeDays = new HashMap<>();

    Account(int id, String name, String password) {
        this.id = id;
        this.name = name;
        this.password = password;
    }
}
