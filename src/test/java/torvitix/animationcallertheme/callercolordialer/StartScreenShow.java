/*
 * Runs SplashActivity to get the intent it starts, then builds AdViewStartActivity from that same
 * intent. It waits for the ad grid to fill and prints the visible view tree of the start screen
 * and of each dialog shown so far. Output goes to standard output and nothing is asserted, so it
 * only fails on a timeout or an exception.
 */
package torvitix.animationcallertheme.callercolordialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the launcher and the start screen against the stand-in server
 * and prints what they show. Not part of the test suite (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenShow {
    @Test
    public void show() throws Exception {
        TestSupport.serverUp();
        // Done before the start screen is built, so Picasso's provider is in place when that
        // screen first loads images.
        TestSupport.picassoProvider();
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = TestSupport.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        System.out.println("Launcher started " + intent.getComponent().getShortClassName()
                + " with count=" + intent.getIntExtra("count", 0));
        // Reusing the launcher's own intent carries its count extra into the start screen.
        AdViewStartActivity start = Robolectric.buildActivity(AdViewStartActivity.class, intent).setup().get();
        final RecyclerView grid = start.findViewById(R.id.ad_recycle_view);
        // Waits until the grid has laid out at least one item, so the printout includes grid
        // content.
        TestSupport.waitFor(() -> grid.getChildCount() > 0);
        System.out.println("\n== Start screen");
        print(start.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("\n== Dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    /**
     * Depth-first walk that returns at any view that is not VISIBLE, so a hidden view's children
     * are skipped with it. A line is printed only for views with a named id or text, but every
     * visible ViewGroup is still descended, each level indented two more spaces.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // getResourceEntryName throws for ids that have no resource name; such views are treated
        // as having no id.
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // a framework view without a named id
        }
        // A TextView with empty text still yields a non-empty string here (just the quotes), so it
        // is printed.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
