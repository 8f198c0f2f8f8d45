/*
 * Pairs a type string with the handler to call; a dispatcher compares this type with each event's
 * type to decide which handlers run.
 */
package torvitix.animationcallertheme.callercolordialer.events;

public class Listner {
    public EventHandler handler;
    public String type;

    public Listner(String type, EventHandler eventHandler) {
        this.handler = eventHandler;
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public EventHandler getHandler() {
        return this.handler;
    }
}
