package com.game.server;

import java.io.InputStream;
import java.util.Properties;

import app.canvas.Clock;
import app.core.MathUtil;
import app.team.ServerListScreen;

/**
 * The chosen game server and the list to choose from. The list comes over HTTP from the address that
 * the setting serverList names (a system property, else client.properties: a file beside the program,
 * else the one inside it): one server a line, as name:host:port.
 */
public final class ServerManager {
    public static String host;
    public static short port;
    public static String serverName;
    public static byte provider = 0;
    public static String agent;
    public static boolean useDefaultAgent = true;
    public static byte selectedSlot;
    public static int timer;

    private ServerManager() {
    }

    /** A setting: a system property, else client.properties from the working folder, else from the class path. */
    public static String setting(String key) {
        if (System.getProperty(key) != null) {
            return System.getProperty(key);
        }
        Properties properties = new Properties();
        try (InputStream in = new java.io.File("client.properties").exists()
                ? new java.io.FileInputStream("client.properties")
                : ServerManager.class.getResourceAsStream("/client.properties")) {
            properties.load(in);
        } catch (Exception e) {
            MathUtil.log("no client.properties");
        }
        return properties.getProperty(key);
    }

    /** Asks for the server list; ServerListScreen shows it when it comes. */
    public static void refresh() {
        Clock.request(setting("serverList"), result -> fill((String) result));
    }

    /** Fills the list from the lines of text; lines that are not name:host:port are passed over. */
    public static void fill(String text) {
        java.util.Vector rows = new java.util.Vector();
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] parts = lines[i].trim().split(":");
            if (parts.length == 3) {
                rows.addElement(parts);
            }
        }
        String[] names = new String[rows.size()];
        String[] hosts = new String[rows.size()];
        short[] ports = new short[rows.size()];
        for (int i = 0; i < names.length; i++) {
            String[] parts = (String[]) rows.elementAt(i);
            names[i] = parts[0];
            hosts[i] = parts[1];
            ports[i] = Short.parseShort(parts[2]);
        }
        ServerListScreen.serverHosts = hosts;
        ServerListScreen.serverPorts = ports;
        ServerListScreen.serverNames = names;
    }

    /** Back on the list: asks the list server once more, and its answer sets the list again. */
    public static void back() {
        timer = 0;
        refresh();
    }
}
