package support;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.game.main.Launcher;

import app.game.Game;
import app.team.ServerListScreen;

import server.StandInServer;

/**
 * Runs the program's own Launcher in a headless libGDX application, against the stand-in server on
 * ports of its own. GL calls go to a do-nothing GL that reports shaders as compiled, so screens draw.
 */
public final class GameHarness {
    public static final int GAME_PORT = Integer.getInteger("harness.port", 19700);
    private static Launcher launcher;
    public static StandInServer server;

    private GameHarness() {
    }

    /** Starts the server and the program once, then shows the start screens again. */
    public static synchronized void boot() throws Exception {
        if (launcher == null) {
            // The stand-in's adverts come only where a test asks for them.
            System.setProperty("standin.advertEvery", "0");
            server = StandInServer.start(GAME_PORT, GAME_PORT + 1);
            System.setProperty("serverList", "http://localhost:" + (GAME_PORT + 1) + "/servers");
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            new HeadlessApplication(new ApplicationAdapter() {
            }, config);
            launcher = new Launcher();
            onGame(() -> {
                Gdx.gl = Gdx.gl20 = fakeGl();
                launcher.create();
            });
        } else {
            onGame(() -> {
                Game.closeDialog();
                ServerListScreen.serverNames = null;
                Launcher.start();
            });
        }
    }

    private static GL20 fakeGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            Class<?> type = method.getReturnType();
            return type == int.class ? 1 : type == boolean.class ? false : type == float.class ? 0f
                    : type == String.class ? "" : null;
        });
    }

    /** Runs work on the program's render thread and waits for it. */
    public static void onGame(Runnable work) throws Exception {
        Throwable[] failure = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done.countDown();
        });
        if (!done.await(60, TimeUnit.SECONDS)) {
            throw new AssertionError("the render thread did not answer");
        }
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        } else if (failure[0] != null) {
            throw (Error) failure[0];
        }
    }

    /** Runs n frames of the program. */
    public static void frames(int n) throws Exception {
        onGame(() -> {
            for (int i = 0; i < n; i++) {
                launcher.render();
            }
        });
    }

    /** Runs frames until the condition holds, for at most five seconds. */
    public static void until(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            boolean[] met = new boolean[1];
            onGame(() -> {
                launcher.render();
                met[0] = condition.getAsBoolean();
            });
            if (met[0]) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
