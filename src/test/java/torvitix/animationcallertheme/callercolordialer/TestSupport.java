package torvitix.animationcallertheme.callercolordialer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.Supplier;

import standin.StandInServer;

/** The stand-in server on port 443 and waiting on the main looper, shared by the tests. */
public class TestSupport {
    static StandInServer server;

    static StandInServer serverUp() throws IOException {
        if (server == null) {
            server = StandInServer.start(443, new File("stubs/data"));
        }
        return server;
    }

    static void serverDown() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Creates Picasso's provider, as the device does at the app's start. */
    static void picassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class, "torvitix.animationcallertheme.callercolordialer.com.squareup.picasso");
    }

    /** Runs the main looper, with its clock moving on, until the value is there (10 s at most). */
    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // The theme screens' endless animations would otherwise keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
