// Stand-in game server, not the game's server: the item catalogue, and each account's bag, gear,
// characters and pet, kept in memory.
// - The catalogue: type 0-9 are the characters, each with five slots (0 outfit, 1 hat, 2 glasses,
//   3 gun, 4 wings) of three grades (variant 0 plain, the character's own piece, 1 iron, 2 gold);
//   type 10 holds the other items (KINDS), all of them stacks, some of them worn by the pet.
// - After the login's answer it sends the catalogue, each character's gear, the bag and the pet.
// - The bag: a new account starts with gear and stacks (starter); a stack is used (the pet egg
//   hatches the pet), gear is worn by its own character and slot unless it has expired, anything is
//   dropped, and one more of an item is bought for coins at its price (PRICES, KINDS) while the
//   bag has room.
// - Characters are bought with coins or gems (StandInServer's table) and chosen when owned.
// - The pet wears pet items in its slots 1 to 3; its skills open with its level.
// - Pictures asked for (RESOURCE kinds 0 and 5) are answered with blank placeholder PNGs.
// Entry for other areas: Items.addToBag(connection, variant, quantity) puts KINDS items in the
// connection's bag and tells the client.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import app.model.Message;
import app.ui.Network;

final class Items {
    static final int CHARACTERS = 10;
    static final int SLOTS = 5;
    /** The characters that cost nothing and are owned from the start (EquipScreen's slotOffset). */
    static final int FREE_CHARACTERS = 3;
    /** The catalogue's type of the items that are not a character's gear. */
    static final byte OTHER = 10;
    static final int CAPACITY = 40;
    /** The days a bought piece of gear lasts. */
    static final int DAYS = 30;
    static final String[] SLOT_NAMES = {"outfit", "hat", "glasses", "gun", "wings"};
    static final String[] GRADES = {"Plain", "Iron", "Gold"};
    /** Coins for one more piece of gear, by grade. */
    static final int[] PRICES = {100, 400, 900};
    /** The frames of a piece of gear's picture, and their size. */
    static final int FRAMES = 6;
    static final int FRAME_SIZE = 24;
    static final String PET_PICTURE = "pet_dragon";
    static final String[] SKILLS = {"Fire breath", "Guard", "Heal", "Double shot", "Fly"};

    /** An item of type OTHER: its variant, name, text, price in coins, pet slot (-1 none) and flat bonuses. */
    static final class Kind {
        final int variant;
        final String title;
        final String text;
        final int price;
        final int petSlot;
        final byte[] bonuses;

        Kind(int variant, String title, String text, int price, int petSlot, int... flat) {
            this.variant = variant;
            this.title = title;
            this.text = text;
            this.price = price;
            this.petSlot = petSlot;
            bonuses = new byte[2 * SLOTS];
            for (int i = 0; i < flat.length; i++) {
                bonuses[2 * i] = (byte) flat[i];
            }
        }
    }

    static final int POTION = 50;
    static final int EGG = 52;
    static final int DRAGON = 57;
    static final Kind[] KINDS = {
        new Kind(POTION, "Health potion", "Heals 30 in a battle", 50, -1),
        new Kind(51, "Power potion", "The next shot hits harder", 80, -1),
        new Kind(EGG, "Pet egg", "Use it to hatch a pet", 500, -1),
        new Kind(53, "Pet collar", "Pet collar: health +5", 300, 1, 5),
        new Kind(54, "Pet armour", "Pet armour: endurance +4", 300, 2, 0, 0, 0, 4),
        new Kind(55, "Pet charm", "Pet charm: magic +3", 300, 3, 0, 0, 3),
        new Kind(56, "Pet ribbon", "Pet ribbon: agility +2", 200, 1, 0, 0, 0, 0, 2),
        new Kind(DRAGON, "Little dragon", "Your pet", 0, 0, 10, 5),
    };

    /** An item of a bag: a piece of gear (character, slot, grade) or a stack of a Kind. */
    static final class Item {
        final int id;
        final int character;
        final int slot;
        final int variant;
        final Kind kind;
        int count = 1;
        int uses;
        int days = DAYS;

        Item(int id, int character, int slot, int variant) {
            this.id = id;
            this.character = character;
            this.slot = slot;
            this.variant = variant;
            this.kind = null;
        }

        Item(int id, Kind kind, int count) {
            this.id = id;
            this.character = OTHER;
            this.slot = 0;
            this.variant = kind.variant;
            this.kind = kind;
            this.count = count;
        }

        String title() {
            return kind != null ? kind.title : GRADES[variant] + " " + SLOT_NAMES[slot];
        }

        int price() {
            return kind != null ? kind.price : PRICES[variant];
        }

        // Gear adds to the stat of its slot: 3 a grade, and 5 percent a grade.
        byte[] bonuses() {
            if (kind != null) {
                return kind.bonuses;
            }
            byte[] bonuses = new byte[2 * SLOTS];
            bonuses[2 * slot] = (byte) (3 * variant);
            bonuses[2 * slot + 1] = (byte) (5 * variant);
            return bonuses;
        }
    }

    static final byte[] ICON = placeholder(16, 0xFFB0B0B0);
    private static final byte[] FRAME = placeholder(40, 0xFF8FBF6F);

    private Items() {
    }

    static Kind kind(int variant) {
        for (Kind kind : KINDS) {
            if (kind.variant == variant) {
                return kind;
            }
        }
        return null;
    }

    /** A blank square PNG of the colour. */
    private static byte[] placeholder(int size, int argb) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** After the login's answer: each character's gear, the bag and the pet. */
    static void loggedIn(Connection c) throws IOException {
        Account a = c.account;
        synchronized (a) {
            if (a.nextItemId == 1) {
                starter(a);
            }
        }
        for (int character = 0; character < CHARACTERS; character++) {
            sendEquipment(c, character);
        }
        sendBag(c, 0);
        sendPet(c);
    }

    // A new account's bag: gear for the first character, one piece of it expired, and stacks.
    private static void starter(Account a) {
        add(a, new Item(a.nextItemId++, 0, 1, 1)).uses = 1;
        add(a, new Item(a.nextItemId++, 0, 1, 2)).days = 20;
        add(a, new Item(a.nextItemId++, 0, 3, 2));
        add(a, new Item(a.nextItemId++, 0, 4, 1)).days = 0;
        int[][] stacks = {{POTION, 5}, {51, 3}, {EGG, 1}, {53, 1}, {54, 1}, {55, 1}, {56, 1}};
        for (int[] stack : stacks) {
            add(a, new Item(a.nextItemId++, kind(stack[0]), stack[1]));
        }
    }

    private static Item add(Account a, Item item) {
        a.bag.add(item);
        return item;
    }

    static Item find(Account a, int id) {
        for (Item item : a.bag) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private static Item stackOf(Account a, int variant) {
        for (Item item : a.bag) {
            if (item.kind != null && item.variant == variant) {
                return item;
            }
        }
        return null;
    }

    /**
     * Puts quantity of the KINDS item variant in c's bag, on the stack of that kind when there is
     * one, and sends the client the item (Network.BAG_ADD). False, and nothing added, for an
     * unknown variant, a quantity below 1 or a full bag.
     */
    static boolean addToBag(Connection c, int variant, int quantity) throws IOException {
        Account a = c.account;
        Kind kind = kind(variant);
        if (a == null || kind == null || quantity < 1) {
            return false;
        }
        Item item;
        synchronized (a) {
            item = stackOf(a, variant);
            if (item != null) {
                item.count += quantity;
            } else if (a.bag.size() >= CAPACITY) {
                return false;
            } else {
                item = add(a, new Item(a.nextItemId++, kind, quantity));
            }
        }
        Message reply = new Message(Network.BAG_ADD);
        writeItem(reply, item, quantity);
        c.send(reply);
        return true;
    }

    static void handle(Connection c, Message message) throws IOException {
        Account a = c.account;
        if (a == null) {
            return;
        }
        switch (message.command) {
            case Network.RESOURCE: {
                byte kind = message.readByte();
                int index = message.readInt();
                message.readInt();
                String name = message.readByte() > 0 ? message.readUTF() : "";
                if (kind == 0 || kind == 5) {
                    byte[] png = kind == 0 ? ICON : FRAME;
                    Message reply = new Message(Network.PICTURE);
                    reply.writeByte(kind);
                    reply.writeInt(index);
                    reply.writeUTF(name);
                    reply.writeShort(png.length);
                    reply.writeBytes(png);
                    c.send(reply);
                }
                break;
            }
            case Network.BUY_CHARACTER:
                buyCharacter(c, a, message.readByte() + FREE_CHARACTERS, message.readByte());
                break;
            case Network.SELECT_CHARACTER: {
                int slot = message.readByte();
                synchronized (a) {
                    if (slot < 0 || slot >= CHARACTERS || a.owned[slot] == 0) {
                        sendText(c, "Class " + (slot + 1) + " is not yours yet");
                        return;
                    }
                    a.characterId = (byte) slot;
                }
                sendCharacter(c);
                sendEquipment(c, slot);
                break;
            }
            case Network.ITEM_ACTION: {
                byte action = message.readByte();
                int[] ids = new int[message.readByte()];
                int[] values = new int[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = message.readInt();
                    values[i] = message.readByte();
                }
                if (action == 0) {
                    use(c, a, ids, values);
                } else if (action == 2) {
                    wear(c, a, ids, values);
                } else {
                    sendText(c, "Unknown item action " + action);
                }
                break;
            }
            case Network.ITEM_UNEQUIP: {
                message.readByte();
                int[] ids = new int[message.readByte()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = message.readInt();
                }
                drop(c, a, ids);
                break;
            }
            case Network.PET_SELECT:
                petWear(c, a, message.readInt());
                break;
            case Network.SHOP_EQUIP:
                sendBag(c, 1);
                break;
            case Network.SHOP_ITEMS: {
                byte action = message.readByte();
                message.readByte();
                int id = message.readInt();
                int count = message.readByte();
                if (action == 0) {
                    sendBag(c, 2);
                } else {
                    buy(c, a, id, count);
                }
                break;
            }
            default:
                break;
        }
    }

    private static void buyCharacter(Connection c, Account a, int slot, int currency) throws IOException {
        String name = "Class " + (slot + 1);
        synchronized (a) {
            if (slot < FREE_CHARACTERS || slot >= CHARACTERS) {
                sendText(c, "No character " + name + " for sale");
                return;
            }
            if (a.owned[slot] != 0) {
                sendText(c, name + " is yours already");
                return;
            }
            int price = currency == 0 ? StandInServer.CHARACTER_COINS[slot] : StandInServer.CHARACTER_GEMS[slot];
            int balance = currency == 0 ? a.coins : a.gems;
            String unit = currency == 0 ? " coins" : " gems";
            if (price < 0) {
                sendText(c, name + " is sold for coins only");
                return;
            }
            if (balance < price) {
                sendText(c, "Not enough" + unit + ": " + name + " costs " + price + unit + ", you have " + balance);
                return;
            }
            if (currency == 0) {
                a.coins -= price;
            } else {
                a.gems -= price;
            }
            a.owned[slot] = 1;
            a.characterId = (byte) slot;
            sendMoney(c, a);
        }
        sendCharacter(c);
        sendEquipment(c, slot);
        sendText(c, name + " is yours");
    }

    // Stacks only, each at most its count; the egg hatches the pet. All or nothing.
    private static void use(Connection c, Account a, int[] ids, int[] counts) throws IOException {
        StringBuilder used = new StringBuilder();
        boolean hatched = false;
        synchronized (a) {
            for (int i = 0; i < ids.length; i++) {
                Item item = find(a, ids[i]);
                String refusal = item == null ? "No such item"
                        : item.kind == null ? item.title() + " cannot be used"
                        : counts[i] < 1 ? "Choose how many " + item.title() + " to use"
                        : counts[i] > item.count ? "You have only " + item.count + " " + item.title()
                        : item.variant == EGG && a.pet ? "You have a pet already"
                        : null;
                if (refusal != null) {
                    sendText(c, refusal);
                    return;
                }
            }
            for (int i = 0; i < ids.length; i++) {
                Item item = find(a, ids[i]);
                item.count -= counts[i];
                if (item.count == 0) {
                    a.bag.remove(item);
                }
                if (item.variant == EGG) {
                    a.pet = true;
                    a.petLevel = 1;
                    a.petProgress = 0;
                    hatched = true;
                }
                sendRemoved(c, item.variant, counts[i]);
                used.append(used.length() == 0 ? "Used " : ", ").append(counts[i]).append(" ").append(item.title());
            }
        }
        if (hatched) {
            sendPet(c);
            used.append(": your pet hatched");
        }
        sendText(c, used.toString());
    }

    // Gear of the current character, in its own slot, not expired; id 0 is the character's own
    // piece. All or nothing.
    private static void wear(Connection c, Account a, int[] ids, int[] slots) throws IOException {
        StringBuilder worn = new StringBuilder();
        int character;
        synchronized (a) {
            character = a.characterId;
            for (int i = 0; i < ids.length; i++) {
                Item item = find(a, ids[i]);
                String refusal = ids[i] == 0 ? (slots[i] < 0 || slots[i] >= SLOTS ? "No such slot" : null)
                        : item == null || item.kind != null ? "No such gear"
                        : item.character != character ? item.title() + " is for Class " + (item.character + 1)
                        : item.slot != slots[i] ? item.title() + " does not go there"
                        : item.days == 0 ? item.title() + " has expired"
                        : null;
                if (refusal != null) {
                    sendText(c, refusal);
                    return;
                }
            }
            for (int i = 0; i < ids.length; i++) {
                a.worn[character][slots[i]] = ids[i];
                if (ids[i] != 0) {
                    worn.append(", ").append(find(a, ids[i]).title());
                }
            }
        }
        sendEquipment(c, character);
        sendText(c, "Equipped" + (worn.length() > 0 ? ": " + worn.substring(2) : ""));
    }

    // What is no longer in the bag is not worn either; ids already gone are passed over.
    private static void drop(Connection c, Account a, int[] ids) throws IOException {
        StringBuilder dropped = new StringBuilder();
        boolean petChanged = false;
        boolean[] gearChanged = new boolean[CHARACTERS];
        synchronized (a) {
            for (int id : ids) {
                Item item = find(a, id);
                if (item == null) {
                    continue;
                }
                a.bag.remove(item);
                for (int character = 0; character < CHARACTERS; character++) {
                    for (int slot = 0; slot < SLOTS; slot++) {
                        if (a.worn[character][slot] == id) {
                            a.worn[character][slot] = 0;
                            gearChanged[character] = true;
                        }
                    }
                }
                for (int slot = 0; slot < a.petWorn.length; slot++) {
                    if (a.petWorn[slot] == id) {
                        a.petWorn[slot] = 0;
                        petChanged = true;
                    }
                }
                sendRemoved(c, item.kind != null ? item.variant : item.id, item.count);
                dropped.append(dropped.length() == 0 ? "Dropped " : ", ").append(item.title());
            }
        }
        for (int character = 0; character < CHARACTERS; character++) {
            if (gearChanged[character]) {
                sendEquipment(c, character);
            }
        }
        if (petChanged) {
            sendPet(c);
        }
        if (dropped.length() > 0) {
            sendText(c, dropped.toString());
        }
    }

    private static void petWear(Connection c, Account a, int id) throws IOException {
        synchronized (a) {
            Item item = find(a, id);
            if (!a.pet) {
                sendText(c, "You have no pet: use a pet egg first");
                return;
            }
            if (item == null || item.kind == null || item.kind.petSlot < 1) {
                sendText(c, (item == null ? "That" : item.title()) + " is not for a pet");
                return;
            }
            a.petWorn[item.kind.petSlot] = item.id;
        }
        sendPet(c);
    }

    // One more of the bag's item id, for coins (the client buys with nothing else): a new piece of
    // the same gear, or count more of a stack.
    private static void buy(Connection c, Account a, int id, int count) throws IOException {
        Item bought;
        String text;
        synchronized (a) {
            Item item = find(a, id);
            if (item == null || count < 1) {
                sendText(c, "No such item to buy");
                return;
            }
            if (item.kind == null && a.bag.size() >= CAPACITY) {
                sendText(c, "The bag is full");
                return;
            }
            int price = item.price() * count;
            if (a.coins < price) {
                sendText(c, "Not enough coins: " + item.title() + " costs " + price + " coins, you have " + a.coins);
                return;
            }
            a.coins -= price;
            sendMoney(c, a);
            if (item.kind != null) {
                item.count += count;
                bought = item;
            } else {
                bought = add(a, new Item(a.nextItemId++, item.character, item.slot, item.variant));
            }
            text = "Bought " + count + " " + item.title() + " for " + price + " coins";
        }
        Message reply = new Message(Network.BAG_ADD);
        writeItem(reply, bought, bought.kind != null ? count : 1);
        c.send(reply);
        sendText(c, text);
    }

    /** The catalogue, before the login's answer: every character's gear of every grade, then the other items. */
    static Message catalogue() {
        Message m = new Message(Network.ITEM_TYPES);
        m.writeByte(CHARACTERS + 1);
        for (int character = 0; character < CHARACTERS; character++) {
            m.writeByte(character);
            // the character's base damage
            m.writeShort(50 + 5 * character);
            m.writeByte(SLOTS);
            for (int slot = 0; slot < SLOTS; slot++) {
                m.writeByte(slot);
                m.writeByte(GRADES.length);
                for (int variant = 0; variant < GRADES.length; variant++) {
                    m.writeShort(variant);
                    m.writeUTF(GRADES[variant] + " " + SLOT_NAMES[slot]);
                    m.writeShort(slot * GRADES.length + variant);
                    m.writeByte(DAYS);
                    m.writeByte(-1);
                    // the picture's frames stand one under the other, a column for each grade
                    m.writeByte(FRAMES);
                    for (int f = 0; f < FRAMES; f++) {
                        m.writeShort(variant * FRAME_SIZE);
                    }
                    for (int f = 0; f < FRAMES; f++) {
                        m.writeShort(f * FRAME_SIZE);
                    }
                    for (int f = 0; f < 2 * FRAMES; f++) {
                        m.writeByte(FRAME_SIZE);
                    }
                    m.writeBytes(new byte[2 * FRAMES]);
                }
            }
        }
        m.writeByte(OTHER);
        m.writeShort(0);
        m.writeByte(1);
        m.writeByte(0);
        m.writeByte(KINDS.length);
        for (Kind kind : KINDS) {
            m.writeShort(kind.variant);
            m.writeUTF(kind.title);
            m.writeShort(kind.variant);
            m.writeByte(0);
            m.writeByte(kind.petSlot);
            m.writeByte(0);
        }
        return m;
    }

    /** An item as Network's item comment lays it out; count is the one sent. */
    private static void writeItem(Message m, Item item, int count) {
        m.writeInt(item.id);
        m.writeByte(item.character);
        m.writeByte(item.slot);
        m.writeShort(item.variant);
        m.writeBoolean(item.kind != null);
        m.writeUTF(item.kind != null ? item.kind.text : "");
        m.writeInt(count);
        m.writeByte(item.uses);
        m.writeByte(item.days);
        m.writeByte(0);
        m.writeBytes(item.bonuses());
        m.writeInt(item.price());
    }

    static void sendEquipment(Connection c, int character) throws IOException {
        Account a = c.account;
        Message m = new Message(Network.EQUIPMENT);
        m.writeByte(character);
        synchronized (a) {
            for (int slot = 0; slot < SLOTS; slot++) {
                Item item = find(a, a.worn[character][slot]);
                m.writeShort(item != null ? item.variant : 0);
                m.writeInt(item != null ? item.id : 0);
            }
        }
        m.writeBoolean(false);
        for (int slot = 0; slot < SLOTS; slot++) {
            m.writeShort(0);
        }
        c.send(m);
    }

    /** The bag; open 1 shows the gear, 2 the items, 0 neither. */
    static void sendBag(Connection c, int open) throws IOException {
        Account a = c.account;
        Message m = new Message(Network.BAG);
        m.writeByte(open);
        m.writeShort(CAPACITY);
        synchronized (a) {
            m.writeShort(a.bag.size());
            for (Item item : a.bag) {
                writeItem(m, item, item.count);
            }
        }
        c.send(m);
    }

    static void sendPet(Connection c) throws IOException {
        Account a = c.account;
        Message m = new Message(Network.PET);
        synchronized (a) {
            m.writeBoolean(a.pet);
            if (a.pet) {
                m.writeUTF(PET_PICTURE);
                m.writeByte(3);
                m.writeByte(0);
                m.writeByte(3);
                m.writeShort(0);
                m.writeShort(-8);
                m.writeByte(a.petLevel);
                m.writeShort(a.petProgress);
                m.writeByte(0);
                m.writeByte(a.petLevel);
            }
            // slot 0 is the pet itself
            m.writeBoolean(a.pet);
            if (a.pet) {
                writeItem(m, new Item(0, kind(DRAGON), 1), 1);
            }
            for (int slot = 1; slot < a.petWorn.length; slot++) {
                Item item = find(a, a.petWorn[slot]);
                m.writeBoolean(item != null);
                if (item != null) {
                    writeItem(m, item, item.count);
                }
            }
            // a skill opens every two levels
            for (int i = 0; i < SKILLS.length; i++) {
                int level = 1 + 2 * i;
                m.writeBoolean(a.pet);
                if (a.pet) {
                    m.writeInt(i + 1);
                    m.writeUTF(SKILLS[i] + (a.petLevel >= level ? "" : " (from level " + level + ")"));
                }
            }
        }
        c.send(m);
    }

    private static void sendCharacter(Connection c) throws IOException {
        Account a = c.account;
        Message m = new Message(Network.CHARACTER);
        synchronized (a) {
            m.writeByte(a.characterId);
            m.writeBytes(a.owned);
        }
        c.send(m);
    }

    private static void sendRemoved(Connection c, int key, int count) throws IOException {
        Message m = new Message(Network.BAG_REMOVE);
        m.writeInt(key);
        m.writeInt(count);
        c.send(m);
    }

    private static void sendMoney(Connection c, Account a) throws IOException {
        Message m = new Message(Network.MONEY);
        m.writeInt(a.coins);
        m.writeInt(a.gems);
        c.send(m);
    }

    private static void sendText(Connection c, String text) throws IOException {
        Message m = new Message(Network.MESSAGE);
        m.writeUTF(text);
        c.send(m);
    }
}
