package torvitix.animationcallertheme.callercolordialer.events;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class My_EventDispatcher implements Event1Disopatcher {
    public ArrayList<Listner> listners = new ArrayList<>();

    public void removeEventListner(List<Listner> list) {
    }

    public void removeAllListners() {
    }

    /**
     * The removeEventListner(type) call below has an empty body here, so registering the same type
     * twice keeps both listeners and both fire.
     */
    public Listner addEventListner(String type, EventHandler_yo eventHandler) {
        Listner listner = new Listner(type, eventHandler);
        removeEventListner(type);
        this.listners.add(listner);
        return listner;
    }

    public void removeEventListner(Listner listner) {
    }

    public void removeEventListner(String type) {
    }

    public void dispatchEvent(Event1 event) {
        // Handlers run on the caller's thread in registration order. Adding a listener from inside
        // a callback throws ConcurrentModificationException.
        for (Listner listner : this.listners) {
            // TextUtils.equals treats two nulls as equal, so a listener with a null type receives
            // events with a null type.
            if (TextUtils.equals(listner.getType(), event.getStrType())) {
                listner.getHandler().callback(event);
            }
        }
    }

    public boolean hasEventListener(String type) {
        return false;
    }
}
