// Stand-in game server, not the game's server: a plain program that lets the client run on this
// machine. It listens on the loopback address only and keeps everything in memory:
// - accounts: logging in with an unknown name registers a new account with that password; a known
//   name with another password is refused with a text;
// - gift codes: its own list below, each credited once per account;
// - an HTTP endpoint /servers that lists this server as "name:host:port" lines for the client's
//   server list, /ad, the page the advert (Notices) points at, and the web top-up page /topup
//   (Shops.java), which takes no payment.
// Start: java server.StandInServer [gamePort [httpPort]]; or the system properties
// standin.port (default 19600, at most 32767: the client keeps ports as shorts), standin.httpPort
// (default 19601) and standin.host (the host name the list hands out, default localhost).
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

public final class StandInServer {
    /** Gift code to reward: {coins, gems}. */
    static final Map<String, int[]> GIFT_CODES = new HashMap<>();
    // The character table, one entry per slot: price in coins, price in gems (-1: coins only),
    // and the two values the character screen shows.
    static final int[] CHARACTER_COINS = {0, 0, 0, 1500, 2000, 2500, 3000, 4000, 5000, 6000};
    static final int[] CHARACTER_GEMS = {0, 0, 0, 15, 20, 25, 30, -1, -1, -1};
    static final byte[] CHARACTER_STAT_A = {20, 25, 30, 22, 28, 35, 18, 26, 32, 30};
    static final byte[] CHARACTER_STAT_B = {1, 2, 3, 2, 3, 4, 2, 3, 4, 5};

    static {
        GIFT_CODES.put("WELCOME", new int[]{1000, 0});
        GIFT_CODES.put("GEMS20", new int[]{0, 20});
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private int nextId = 1;
    private final ServerSocket serverSocket;
    private final HttpServer http;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    /** The advert's address: the /ad page of this server's HTTP endpoint. */
    final String adUrl;
    /** The web top-up page that the top-up rows hand out. */
    final String topUpUrl;

    private StandInServer(int gamePort, int httpPort, String host) throws IOException {
        if (gamePort > Short.MAX_VALUE) {
            throw new IllegalArgumentException("port " + gamePort + " does not fit in a short");
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        serverSocket = new ServerSocket(gamePort, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        String list = "Local:" + host + ":" + serverSocket.getLocalPort() + "\n";
        adUrl = "http://" + host + ":" + http.getAddress().getPort() + "/ad";
        http.createContext("/servers", exchange -> {
            byte[] body = list.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.createContext("/ad", exchange -> {
            byte[] body = Notices.advertPage().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        Shops.serveTopUpPage(http);
        topUpUrl = "http://" + host + ":" + http.getAddress().getPort() + Shops.TOP_UP_PAGE;
    }

    /** Starts both listeners; the host handed out in the server list is standin.host. */
    public static StandInServer start(int gamePort, int httpPort) throws IOException {
        StandInServer server = new StandInServer(gamePort, httpPort, System.getProperty("standin.host", "localhost"));
        server.http.start();
        Thread acceptor = new Thread(server::accept, "stand-in accept");
        acceptor.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 19600);
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("standin.httpPort", 19601);
        start(gamePort, httpPort);
        System.out.println("Stand-in server: game port " + gamePort + ", server list http://localhost:" + httpPort + "/servers");
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                clients.add(socket);
                Thread thread = new Thread(new Connection(this, socket), "stand-in client");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException e) {
            // The server socket was closed by stop().
        }
    }

    void closed(Socket socket) {
        clients.remove(socket);
    }

    /** The account for name if the password matches, null if not; an unknown name registers. */
    synchronized Account login(String name, String password) {
        Account account = accounts.get(name);
        if (account == null) {
            account = new Account(nextId++, name, password);
            accounts.put(name, account);
        }
        return account.password.equals(password) ? account : null;
    }

    /** Every account registered so far. */
    synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public void stop() {
        http.stop(0);
        try {
            serverSocket.close();
        } catch (IOException e) {
            // Already closed.
        }
        for (Socket socket : clients) {
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }
}
