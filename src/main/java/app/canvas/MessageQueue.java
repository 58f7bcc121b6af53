/*
 * Keeps Message objects in arrival order in a Vector, which synchronizes each call; peek reads the
 * head and removeFirst drops it, returning null or doing nothing when the queue is empty.
 */
package app.canvas;

import java.util.Vector;

import app.model.Message;

public final class MessageQueue{
private Vector items = new Vector();
private String name = "No name";

public final void add(Message message) {
items.addElement(message);
}

public final int size() {
if(items == null) return 0;
return  this.items.size();
}

public final Object peek(int index) {
return 0 < this.items.size() ? this.items.elementAt(0) : null;
}

public final void removeFirst(int index) {
if(0 < this.items.size()) {
this.items.removeElementAt(0);
}

}

public final void clear() {
this.items.removeAllElements();
}

}
