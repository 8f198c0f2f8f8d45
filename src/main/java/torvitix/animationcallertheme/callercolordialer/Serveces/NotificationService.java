/*
 * A notification listener that ignores posted and removed notifications and only logs its create,
 * connect and destroy events to standard error. Its getActiveNotifications override turns a
 * SecurityException or any other failure from the framework call into an empty array.
 */
package torvitix.animationcallertheme.callercolordialer.Serveces;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationService extends NotificationListenerService
{
    public final static String TAG= NotificationService.class.getSimpleName();

    public NotificationService() {
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        StatusBarNotification[] sbns = null;
        try {
            sbns = super.getActiveNotifications();
        } catch (SecurityException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the call above throws, sbns stays null and callers receive a zero-length array, so
        // they can loop over the result without a null check.
        return sbns != null ? sbns : new StatusBarNotification[0];
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onListenerConnected() {
        System.err.println("NotificationListenerService onListenerConnected");


    }



    @Override
    public void onCreate() {
        super.onCreate();
        System.err.println("NotificationListenerService created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.err.println("NotificationListenerService destroyed");
    }

}
