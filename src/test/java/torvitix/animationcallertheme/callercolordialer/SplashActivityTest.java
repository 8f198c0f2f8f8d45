/*
 * Checks that the launch screen starts AdViewStartActivity and finishes itself, passing a theme
 * count in the "count" extra. With TestSupport's server up, that count comes from the server; with
 * it stopped, the bundled count is used.
 */
package torvitix.animationcallertheme.callercolordialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Builds SplashActivity and runs the main looper until it starts an activity. Fails if none
     * starts within waitFor's limit or if the started one is another class.
     */
    private Intent launch() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent started = TestSupport.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(AdViewStartActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return started;
    }

    @Test
    public void startsTheStartScreenWithTheServersThemeCount() throws Exception {
        TestSupport.serverUp();
        // stubs/data/colorcall holds themes 3 and 4.
        assertEquals(4, launch().getIntExtra("count", 0));
    }

    @Test
    public void fallsBackToTheBundledThemesWhenTheServerIsUnreachable() throws Exception {
        TestSupport.serverDown();
        assertEquals(2, launch().getIntExtra("count", 0));
    }
}
