/*
 * Shows privacy_policy_activity without a title bar, requesting the window feature before
 * setContentView as Android requires.
 */
package torvitix.animationcallertheme.callercolordialer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Shows the privacy policy text.
 */
public class Privacy_Policy_activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy_activity);
    }
}
