// Stand-in game server, not the game's server: one client's connection. It reads the client's
// messages and answers each from the stand-in's in-memory accounts, one case per command.
package server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import app.model.Message;
import app.ui.Network;

final class Connection implements Runnable {
    final StandInServer server;
    private final Socket socket;
    private DataOutputStream out;
    // The logged-in account; null before LOGIN and after LOGOUT.
    Account account;
    private final Lobby lobby = new Lobby(this);
    private final Shops shops = new Shops(this);

    Connection(StandInServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            while (true) {
                handle(Message.readFrom(in));
            }
        } catch (IOException e) {
            // The client closed the connection, or the server stopped.
        } finally {
            server.closed(socket);
            Notices.closed(this);
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    private void handle(Message message) throws IOException {
        switch (message.command) {
            case Network.LOGIN: {
                // Provider and agent are distribution tags; the stand-in does not use them.
                message.readByte();
                message.readUTF();
                String name = message.readUTF();
                String password = message.readUTF();
                Account found = server.login(name, password);
                if (found == null) {
                    sendText("Wrong password for " + name);
                } else {
                    account = found;
                    lobby.sendMaps();
                    send(Items.catalogue());
                    sendLogin(found);
                    Items.loggedIn(this);
                    Notices.loggedIn(this, server.adUrl);
                    shops.sendTopUp(server.topUpUrl);
                }
                break;
            }
            case Network.LOGOUT:
                account = null;
                break;
            case Network.CHANGE_PASSWORD: {
                String oldPassword = message.readUTF();
                String newPassword = message.readUTF();
                if (account == null) {
                    sendText("Not logged in");
                    break;
                }
                synchronized (account) {
                    if (!account.password.equals(oldPassword)) {
                        sendText("Wrong old password");
                    } else {
                        account.password = newPassword;
                        sendText("Password changed");
                    }
                }
                break;
            }
            case Network.GIFT_CODE: {
                String code = message.readUTF();
                int[] reward = StandInServer.GIFT_CODES.get(code);
                if (account == null) {
                    sendText("Not logged in");
                } else if (reward == null) {
                    sendText("Unknown gift code " + code);
                } else {
                    synchronized (account) {
                        if (!account.usedGiftCodes.add(code)) {
                            sendText("Gift code " + code + " was already used");
                        } else {
                            account.coins += reward[0];
                            account.gems += reward[1];
                            Message money = new Message(Network.MONEY);
                            money.writeInt(account.coins);
                            money.writeInt(account.gems);
                            send(money);
                            sendText("Gift code accepted: +" + reward[0] + " coins, +" + reward[1] + " gems");
                        }
                    }
                }
                break;
            }
            case Network.BATTLE_MENU:
            case Network.PLAY_MODE:
            case Network.AUTO_PLAY:
            case Network.LOBBY:
            case Network.LEAVE:
            case Network.POSITION:
            case Network.SHOT:
            case Network.USE_ITEM:
            case Network.RECORDS:
            case Network.TURN_END:
            case Network.NEXT_TURN:
            case Network.PLAYER_RESET:
            case Network.CHAT:
                Match.handle(this, message);
                break;
            case Network.MISSION:
            case Network.SAVE_NAME:
            case Network.REPORT:
                Notices.handle(this, message);
                break;
            case Network.JOIN_LOBBY:
            case Network.CUSTOM_MATCH:
            case Network.JOIN_ROOM:
            case Network.BOARD_LIST:
            case Network.JOIN_BOARD:
            case Network.SELECT_ROOM:
                lobby.handle(message);
                break;
            case Network.ARENA:
            case Network.GALLERY:
            case Network.LOAD:
            case Network.STATS:
            case Network.PLAYER_INFO:
            case Network.INFO_PAGE:
                Records.handle(this, message);
                break;
            case Network.ICON:
            case Network.FIND_TEAM:
            case Network.TEAM_PAGE:
            case Network.TEAM_LIST_PAGE:
            case Network.TEAM_MEMBERS:
            case Network.TEAM_PENDING:
            case Network.TEAM_INFO:
            case Network.TEAM_CODE:
            case Network.TEAM_JOIN:
            case Network.TEAM_ACCEPT:
            case Network.TEAM_REJECT:
            case Network.TEAM_KICK:
            case Network.CREATE_TEAM:
            case Network.CLAN_LIST:
            case Network.CLAN_JOIN:
            case Network.CLAN_LEAVE:
            case Network.CLAN_MEMBERS:
            case Network.CLAN_RESPOND:
            case Network.CLAN_REQUESTS:
                Teams.handle(this, message);
                break;
            case Network.RESOURCE:
            case Network.BUY_CHARACTER:
            case Network.SELECT_CHARACTER:
            case Network.ITEM_ACTION:
            case Network.ITEM_UNEQUIP:
            case Network.PET_SELECT:
            case Network.SHOP_EQUIP:
            case Network.SHOP_ITEMS:
                Items.handle(this, message);
                break;
            case Network.SHOP_LIST:
            case Network.COIN_SHOP:
            case Network.PET_PREVIEW:
                shops.handle(message);
                break;
            default:
                break;
        }
    }

    private void sendLogin(Account a) throws IOException {
        Message reply = new Message(Network.LOGIN_OK);
        synchronized (a) {
            reply.writeInt(a.id);
            reply.writeUTF(a.name);
            reply.writeInt(a.level);
            reply.writeInt(a.exp);
            reply.writeInt(a.coins);
            reply.writeInt(a.gems);
            reply.writeByte(a.characterId);
            reply.writeBytes(a.owned);
        }
        for (int i = 0; i < StandInServer.CHARACTER_COINS.length; i++) {
            reply.writeInt(StandInServer.CHARACTER_COINS[i]);
            reply.writeInt(StandInServer.CHARACTER_GEMS[i]);
        }
        reply.writeBytes(StandInServer.CHARACTER_STAT_A);
        reply.writeBytes(StandInServer.CHARACTER_STAT_B);
        synchronized (a) {
            reply.writeInt(a.wins);
            reply.writeInt(a.losses);
            reply.writeInt(a.clanId);
        }
        send(reply);
    }

    private void sendText(String text) throws IOException {
        Message reply = new Message(Network.MESSAGE);
        reply.writeUTF(text);
        send(reply);
    }

    synchronized void send(Message message) throws IOException {
        message.writeTo(out);
        out.flush();
    }
}
