/*
 * Contract for registering handlers by type string, dispatching events to the handlers whose type
 * matches, and removing them singly, by type, by list, or all.
 */
package torvitix.animationcallertheme.callercolordialer.events;

import java.util.List;

public interface EventDispatcher {
    Listner addEventListner(String type, EventHandler eventHandler);

    void removeEventListner(Listner listner);

    void dispatchEvent(Event event);

    boolean hasEventListener(String type);

    void removeEventListner(String type);

    void removeEventListner(List<Listner> list);

    void removeAllListners();
}
