// Stand-in game server, not the game's server: the shops of one connection. The price lists are the
// stand-in's own, the same for every connection; each purchase is checked against the account's coins
// and gems, takes its price from them and answers with the new balance (MONEY) and a text (MESSAGE):
// - the exchange (SHOP_LIST): goods with a level, a price in coins and/or in gems (one has neither)
//   and the days they last; buying adds the days to what the account holds of that kind;
// - the coin shop (COIN_SHOP): the catalogue's other items (Items.KINDS) at their price in coins,
//   the potions bought by quantity, each with the catalogue's placeholder picture; a purchase goes
//   into the account's bag (Items.addToBag), and a full bag is refused; the detail of a pet item
//   (PET_PREVIEW) is its text, price and the pet's slot that wears it;
// - the top-up rows, sent right after the login (TOP_UP_LIST): five store products, which the
//   client's billing stand-in never pays, and the web top-up address, a plain page on the stand-in's
//   HTTP port that takes no payment either.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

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

    private static final Good[] EXCHANGE = {
        new Good(1, "Squad banner", 1, 500, 5, 30),
        new Good(2, "Squad emblem", 3, 1200, -1, 30),
        new Good(3, "Double experience", 1, -1, 8, 7),
        // shown, but sold for neither
        new Good(4, "Team flag", 5, -1, -1, 30),
    };

    /** How many of a potion one purchase buys at most. */
    private static final int MAX_QUANTITY = 100;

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
                // The client sends the variant as a byte; the catalogue's variants fit in one.
                Items.Kind kind = Items.kind(message.readByte());
                if (kind == null || !isPetItem(kind)) {
                    sendText("That item is not for the pet");
                } else {
                    sendText(kind.text + ". " + kind.price + " coins, worn in the pet's slot " + kind.petSlot);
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

    /** The catalogue's items that have a price: the pet itself (price 0) is not sold. */
    private static boolean forSale(Items.Kind kind) {
        return kind.price > 0;
    }

    /** A potion (no pet slot, not the egg) is bought by quantity; the rest one at a time. */
    private static boolean byQuantity(Items.Kind kind) {
        return kind.petSlot < 0 && kind.variant != Items.EGG;
    }

    /** What the pet wears; its text starts with the client's pet prefix, which the client checks. */
    private static boolean isPetItem(Items.Kind kind) {
        return kind.petSlot > 0 && kind.text.startsWith(Strings.petNamePrefix());
    }

    private void sendCoinShop() throws IOException {
        int count = 0;
        for (Items.Kind kind : Items.KINDS) {
            count += forSale(kind) ? 1 : 0;
        }
        Message m = new Message(Network.COIN_SHOP_LIST);
        m.writeByte(count);
        for (Items.Kind kind : Items.KINDS) {
            if (forSale(kind)) {
                m.writeInt(kind.variant);
                m.writeUTF(kind.title);
                m.writeInt(kind.price);
                m.writeByte(Items.DAYS);
                m.writeUTF(kind.text);
                m.writeBytes(kind.bonuses);
                m.writeInt(1);
                m.writeBoolean(byQuantity(kind));
                m.writeShort(Items.ICON.length);
                m.writeBytes(Items.ICON);
            }
        }
        connection.send(m);
    }

    private void buy(Account account, int variant, int quantity) throws IOException {
        Items.Kind kind = Items.kind(variant);
        if (kind == null || !forSale(kind)) {
            sendText("There is no such item");
            return;
        }
        int most = byQuantity(kind) ? MAX_QUANTITY : 1;
        if (quantity < 1 || quantity > most) {
            sendText("Choose 1 to " + most + " " + kind.title);
            return;
        }
        int price = kind.price * quantity;
        synchronized (account) {
            if (account.coins < price) {
                sendText("Not enough coins: " + quantity + " x " + kind.title + " costs " + price
                        + ", you have " + account.coins);
                return;
            }
            if (!Items.addToBag(connection, variant, quantity)) {
                sendText("There is no room in the bag for " + kind.title);
                return;
            }
            account.coins -= price;
        }
        sendMoney(account);
        sendText("Bought " + quantity + " x " + kind.title + " for " + price + " coins; it is in the bag");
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
