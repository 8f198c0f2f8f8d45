/*
 * Launch flow: onCreate starts ThemeCountFetch, which reads the integer "count" from the JSON at
 * ApplicationConstant.WEB_SITE on a background thread. onPostExecute runs on the main thread,
 * passes that number as the "count" extra to AdViewStartActivity and finishes the splash, so going
 * back does not return to it.
 */
package torvitix.animationcallertheme.callercolordialer;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import torvitix.animationcallertheme.callercolordialer.Utilities.ApplicationConstant;

/**
 * The launcher: fetches the theme count, then opens the start screen with it.
 */
public class SplashActivity extends Activity {
    /**
     * The themes bundled in the assets, used when the count can't be fetched.
     */
    static final int BUNDLED_THEMES = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ThemeCountFetch().execute();
    }

    private class ThemeCountFetch extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                String responseText = EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(ApplicationConstant.WEB_SITE)).getEntity());
                // Example: the body {"count":7} gives 7. A body without "count" makes getInt throw
                // a JSONException, and that, like a network failure, falls through to
                // BUNDLED_THEMES, which is 2.
                return new JSONObject(responseText).getInt("count");
            } catch (Exception e) {
                return BUNDLED_THEMES;
            }
        }

        @Override
        protected void onPostExecute(Integer count) {
            Intent intent = new Intent(SplashActivity.this, AdViewStartActivity.class);
            intent.putExtra("count", count);
            startActivity(intent);
            // Finishing after startActivity removes the splash from the back stack.
            finish();
        }
    }
}
