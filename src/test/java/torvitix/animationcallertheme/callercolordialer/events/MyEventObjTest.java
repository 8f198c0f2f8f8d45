/*
 * Exercises MyEventObj's listener registry: adding listeners by event type, firing events through
 * myCallback, and the four ways of removing them, one per remove method called here.
 */
package torvitix.animationcallertheme.callercolordialer.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyEventObjTest {
    final List<String> heard = new ArrayList<>();
    final MyEventObj event = new MyEventObj();

    /**
     * Registers a listener that records "name:type" for each event it hears, and returns the
     * Listner handle the remove calls need.
     */
    private Listner listen(final String name, String type) {
        return event.addEventListner(type, e -> heard.add(name + ":" + e.getStrType()));
    }

    /**
     * Fires one event of each type, with null as the first argument, so each live listener records
     * at most one entry.
     */
    private void fireBoth() {
        event.myCallback(null, "downloaded");
        event.myCallback(null, "faild");
    }

    @Test
    public void aListenerHearsItsTypeAndASecondOfTheSameTypeReplacesIt() {
        listen("first", "downloaded");
        assertTrue(event.hasEventListener("downloaded"));
        assertFalse(event.hasEventListener("faild"));
        fireBoth();
        assertEquals(List.of("first:downloaded"), heard);

        heard.clear();
        // A second "downloaded" listener replaces the first instead of joining it.
        listen("second", "downloaded");
        fireBoth();
        assertEquals(List.of("second:downloaded"), heard);
    }

    @Test
    public void eachRemoveLeavesNoneThatFire() {
        Listner one = listen("one", "downloaded");
        event.removeEventListner(one);
        listen("two", "downloaded");
        event.removeEventListner("downloaded");
        Listner three = listen("three", "faild");
        event.removeEventListner(List.of(three));
        listen("four", "downloaded");
        listen("five", "faild");
        // Removal by handle, by type and by list has already cleared one, two and three; this
        // clears four and five, so nothing may fire.
        event.removeAllListners();
        fireBoth();
        assertEquals(List.of(), heard);
        assertFalse(event.hasEventListener("downloaded"));
    }
}
