/*
 * Stores the HTTP response body in Clock.result and logs it; failure and cancel only log, printing
 * whatever Clock.result held before.
 */
package app.canvas;

import com.badlogic.gdx.Net;

import app.core.MathUtil;

final class ConnectLogListener implements Net.HttpResponseListener{
@Override
public final void handleHttpResponse(Net.HttpResponse response) {
Clock.result = response.getResultAsString();
MathUtil.log("Conennect http =======> "+Clock.result);
}
@Override
public final void failed(Throwable t) {
 MathUtil.log("Conennect http Fail =======> "+Clock.result);
}
@Override
public final void cancelled() {
 MathUtil.log("Conennect cancle =======> "+Clock.result);
}
}
