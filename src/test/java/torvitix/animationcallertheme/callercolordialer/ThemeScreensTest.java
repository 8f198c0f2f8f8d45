/*
 * Drives MainThemeActivity, started with count 4 and TestSupport's server up, through its theme
 * list, its drop-down menu and the ColorThemeFragment preview. Previews open by tapping list rows;
 * downloads write a theme's files under external storage; apply stores the theme in prefs; a tap
 * on the background toggles the apply button. The helpers build on each other: openPreview waits
 * for the list and then the fragment, downloadsItsGif uses it and checks the saved files and
 * event, and the apply and toggle tests start from its result.
 */
package torvitix.animationcallertheme.callercolordialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import torvitix.animationcallertheme.callercolordialer.Data.ColorThemeData;
import torvitix.animationcallertheme.callercolordialer.Utilities.PrefLoader;
import torvitix.animationcallertheme.callercolordialer.fragment.ColorThemeFragment;
import torvitix.animationcallertheme.callercolordialer.fragment.ThemeListFragment;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {
    MainThemeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.serverUp();
        // The same count extra the launcher passes; with 4, the list test expects four rows.
        activity = Robolectric.buildActivity(MainThemeActivity.class, new Intent().putExtra("count", 4)).setup().get();
    }

    /**
     * Whatever fragment fills content_frame now; null before any has been added.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Waits until the list has laid out more than position rows, taps that row, then runs the
     * looper until content_frame holds a ColorThemeFragment. The ternary gives null until then, so
     * waitFor keeps looping.
     */
    private ColorThemeFragment openPreview(final int position) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.themeRecyclerView);
        TestSupport.waitFor(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        return (ColorThemeFragment) TestSupport.waitFor(() -> shown() instanceof ColorThemeFragment ? shown() : null);
    }

    /**
     * Where a download is expected to land: external storage, then CallColorDialer, the theme id
     * and the file name, e.g. CallColorDialer/3/bg.gif for theme 3's gif.
     */
    private static File saved(int id, String name) {
        return new File(Environment.getExternalStorageDirectory(), "CallColorDialer/" + id + "/" + name);
    }

    @Test
    public void theListShowsEveryThemeAndATapOpensItsPreview() throws Exception {
        RecyclerView list = activity.findViewById(R.id.themeRecyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        // Row index 2 holds the theme whose id is 3.
        assertEquals(3, openPreview(2).theme.id);
        // Opening a preview is expected to have set both the firstTime and assistance prefs to 1.
        assertEquals(1, PrefLoader.LoadPref("firstTime", activity));
        assertEquals(1, PrefLoader.LoadPref("assistance", activity));
    }

    @Test
    public void theDropMenuSwitchSavesFlashAndBackClosesTheList() {
        activity.findViewById(R.id.rel_drop_menu).performClick();
        // Tapping rel_drop_menu shows a PopupWindow; the latest one Robolectric recorded is taken
        // as that menu.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Each tap flips the switch and the FLASH pref follows it: true after the first tap, false
        // after the second.
        popup.getContentView().findViewById(R.id.switch_btn).performClick();
        assertTrue(PrefLoader.LoadPrefFlashBoolean("FLASH", activity));
        popup.getContentView().findViewById(R.id.switch_btn).performClick();
        assertFalse(PrefLoader.LoadPrefFlashBoolean("FLASH", activity));

        // rel_back is expected to finish the whole activity.
        activity.findViewById(R.id.rel_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the preview at position and listens for "downloaded" on that theme's event object. It
     * checks the apply button (androidly) is GONE before the download, then downloads and checks
     * the saved files and the stored flag.
     */
    private void downloadsItsGif(int position) throws Exception {
        final ColorThemeFragment preview = openPreview(position);
        final int id = preview.theme.id;
        final List<String> events = new ArrayList<>();
        preview.theme.event.addEventListner("downloaded", event -> events.add(event.getStrType()));
        View root = preview.getView();
        assertEquals(View.GONE, root.findViewById(R.id.androidly).getVisibility());

        root.findViewById(R.id.btn_download).performClick();
        // The looper runs until theme.downloaded turns true; by then exactly one "downloaded"
        // event must have fired.
        TestSupport.waitFor(() -> preview.theme.downloaded);
        assertEquals(List.of("downloaded"), events);
        // Only the gif must have content; the other four files need only exist.
        assertTrue(saved(id, "bg.gif").length() > 0);
        for (String name : new String[]{"bg.jpg", "profile.png", "on.png", "off.png"}) {
            assertTrue(name, saved(id, name).exists());
        }
        // A fresh init must still report the theme as downloaded.
        ColorThemeData.init(activity);
        assertTrue(ColorThemeData.getTheme(id).downloaded);
    }

    @Test
    public void downloadSavesABundledThemeUnderItsId() throws Exception {
        downloadsItsGif(0);
    }

    @Test
    public void downloadSavesAServerThemeUnderItsId() throws Exception {
        downloadsItsGif(2);
    }

    @Test
    public void applyStoresTheThemeAndBackReturnsToTheList() throws Exception {
        // Starts from a downloaded theme 3, so the apply button is available.
        downloadsItsGif(2);
        final ColorThemeFragment preview = (ColorThemeFragment) shown();
        Button apply = preview.getView().findViewById(R.id.androidly);
        apply.performClick();
        // Applying stores enabled=1 and theme id 3 under ColorTheme, and relabels the button.
        assertEquals(1, PrefLoader.LoadPref("enabled", activity));
        assertEquals(3, PrefLoader.LoadPref("ColorTheme", activity));
        assertEquals("CURRENT THEME", apply.getText().toString().trim());

        preview.getView().findViewById(R.id.img_btn_back).performClick();
        TestSupport.waitFor(() -> shown() instanceof ThemeListFragment);
        // A new preview of the same row must label its button CURRENT THEME again.
        assertTrue(openPreview(2).apply.getText().toString().contains("CURRENT THEME"));
    }

    @Test
    public void aBackgroundTapTogglesApplyOnceDownloaded() throws Exception {
        downloadsItsGif(0);
        ColorThemeFragment preview = (ColorThemeFragment) shown();
        final View bg = preview.getView().findViewById(R.id.bg);
        final Button apply = preview.apply;
        // The apply button slides. It first waits until the button sits fully inside bg (its top
        // above bg height minus its own height). A tap on bg moves it to y equal to bg height,
        // just below the view, and a second tap brings it back.
        TestSupport.waitFor(() -> apply.getY() < bg.getHeight() - apply.getHeight());
        bg.performClick();
        TestSupport.waitFor(() -> apply.getY() == bg.getHeight());
        bg.performClick();
        TestSupport.waitFor(() -> apply.getY() < bg.getHeight() - apply.getHeight());
    }
}
