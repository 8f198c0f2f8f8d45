package torvitix.animationcallertheme.callercolordialer.Serveces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Shows the call overlay while a call rings, and removes it once the call is answered or ends.
 */
public class PhoneCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            CallRecievedService.Start(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        } else if (CallRecievedService.instance != null) {
            CallRecievedService.instance.finish();
        }
    }
}
