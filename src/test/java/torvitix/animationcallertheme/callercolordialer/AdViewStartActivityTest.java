/*
 * Robolectric tests of the start screen, which is built with a "count" extra of 4 after
 * TestSupport starts the test server and its picassoProvider. They check the house-ad grid and its
 * store links, that only the first start posts the download count, the buttons for the theme list,
 * store, rating and privacy policy, the back-to-exit flow with its close broadcast, and which
 * permission dialogs appear depending on what is already allowed.
 */
package torvitix.animationcallertheme.callercolordialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewStartActivityTest {
    static final String PACKAGE = "torvitix.animationcallertheme.callercolordialer";
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so a test can read how many downloads were posted for a package.
        server = TestSupport.serverUp();
        TestSupport.picassoProvider();
    }

    static AdViewStartActivity start() {
        // tapToStartOpensTheThemeListWithTheCount expects this 4 to be passed on.
        Intent intent = new Intent().putExtra("count", 4);
        return Robolectric.buildActivity(AdViewStartActivity.class, intent).setup().get();
    }

    static RecyclerView filledGrid(AdViewStartActivity activity, int id) throws Exception {
        final RecyclerView grid = activity.findViewById(id);
        // The grid fills asynchronously, so this waits until six cells are laid out instead of
        // reading a grid that may still be empty.
        TestSupport.waitFor(() -> grid.getChildCount() == 6);
        return grid;
    }

    private static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        // Every shown dialog is cast to MaterialDialog, so any other kind of dialog fails the test
        // here.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            titles.add(((MaterialDialog) dialog).getTitleView().getText().toString());
        }
        return titles;
    }

    private static Intent click(AdViewStartActivity activity, int id) {
        // Clearing first means the returned intent comes from this click alone; null means the
        // click started nothing.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void houseAdsFillTheGridAndOpenTheirStorePages() throws Exception {
        AdViewStartActivity activity = start();
        RecyclerView grid = filledGrid(activity, R.id.ad_recycle_view);
        View first = grid.getChildAt(0);
        assertEquals("Flash Alerts", ((TextView) first.findViewById(R.id.appname)).getText().toString());
        // Only the first cell shows the NEW badge; the second hides it with GONE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.appnew).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.appnew).getVisibility());
        // The icon (48 px) comes from the ads service over HTTPS, like the list itself.
        final ImageView icon = first.findViewById(R.id.appicon);
        // The icon loads asynchronously, so the test waits for a bitmap exactly 48 px wide.
        TestSupport.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 48);

        shadowOf(activity).clearNextStartedActivities();
        first.performClick();
        // The market: address shows that the store activity started without the web fallback being
        // needed.
        assertEquals("market://details?id=com.example.houseapps.flashalerts",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Privacy_Policy_activity.class.getName(),
                click(activity, R.id.txt_start_privacy).getComponent().getClassName());
        // See-all opens the publisher search in ZuppiterApps_Const.SHARE_APP.
        assertEquals(ZuppiterApps_Const.SHARE_APP, click(activity, R.id.lin_see_all).getDataString());
    }

    @Test
    public void onlyTheFirstStartPostsTheDownloadCount() throws Exception {
        // Measured against the count before, so posts from earlier tests on the same server don't
        // matter.
        int before = server.downloadCount(PACKAGE);
        filledGrid(start(), R.id.ad_recycle_view);
        assertEquals(before + 1, server.downloadCount(PACKAGE));
        // The second start leaves the count unchanged, which proves the post happens only once.
        filledGrid(start(), R.id.ad_recycle_view);
        assertEquals(before + 1, server.downloadCount(PACKAGE));
    }

    @Test
    public void tapToStartOpensTheThemeListWithTheCount() {
        Intent next = click(start(), R.id.lin_start);
        assertEquals(MainThemeActivity.class.getName(), next.getComponent().getClassName());
        // The 4 from the start intent reaches the theme list intact.
        assertEquals(4, next.getIntExtra("count", 0));
    }

    @Test
    public void moreAppsAndRateOpenTheStoreOrSayOffline() {
        AdViewStartActivity activity = start();
        assertEquals(ZuppiterApps_Const.SHARE_APP, click(activity, R.id.lin_more).getDataString());
        // Rating from the start screen opens the web store address for this package.
        assertEquals("http://play.google.com/store/apps/details?id=" + PACKAGE,
                click(activity, R.id.lin_rate).getDataString());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the rate click starts nothing and shows the offline toast
        // instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(click(activity, R.id.lin_rate));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheExitAdsAndExitClosesTheStartScreen() throws Exception {
        AdViewStartActivity activity = start();
        filledGrid(activity, R.id.ad_recycle_view);
        shadowOf(activity).clearNextStartedActivities();
        // Back opens the exit screen instead of leaving.
        activity.onBackPressed();
        Intent exitIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdViewExitActivity.class.getName(), exitIntent.getComponent().getClassName());

        // The exit screen is built from the exact intent the start screen sent.
        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class, exitIntent).setup().get();
        final RecyclerView list = exit.findViewById(R.id.exit_recycle_view);
        TestSupport.waitFor(() -> list.getChildCount() == 6);
        // The exit grid holds a different list from the start grid, beginning with "Mirror
        // Camera".
        assertEquals("Mirror Camera", ((TextView) list.getChildAt(0).findViewById(R.id.appname)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.houseapps.mirrorcamera",
                shadowOf(exit).getNextStartedActivity().getDataString());

        exit.findViewById(R.id.btn_exit).performClick();
        // The exit screen finishes at once; the start screen finishes only when the broadcast is
        // delivered, so the test waits for it.
        assertTrue(exit.isFinishing());
        TestSupport.waitFor(activity::isFinishing);
    }

    @Test
    public void startAsksForWhatIsMissingAndSavesTheScreenSize() {
        // Denying the overlay permission must bring up the suspension-window dialog.
        ShadowSettings.setCanDrawOverlays(false);
        AdViewStartActivity activity = start();
        // The dialogs appear in this order: overlay, notification access, then rating.
        assertEquals(List.of("Open the suspension window", "Grant notification access", "Rate this app"), dialogTitles());
        // CAMERA is the third permission in the runtime request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[2]);
        assertTrue(((RelativeLayout) activity.findViewById(R.id.banner_adView)).getChildAt(0) instanceof Banner);
        // The screen height is saved as an int under "screenHeight", so any value above 0 shows it
        // was measured.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getInt("screenHeight", 0) > 0);

        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        shadowOf(activity).clearNextStartedActivities();
        // The rate dialog's positive button goes through AppRater.rateNow to the market: page of
        // this package.
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noDialogForWhatIsAlreadyAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
        // The secure setting lists enabled listeners as package/component; naming
        // NotificationService here counts as granted access, so only the rate dialog remains.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", PACKAGE + "/" + PACKAGE + ".Serveces.NotificationService");
        start();
        assertEquals(List.of("Rate this app"), dialogTitles());
    }
}
