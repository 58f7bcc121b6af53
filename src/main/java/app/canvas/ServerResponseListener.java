package app.canvas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import app.core.Callback;
import app.core.MathUtil;
import app.game.Game;

/**
 * The handler runs only on success, after Clock.result is overwritten. Failure shows a message
 * naming url, on the render thread, and cancel only logs.
 */
final class ServerResponseListener implements Net.HttpResponseListener{

private Callback handler;
private String url;

ServerResponseListener(Callback handler, String url) {
this.handler = handler;
this.url = url;
}

@Override
public final void handleHttpResponse(Net.HttpResponse response) {
Clock.result = response.getResultAsString();
handler.onResult(Clock.result);
}
@Override
public final void failed(Throwable t) {
Gdx.app.postRunnable(() -> Game.showMessage("Error connect to "+url));
}
@Override
public final void cancelled() {

MathUtil.log("========================> camcle!");
}
}
