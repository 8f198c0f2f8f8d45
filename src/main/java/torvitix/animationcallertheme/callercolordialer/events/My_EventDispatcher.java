/*
 * Keeps registered listeners in a public ArrayList and matches them to events by type string.
 * dispatchEvent walks the list in insertion order and calls each matching handler synchronously on
 * the caller's thread. addEventListner removes existing listeners of that type first, so
 * registering through it leaves at most one listener per type.
 */
package torvitix.animationcallertheme.callercolordialer.events;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class My_EventDispatcher implements EventDispatcher {
    /**
     * Public, so code outside this class can add entries directly and bypass the
     * one-listener-per-type rule.
     */
    public ArrayList<Listner> listners = new ArrayList<>();

    public void removeEventListner(List<Listner> list) {
        this.listners.removeAll(list);
    }

    public void removeAllListners() {
        this.listners.clear();
    }

    /**
     * A listener already registered for the type is removed first, so the new one replaces it.
     */
    public Listner addEventListner(String type, EventHandler eventHandler) {
        Listner listner = new Listner(type, eventHandler);
        removeEventListner(type);
        this.listners.add(listner);
        return listner;
    }

    public void removeEventListner(Listner listner) {
        // Listner does not override equals, so this removes only that exact instance.
        this.listners.remove(listner);
    }

    public void removeEventListner(String type) {
        ArrayList<Listner> ofType = new ArrayList<>();
        for (Listner listner : this.listners) {
            // TextUtils.equals treats two nulls as equal, so a listener with a null type matches a
            // null type.
            if (TextUtils.equals(listner.getType(), type)) {
                ofType.add(listner);
            }
        }
        // The matching listeners are collected first and removed afterwards, because removing
        // inside the for-each loop would throw ConcurrentModificationException.
        removeEventListner(ofType);
    }

    public void dispatchEvent(Event event) {
        // Handlers must not add or remove listeners during dispatch: changing the list while this
        // loop is iterating throws ConcurrentModificationException.
        for (Listner listner : this.listners) {
            if (TextUtils.equals(listner.getType(), event.getStrType())) {
                listner.getHandler().callback(event);
            }
        }
    }

    public boolean hasEventListener(String type) {
        for (Listner listner : this.listners) {
            if (TextUtils.equals(listner.getType(), type)) {
                return true;
            }
        }
        return false;
    }
}
