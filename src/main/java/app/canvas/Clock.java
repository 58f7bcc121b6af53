package app.canvas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import app.core.Callback;

/**
 * The time, and the HTTP calls: their answers land in result.
 */
public final class Clock {
    /** The body of the last HTTP answer. */
    public static String result;

    private Clock() {
    }

    /** Milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static void openUrl(String url) {
        Gdx.net.openURI(url);
    }

    /**
     * GETs url; on success the body goes to result and then, on the render thread, to handler; on
     * failure a message shows.
     */
    public static void request(String url, Callback handler) {
        Gdx.net.sendHttpRequest(get(url), new ServerResponseListener(
                body -> Gdx.app.postRunnable(() -> handler.onResult(body)), url));
    }

    private static Net.HttpRequest get(String url) {
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(url);
        return request;
    }
}
