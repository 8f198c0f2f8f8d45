package torvitix.animationcallertheme.callercolordialer.events;

public class MyEventObj extends My_EventDispatcher {
    /**
     * Wraps obj in an Event of the given type and dispatches it synchronously to the matching
     * listeners.
     */
    public void myCallback(Object obj, String type) {
        dispatchEvent(new Event(type, obj));
    }
}
