/*
 * Shows the servers in three parallel arrays (names, hosts, ports, kept in step by index) and lets
 * the user pick one with keys or taps. Join copies the chosen entry into ServerManager and sets up
 * Network's provider and agent, either directly or from saved settings. It then opens LoginScreen.
 * Back clears the list and returns through ServerManager. Each pointer press also updates
 * ServerManager.selectedSlot from the selection.
 */
package app.team;

import app.canvas.BatchCanvas;
import app.ui.HudState;
import app.ui.MenuButton;
import app.ui.Network;
import app.core.Action;
import app.core.AgentLoader;
import app.core.Fonts;
import app.core.MathUtil;
import app.core.Strings;
import app.game.Game;
import com.badlogic.gdx.Gdx;
import com.game.server.ServerManager;

public final class ServerListScreen extends BaseScreen {
    public static String[] serverNames;
    public static String[] serverHosts;
    public static short[] serverPorts;
    
    /**
     * Indexes all three arrays at once. Key and tap handling keep it within serverNames.
     */
    public int selectedIndex;
    /**
     * Written by render and read by onPointerPressed, so taps are mapped against the last drawn
     * layout.
     */
    private int listTop = 0;

    public ServerListScreen() {
        barType = 1;
        screenName = " ServerListScreen screen!";
        
        leftButton = new MenuButton(Strings.joinLabel(), new Action() {
                @Override
                public final void run() {
                    // Until the list comes (again, after Back), there is nothing to join.
                    if (serverNames == null) {
                        return;
                    }
                    // parts[0..2] are name, host and port as the list holds them; they are not joined
                    // with ':' and split again, since a name or an IPv6 host may hold ':'.
                    String[] parts = {serverNames[selectedIndex], serverHosts[selectedIndex], String.valueOf(serverPorts[selectedIndex])};
                    String serverHost = parts[1];
                    String serverPort = parts[2];
                    
                    ServerManager.host = serverHost;
                    // The port went through String.valueOf of a short, so parsing it back gives
                    // the same value.
                    ServerManager.port = Short.parseShort(serverPort);
                    
                    HudState.getInstance().setServer(ServerManager.host, ServerManager.port);
                    
                    ServerManager.serverName = parts[0];
                    
                    // With the default agent, Network gets the current provider and a fixed agent
                    // string, then connects right away. Otherwise the saved settings are used, and
                    // no connect call is made here.
                    if (ServerManager.useDefaultAgent) {
                        Network.getInstance().setProvider(ServerManager.provider);
                        
                        AgentLoader agentLoader = new AgentLoader();
                        Network.getInstance().setAgent("abc");
                        Network.getInstance().connect();
                        agentLoader = null;
                    } else {
                        // A stored agent that is null becomes empty. A provider of -1 leaves
                        // Network's provider and agent unchanged.
                        ServerManager.provider = (byte) MathUtil.readInt("provider");
                        ServerManager.agent = MathUtil.readString("agent");
                        
                        if (ServerManager.agent == null) {
                            ServerManager.agent = "";
                        }
                        
                        if (ServerManager.provider != -1) {
                            Network.getInstance().setProvider(ServerManager.provider);
                            Network.getInstance().setAgent(ServerManager.agent);
                        }
                    }
                    
                    Game.currentScreen = new LoginScreen();
                    Game.currentScreen.show();
                    
                    HudState.getInstance().waiting = false;
                }
            });
        
        centerButton = new MenuButton(Strings.backLabel(), new Action() {
                @Override
                public final void run() {
                    // With the names cleared, Join returns at once and render draws no list until
                    // the arrays are filled again.
                    serverNames = null;
                    ServerManager.back();
                }
            });
        
        rightButton = new MenuButton(Strings.exitLabel(), new Action() {
                @Override
                public final void run() {
                    Gdx.app.exit();
                    // System.exit runs right after Gdx.app.exit, so the process ends without
                    // waiting for the application to close.
                    System.exit(-1);
                }
            });
    }

    @Override
    public final void render(BatchCanvas canvas) {
        canvas.setColor(0x77D2FF);
        canvas.fillRect(0, 0, width, height, false);
        
        if (null != serverNames) {
            // This is recomputed each frame and reused by onPointerPressed to map taps to rows.
            // Rows are 20 pixels apart: with screenHeight 480 and rowHeight 20, listTop is 220,
            // and row 2 sits at 260 with its highlight starting at 257.
            listTop = (Game.screenHeight/2) - rowHeight;
            canvas.setColor(0xFFDB49); 
            canvas.fillRect(0, listTop + (selectedIndex*20) - 3, Game.screenWidth, rowHeight, true);
            
            Fonts.titleFont.drawString(canvas, Strings.serverListTitle(), 
                        Game.screenWidth/2, listTop - rowHeight - 5, 3);
            
            for (int i = 0; i < serverNames.length; i++) {
                if (serverNames[i] != null) {
                     Fonts.textFont.drawString(canvas, serverNames[i], 
                                Game.screenWidth/2, listTop + (i*20), 2);
                }
            }
        }
        
        super.render(canvas);
    }

    @Override
    public final void update() {
        super.update();
    }

    @Override
    public final void onKeyPressed(int key, int x, int y) {
        super.onKeyPressed(key, x, y);
        if (null != serverNames) {
            // Key slot 2 steps the selection back and slot 8 steps it forward, wrapping at both
            // ends. With 4 servers, going back from 0 gives 3.
            if (Game.keyPressed[2]) {
                selectedIndex -= 1;
                if (selectedIndex < 0) {
                    selectedIndex = serverNames.length-1;
                }
                BaseScreen.requestRepaint();
            }   
            if (Game.keyPressed[8]) {
                selectedIndex += 1;
                if (selectedIndex > (serverNames.length-1)) {
                    selectedIndex = 0;
                }
                BaseScreen.requestRepaint();
            }
        }
    }
    
    @Override
    public final void onPointerPressed(int x, int y, int button) {
        super.onPointerPressed(x, y, button);
        
        if (null != serverNames) {
            // A pointer press also applies a held key slot 8 or 2, the same way onKeyPressed does.
            if (Game.keyPressed[8]) {
                BaseScreen.requestRepaint();
                selectedIndex += 1;
                if (selectedIndex > (serverNames.length-1)) {
                    selectedIndex = 0;
                }
            } else if (Game.keyPressed[2]) {
                BaseScreen.requestRepaint();
                selectedIndex -= 1;
                if (selectedIndex < 0) {
                    selectedIndex = serverNames.length-1;
                }
            }
            
            if (y < Game.screenHeight - footerHeight) {
                // With listTop 220, a y of 265 gives row 2. Integer division truncates toward
                // zero, so taps up to 19 pixels above listTop would give row 0: those above the
                // drawn first row, which starts 3 pixels above listTop, give no row.
                int localIdx = (y - listTop)/20;
                if (y < listTop - 3) {
                    localIdx = -1;
                }
                // Tapping the already selected row joins it
                if (localIdx == selectedIndex && Game.tapped) {
                    if (leftButton != null) {
                        leftButton.action.run();
                    }
                } 
                
                if (localIdx >= 0 && localIdx < serverNames.length) {
                    selectedIndex = localIdx;
                }
            }
        }
        
        // Runs even with no list. Selections 0 to 2 are copied, 3 and above give -1, and a timer
        // of 240 or more forces 2.
        ServerManager.selectedSlot = (byte) ((selectedIndex >= 3) ? -1 : selectedIndex);
        if (ServerManager.timer >= 240)
            ServerManager.selectedSlot = 2;
    }

    @Override
    public final void show() {
        super.show();
        // The server list is requested again each time the screen is shown.
        ServerManager.refresh();
    }
}
