/*
 * A Hashtable from string keys to cached objects, used by BatchCanvas for color textures; put
 * replaces any value already under the key.
 */
package app.canvas;

import java.util.Hashtable;

public final class TextureCache {
    public Hashtable entries = new Hashtable();

    public final Object get(String key) {
        return entries.get(key);
    }

    public final void put(String key, Object value) {
        if (entries.containsKey(key)) {
            entries.remove(key);
        }
        entries.put(key, value);
    }

    public final void remove(Object key) {
        entries.remove(key);
    }
}
