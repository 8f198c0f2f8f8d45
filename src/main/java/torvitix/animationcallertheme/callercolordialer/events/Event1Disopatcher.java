package torvitix.animationcallertheme.callercolordialer.events;

import java.util.List;

/**
 * Registers handlers by event type string and delivers each event to the handlers whose type
 * matches.
 */
public interface Event1Disopatcher {
    Listner addEventListner(String type, EventHandler_yo eventHandler);

    void removeEventListner(Listner listner);

    void dispatchEvent(Event1 event1);

    boolean hasEventListener(String type);

    void removeEventListner(String type);

    void removeEventListner(List<Listner> list);

    void removeAllListners();
}
