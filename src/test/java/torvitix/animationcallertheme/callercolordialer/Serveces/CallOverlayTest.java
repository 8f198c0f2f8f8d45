/*
 * Robolectric tests of the incoming-call overlay. Before each test, theme 3 is stored as applied
 * and enabled, its files are copied from stubs/data/colorcall/3 into CallColorDialer/3 on external
 * storage, the overlay permission is granted, and the Choreographer is paused. The helpers send a
 * phone-state broadcast to the one receiver the manifest registers and start CallRecievedService
 * from the intent it issued. The tests then inspect the window manager's views for display,
 * answering, declining, removal on idle, the conditions that prevent the service from starting,
 * the flash and NotificationService.
 */
package torvitix.animationcallertheme.callercolordialer.Serveces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import torvitix.animationcallertheme.callercolordialer.R;
import torvitix.animationcallertheme.callercolordialer.Utilities.PrefLoader;

@RunWith(RobolectricTestRunner.class)
public class CallOverlayTest {
    Application app;

    /** A contacts provider that knows one caller. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes exactly the columns the query projected, and addRow throws unless
            // there are three of them.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only 5550100 is known; any other number gets an empty cursor, and the overlay then
            // shows "Unknown".
            if (uri.getLastPathSegment().equals("5550100")) {
                cursor.addRow(new Object[]{"Alice", "5550100", 1});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void applyTheme() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // instance is static and outlives a test, so it is cleared here to keep null checks from
        // seeing an earlier service.
        CallRecievedService.instance = null;
        // The overlay's endless wobble would otherwise keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
        ShadowSettings.setCanDrawOverlays(true);
        // Stored as strings because PrefLoader.LoadPref parses its values with Integer.parseInt.
        PrefLoader.SavePref("enabled", "1", app);
        PrefLoader.SavePref("ColorTheme", "3", app);
        File saved = new File(Environment.getExternalStorageDirectory(), "CallColorDialer/3");
        saved.mkdirs();
        // listFiles returns null when the directory is missing, so the test has to run with stubs/
        // reachable from the working directory.
        for (File file : new File("stubs/data/colorcall/3").listFiles()) {
            Files.copy(file.toPath(), new File(saved, file.getName()).toPath());
        }
    }

    /** The phone-state broadcast, handed to the receiver that the manifest declares for it. */
    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
        // Exactly one receiver must match, so registering none or several fails here.
        assertEquals(1, receivers.size());
        // Calling onReceive directly runs the receiver synchronously, so its effects can be
        // checked right after.
        receivers.get(0).onReceive(app, intent);
    }

    /** A ringing call, and the service started the way the system starts it. */
    private CallRecievedService ring(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        // The receiver's started-service intent is replayed through the service lifecycle, with
        // start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallRecievedService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(CallRecievedService.class, started).create().startCommand(0, 1).get();
    }

    private List<View> overlays() {
        // Returns the views added to the window manager, which is where the overlay is drawn.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static String text(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void aRingingCallShowsTheAppliedThemeAndAcceptRemovesIt() {
        // Registering under the contacts authority lets the caller-name lookup reach the Contacts
        // provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        CallRecievedService service = ring("5550100");
        assertTrue(overlays().contains(service.mOverlay));
        assertEquals("5550100", text(service.mOverlay, R.id.number));
        assertEquals("Alice", text(service.mOverlay, R.id.name));
        for (ImageView image : new ImageView[]{service.on, service.off, service.profile, service.bg, service.gif}) {
            assertNotNull(image.getDrawable());
        }

        service.on.performClick();
        // Without ANSWER_PHONE_CALLS, accepting leaves the service and its overlay in place.
        assertSame(service, CallRecievedService.instance);
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        service.on.performClick();
        // Once the permission is granted, accepting removes the overlay and clears instance.
        assertFalse(overlays().contains(service.mOverlay));
        assertNull(CallRecievedService.instance);
    }

    @Test
    public void declineThatTheSystemRefusesIsToldToTheUser() {
        CallRecievedService service = ring("5550100");
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        // Robolectric's TelecomManager refuses endCall, as a device may.
        service.off.performClick();
        // A refused decline shows a toast and keeps the overlay, so the user can still act.
        assertEquals("The call could not be ended", ShadowToast.getTextOfLatestToast());
        assertTrue(overlays().contains(service.mOverlay));
    }

    @Test
    public void theOverlayGoesWhenTheCallEnds() {
        CallRecievedService service = ring("5550199");
        assertEquals("Unknown", text(service.mOverlay, R.id.name));
        // The idle state makes PhoneCallReceiver call instance.finish, which takes the overlay
        // down.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(overlays().contains(service.mOverlay));
        assertNull(CallRecievedService.instance);
    }

    @Test
    public void noOverlayWithoutAnAppliedThemeOrOverlayPermission() {
        // With "enabled" set to 0, ringing starts no service.
        PrefLoader.SavePref("enabled", "0", app);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        assertNull(shadowOf(app).getNextStartedService());

        PrefLoader.SavePref("enabled", "1", app);
        // Even with the theme enabled, the missing overlay permission stops the service from
        // starting.
        ShadowSettings.setCanDrawOverlays(false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theFlashBlinksWhenFlashIsOn() throws Exception {
        PrefLoader.SavePrefFlashBoolean("FLASH", true, app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CallRecievedService service = ring("5550100");
        // The torch may turn on after startup, so mCamera is re-read every 20 ms for up to 100
        // tries, about two seconds.
        for (int i = 0; i < 100; i++) {
            Camera camera = service.mCamera;
            if (camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the torch was never switched on");
    }

    @Test
    public void notificationServiceNeverAnswersNull() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // With nothing posted, getActiveNotifications returns an empty array, not null.
        assertEquals(0, service.getActiveNotifications().length);
    }
}
