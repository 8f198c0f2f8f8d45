/*
 * Sets the activity_main_theme layout and, on a fresh start, puts a ThemeListFragment into
 * content_frame.
 */
package torvitix.animationcallertheme.callercolordialer;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import torvitix.animationcallertheme.callercolordialer.fragment.ThemeListFragment;

/**
 * Hosts the theme list and the theme preview in content_frame.
 */
public class MainThemeActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_theme);
        // When the activity is recreated, the fragment manager restores the fragment itself, so
        // replacing it here would throw away that restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ThemeListFragment()).commit();
        }
    }
}
