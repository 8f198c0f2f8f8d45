/*
 * Single callback that a dispatcher invokes with each event of matching type.
 */
package torvitix.animationcallertheme.callercolordialer.events;

public interface EventHandler {
    void callback(Event event);
}
