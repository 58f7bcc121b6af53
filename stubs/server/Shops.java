// Stand-in game server, not the game's server: the shops of one connection. The price lists are the
// stand-in's own, the same for every connection; each purchase is checked against the account's coins
// and gems, takes its price from them and answers with the new balance (MONEY) and a text (MESSAGE):
// - the exchange (SHOP_LIST): goods with a level, a price in coins and/or in gems and the days they
//   last; buying adds the days to what the account holds of that kind;
// - the coin shop (COIN_SHOP): items priced in coins, some bought by quantity, each with a blank
//   placeholder picture; the detail of a pet item (PET_PREVIEW) is its text and price;
// - the top-up rows, sent right after the login (TOP_UP_LIST): five store products, which the
//   client's billing stand-in never pays, and the web top-up address, a plain page on the stand-in's
//   HTTP port that takes no payment either.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import app.core.Strings;
import app.model.Message;
import app.ui.Network;

final class Shops {
    /** An offer of the exchange; a price of -1 means not for that currency. */
    private static final class Good {
        final byte kind;
        final String name;
        final int level;
        final int coins;
        final int gems;
        final int days;

        Good(int kind, String name, int level, int coins, int gems, int days) {
            this.kind = (byte) kind;
            this.name = name;
            this.level = level;
            this.coins = coins;
            this.gems = gems;
            this.days = days;
        }
    }

    /** An item of the coin shop; a pet item's description starts with the client's pet prefix. */
    private static final class Item {
        final int variant;
        final String title;
        final int price;
        final int days;
        final String description;
        final byte[] bonuses;
        final int stack;
        final boolean byQuantity;

        Item(int variant, String title, int price, int days, String description, byte[] bonuses, int stack,
                boolean byQuantity) {
            this.variant = variant;
            this.title = title;
            this.price = price;
            this.days = days;
            this.description = description;
            this.bonuses = bonuses;
            this.stack = stack;
            this.byQuantity = byQuantity;
        }

        boolean isPet() {
            return description.startsWith(Strings.petNamePrefix());
        }
    }

    private static final Good[] EXCHANGE = {
        new Good(1, "Squad banner", 1, 500, 5, 30),
        new Good(2, "Squad emblem", 3, 1200, -1, 30),
        new Good(3, "Double experience", 1, -1, 8, 7),
    };

    // The pet item's variant fits in a byte: PET_PREVIEW sends it as one.
    private static final Item[] COIN_SHOP = {
        new Item(11, "Health potion", 100, 0, "Heals 30 health in a battle", new byte[10], 99, true),
        new Item(12, "Iron helmet", 800, 30, "", new byte[] {5, 0, 0, 0, 3, 0, 0, 0, 0, 0}, 1, false),
        new Item(13, "Power scroll", 250, 0, "The next shot hits harder", new byte[10], 20, true),
        new Item(14, "Little dragon", 1500, 30, Strings.petNamePrefix() + " Little dragon: flies beside you",
                new byte[10], 1, false),
        new Item(15, "Lucky charm", 600, 15, "", new byte[] {0, 0, 0, 0, 0, 0, 0, 10, 0, 0}, 1, false),
    };

    /** The top-up products: id (the row's title), what it gives, its price. */
    private static final String[][] PRODUCTS = {
        {"coins_1000", "1000 coins", "0.99 USD"},
        {"coins_5000", "5000 coins", "3.99 USD"},
        {"gems_20", "20 gems", "1.99 USD"},
        {"gems_100", "100 gems", "7.99 USD"},
        {"gems_500", "500 gems", "29.99 USD"},
    };
    static final String TOP_UP_PAGE = "/topup";

    private final Connection connection;

    Shops(Connection connection) {
        this.connection = connection;
    }

    /** Serves the web top-up page; it takes no payment and credits nothing. */
    static void serveTopUpPage(HttpServer http) {
        http.createContext(TOP_UP_PAGE, exchange -> {
            byte[] body = ("<html><body><h1>Top up</h1><p>This is the stand-in game server's web top-up page."
                    + " It takes no payment, and nothing is credited.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    void handle(Message message) throws IOException {
        Account account = connection.account;
        if (account == null) {
            sendText("Not logged in");
            return;
        }
        switch (message.command) {
            case Network.SHOP_LIST: {
                byte action = message.readByte();
                byte currency = message.readByte();
                byte kind = message.readByte();
                if (action == 0) {
                    sendExchange();
                } else {
                    exchange(account, currency, kind);
                }
                break;
            }
            case Network.COIN_SHOP: {
                byte action = message.readByte();
                int variant = message.readInt();
                int quantity = message.readInt();
                if (action == 0) {
                    sendCoinShop();
                } else {
                    buy(account, variant, quantity);
                }
                break;
            }
            case Network.PET_PREVIEW: {
                Item item = find(message.readByte());
                if (item == null || !item.isPet()) {
                    sendText("That item is not a pet");
                } else {
                    sendText(item.description + ". " + item.price + " coins" + forDays(item.days));
                }
                break;
            }
            default:
                break;
        }
    }

    /** The rows of the top-up store and the web address, after the login. */
    void sendTopUp(String webUrl) throws IOException {
        Message m = new Message(Network.TOP_UP_LIST);
        m.writeUTF(webUrl);
        m.writeByte(PRODUCTS.length + 1);
        for (String[] product : PRODUCTS) {
            m.writeUTF(product[0]);
            m.writeUTF(product[1]);
            m.writeUTF(product[2]);
        }
        m.writeUTF("napWeb");
        m.writeUTF("Top up on the web");
        m.writeUTF("");
        connection.send(m);
    }

    private void sendExchange() throws IOException {
        Message m = new Message(Network.EXCHANGE_LIST);
        m.writeByte(EXCHANGE.length);
        for (Good good : EXCHANGE) {
            m.writeByte(good.kind);
            m.writeUTF(good.name);
            m.writeByte(good.level);
            m.writeInt(good.coins);
            m.writeInt(good.gems);
            m.writeByte(good.days);
        }
        connection.send(m);
    }

    private void exchange(Account account, byte currency, byte kind) throws IOException {
        Good good = null;
        for (Good g : EXCHANGE) {
            if (g.kind == kind) {
                good = g;
            }
        }
        if (good == null) {
            sendText("There is no such offer");
            return;
        }
        boolean gems = currency == 1;
        int price = gems ? good.gems : good.coins;
        String unit = gems ? " gems" : " coins";
        if (price < 0) {
            sendText(good.name + " is not sold for" + unit);
            return;
        }
        int days;
        synchronized (account) {
            int have = gems ? account.gems : account.coins;
            if (have < price) {
                sendText("Not enough" + unit + ": " + good.name + " costs " + price + ", you have " + have);
                return;
            }
            if (gems) {
                account.gems -= price;
            } else {
                account.coins -= price;
            }
            days = account.exchangeDays.merge(good.kind, good.days, Integer::sum);
        }
        sendMoney(account);
        sendText("Bought " + good.name + " for " + price + unit + ": " + days + " days in all");
    }

    private void sendCoinShop() throws IOException {
        Message m = new Message(Network.COIN_SHOP_LIST);
        m.writeByte(COIN_SHOP.length);
        byte[] picture = placeholder();
        for (Item item : COIN_SHOP) {
            m.writeInt(item.variant);
            m.writeUTF(item.title);
            m.writeInt(item.price);
            m.writeByte(item.days);
            m.writeUTF(item.description);
            m.writeBytes(item.bonuses);
            m.writeInt(item.stack);
            m.writeBoolean(item.byQuantity);
            m.writeShort(picture.length);
            m.writeBytes(picture);
        }
        connection.send(m);
    }

    private void buy(Account account, int variant, int quantity) throws IOException {
        Item item = find(variant);
        if (item == null) {
            sendText("There is no such item");
            return;
        }
        if (quantity < 1) {
            sendText("Choose at least one " + item.title);
            return;
        }
        if (quantity > (item.byQuantity ? item.stack : 1)) {
            sendText("At most " + (item.byQuantity ? item.stack : 1) + " " + item.title + " at a time");
            return;
        }
        int price = item.price * quantity;
        synchronized (account) {
            if (account.coins < price) {
                sendText("Not enough coins: " + quantity + " x " + item.title + " costs " + price
                        + ", you have " + account.coins);
                return;
            }
            account.coins -= price;
        }
        sendMoney(account);
        sendText("Bought " + quantity + " x " + item.title + " for " + price + " coins" + forDays(item.days));
    }

    private static Item find(int variant) {
        for (Item item : COIN_SHOP) {
            if (item.variant == variant) {
                return item;
            }
        }
        return null;
    }

    private static String forDays(int days) {
        return days > 0 ? ", for " + days + " days" : "";
    }

    /** A blank 16 x 16 picture: the game's item art is not part of this repository. */
    private static byte[] placeholder() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private void sendMoney(Account account) throws IOException {
        Message m = new Message(Network.MONEY);
        synchronized (account) {
            m.writeInt(account.coins);
            m.writeInt(account.gems);
        }
        connection.send(m);
    }

    private void sendText(String text) throws IOException {
        Message m = new Message(Network.MESSAGE);
        m.writeUTF(text);
        connection.send(m);
    }
}
