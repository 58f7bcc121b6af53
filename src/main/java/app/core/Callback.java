/*
 * Single-method hook through which an asynchronous result is handed back as an Object.
 */
package app.core;

public interface Callback {
   void onResult(Object result);
}
