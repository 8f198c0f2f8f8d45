/*
 * Runs the launch screen. On create it asks for overlay, notification-listener and storage/camera
 * access, adds a StartApp banner when the flag allows, and saves the screen size. It then wires
 * the start, more and rate buttons and starts up to three background tasks that post the package
 * name to the ad service. The first task posts a download count on first launch only. The other
 * two fetch promoted-app lists for start and exit. When the start fetch reports success with
 * entries, showAd fills a three-column grid through AdViewAdapter, and tapping a cell opens that
 * app's store page. An ACTION_CLOSE broadcast finishes the screen, and back opens
 * AdViewExitActivity instead of closing it.
 */
package torvitix.animationcallertheme.callercolordialer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torvitix.animationcallertheme.callercolordialer.Data.ColorThemeData;

public class AdViewStartActivity extends Activity {

    /**
     * This code serves two purposes: it is the request code of the runtime permission request, and
     * also the result code of the overlay settings screen. onActivityResult and
     * onRequestPermissionsResult each see it through their own callback, so the reuse does not
     * collide.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Activity activity;
    public ColorThemeData theme = new ColorThemeData();
    /**
     * Read from the launching intent's "count" extra, so the intent must carry extras or
     * getExtras() returns null and onCreate throws.
     */
    int theme_Count;

    RecyclerView ad_recycle_view;
    LinearLayout lin_see_all;
    TextView txt_privacyPolicy;
    /**
     * Filled on a background thread by getAdDataStart and read on the main thread by showAd and
     * the item click handler. The same list object is also published as AdData.arrAdDataStart.
     */
    ArrayList<AdData> arrAdDataStart = new ArrayList<AdData>();
    /**
     * Filled by getAdDataExit and published as AdData.arrAdDataExit. No view in this screen
     * displays it.
     */
    ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();
    private Context mContext;
    LinearLayout btnTapToStart;
    private FirstReceiver firstReceiver;
    /**
     * Base address to which getad.php, getadexit.php and updatedownloadcount.php are appended.
     */
    public static final String HOST_URL = "https://adservice.example/latest_adservice/";
    private Animation animBlink;
    /**
     * Key in the package-named preferences file. It is set before the count post and cleared again
     * by forgetInstall when the post fails.
     */
    private static String INSTALL_PREF = "install_pref_za_colorcall";
    LinearLayout lin_more, lin_rate;
    /**
     * Set only by getAdDataStart on the worker thread. It stays 0 if the request or the parse of
     * "success" fails, and showAd needs it to be 1.
     */
    int success = 0;
    /**
     * Receives the raw body returned by the download-count post.
     */
    String result = "";
    private SharedPreferences pref;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    private static final int PERMISSION_REQUEST_CODE_READ = 2;
    TextView txt_nav;
    /**
     * Built when the user accepts the notification dialog; it points to listener settings on API
     * 18 and up, or to accessibility settings below that.
     */
    Intent notificationSettingsIntent;



    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isTablet(getApplicationContext())) {
            setContentView(R.layout.adviewstartactivity);
        } else {
            setContentView(R.layout.adviewstartactivity);
        }

        mContext = this;
        activity = this;

        // The dialogs shown here and below do not block. The overlay dialog, the notification
        // dialog and the system permission prompt can therefore all appear at once, stacked in the
        // order they are called.
        checkDrawOverlayPermission();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!checkNotificationAccessSettings(AdViewStartActivity.this)) {
                showNotificationAccessDialog();

            }
        }

        // Strictly greater than LOLLIPOP, so the storage and camera check runs from API 22 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (!checkPermission()) {
                requestPermission();
            }
        }


        if (ZuppiterApps_Const.isActive_Flag) {


            // The SDK is initialised before the Banner is built. The banner is then attached
            // bottom-centred inside banner_adView.
            StartAppSDK.init(this, ZuppiterApps_Const.STARTAPP_AD_PUB_ID, true);

            RelativeLayout layout;
            layout = (RelativeLayout) findViewById(R.id.banner_adView);
            Banner banner = new Banner(this);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(banner, bannerParameters);

        }

        theme_Count = getIntent().getExtras().getInt("count");

        ColorThemeData.init(AdViewStartActivity.this);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // The screen size goes into the default preferences, which is a different file from the
        // package-named one used for the install flag. commit writes synchronously before the
        // method goes on.
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor ed1 = pref.edit();
        ed1.putInt("screenWidth", width);
        ed1.putInt("screenHeight", height);
        ed1.commit();


        // Calls the private no-argument overload below, not the framework method. It must run
        // after the layout is set so that its findViewById calls find the views.
        setContentView();
    }


    public boolean isTablet(Context context) {
        // Masks the size bits of screenLayout. Only the LARGE and XLARGE size classes count as
        // tablet, so NORMAL and SMALL screens return false.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }


    /**
     * Wires the buttons and registers the close receiver, then queues the tasks. AsyncTask.execute
     * runs tasks one after another on a single serial executor, so they finish in this order: the
     * count post on first launch, then the start fetch with its showAd, then the exit fetch with
     * its showAd.
     */
    private void setContentView() {



        btnTapToStart = (LinearLayout) findViewById(R.id.lin_start);

        btnTapToStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdViewStartActivity.this, MainThemeActivity.class);
                // Re-reads the same "count" extra that onCreate stored in theme_Count and passes
                // it on to the theme screen.
                i.putExtra("count", getIntent().getExtras().getInt("count"));
                startActivity(i);
                // Shows a StartApp ad right after launching the theme screen. Unlike the banner
                // and the back handling, this call is not guarded by isActive_Flag.
                StartAppAd.showAd(AdViewStartActivity.this); // show the ad
            }
        });

        lin_more = (LinearLayout) findViewById(R.id.lin_more);
        lin_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ZuppiterApps_Const.SHARE_APP));
                mContext.startActivity(goToMarket);
            }
        });
        lin_rate = (LinearLayout) findViewById(R.id.lin_rate);
        lin_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the rate button checks connectivity first; the more button opens its link
                // without checking.
                if (isOnline()) {
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The receiver is registered once, because this method runs only from onCreate. onDestroy
        // unregisters it, and the two calls must stay paired.
        IntentFilter f = new IntentFilter(ACTION_CLOSE);
        firstReceiver = new FirstReceiver();
        registerReceiver(firstReceiver, f);

        // checkNewInstall returns the flag's previous value. On first launch the flag is absent,
        // so it returns false, sets the flag to true, and the count is posted. On the next launch
        // it returns true and no post is made. If the post failed, forgetInstall has reset the
        // flag to false, so that launch posts again.
        if (!checkNewInstall()) {
            new UpdateDownloadCounter().execute();
        }
        new AdDataStartFetch().execute();
        new AdDataExitFetch().execute();


        AppRater.rateNow(mContext);
    }

    public static final String ACTION_CLOSE = "ACTION_CLOSE";

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private boolean checkNewInstall() {

        // A preferences file named after the package, kept separate from the default preferences
        // that hold the screen size.
        SharedPreferences paras = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        boolean isInstalled = paras.getBoolean(INSTALL_PREF, false);
        if (!isInstalled) {
            paras.edit().putBoolean(INSTALL_PREF, true).commit();
        }

        return isInstalled;
    }

    /** Clears the install flag after a failed post, so that the next start posts the count again. */
    private void forgetInstall() {
        mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(INSTALL_PREF, false).commit();
    }

    /**
     * An inner class, so it can finish the enclosing activity. It only ever receives ACTION_CLOSE,
     * because that is the only action in its filter.
     */
    class FirstReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_CLOSE)) {
                AdViewStartActivity.this.finish();
            }
        }
    }

    /**
     * Fetches the start list off the main thread, then calls showAd in onPostExecute, which runs
     * on the main thread where views may be touched.
     */
    private class AdDataStartFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            getAdDataStart();
            return null;
        }

        @Override
        protected void onPostExecute(Void jsonObject) {
            super.onPostExecute(jsonObject);
            showAd();
        }
    }

    /**
     * showAd checks only success and the start list. When this task finishes after the start
     * fetch, the grid is therefore set up again with a new adapter over the same start list.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void jsonObject) {
            super.onPostExecute(jsonObject);
            showAd();
        }
    }

    /**
     * Only the network post happens here. Failure handling is inside updateDownloadCounter, and
     * nothing follows on the main thread.
     */
    private class UpdateDownloadCounter extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            updateDownloadCounter();
            return null;
        }

        @Override
        protected void onPostExecute(Void jsonObject) {
            super.onPostExecute(jsonObject);
        }
    }

    private void showAd() {

        // Both conditions are required. A reply with success 1 but an empty data array leaves the
        // grid unset, and so does a failed request that leaves success at 0.
        boolean isAdAvialable = success == 1 && arrAdDataStart.size() > 0;

        if (isAdAvialable) {
            txt_privacyPolicy = (TextView) findViewById(R.id.txt_start_privacy);
            Spanned span = Html.fromHtml(ZuppiterApps_Const.ADS_BY);
            txt_privacyPolicy.setText(span);

            txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, Privacy_Policy_activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            lin_see_all = (LinearLayout) findViewById(R.id.lin_see_all);
            lin_see_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ZuppiterApps_Const.SHARE_APP));
                    mContext.startActivity(goToMarket);
                }
            });

            ad_recycle_view = (RecyclerView) findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            // The grid is frozen so it does not scroll. With three columns, six entries form two
            // rows of three.
            ad_recycle_view.setLayoutFrozen(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            ad_recycle_view.setLayoutManager(gridLayoutManager);

            AdViewAdapter ad_adapter = new AdViewAdapter(mContext, arrAdDataStart);
            ad_recycle_view.setAdapter(ad_adapter);

            // The click position indexes arrAdDataStart, the same list the adapter binds, so the
            // cell and the store page match.
            ItemClickSupport.addTo(ad_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView ad_recycle_view, int i, View view) {
                    gotoAppStore(arrAdDataStart.get(i).getApp_name(), arrAdDataStart.get(i).getPackage_name());
                }
            });
        } else {
            callWhenAdNotVisible();
        }
    }

    /**
     * Posts the form field "packagename" and expects JSON with "success" and a "data" array of
     * objects holding app_name, package_name, app_icon and New_Flag. Network and parse errors are
     * swallowed, so showAd falls back on whatever success and the list hold at that point.
     */
    private void getAdDataStart() {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(HOST_URL + "getad.php");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            String responseText = EntityUtils.toString(entity);

            JSONObject object = new JSONObject(responseText);
            success = object.getInt("success");
            if (success == 1) {
                JSONArray dataArray = object.getJSONArray("data");
                // Reads exactly six entries. If data holds only four, getJSONObject(4) throws a
                // JSONException, which is caught below. success is already 1 and four items are in
                // the list, so showAd shows those four.
                for (int i = 0; i < 6; ++i) {
                    JSONObject dataObject = dataArray.getJSONObject(i);
                    String appname = dataObject.getString("app_name");
                    String packagename = dataObject.getString("package_name");
                    String package_icon = dataObject.getString("app_icon");
                    String app_new_flag = dataObject.getString("New_Flag");

                    AdData mDataObj = new AdData();
                    mDataObj.setApp_name(appname);
                    mDataObj.setPackage_name(packagename);
                    mDataObj.setApp_icon(package_icon);
                    mDataObj.setNew_flag(app_new_flag);
                    arrAdDataStart.add(mDataObj);
                    // Passes the same list reference on every pass, so the static list and this
                    // field remain a single object.
                    AdData.setArrAdDataStart(arrAdDataStart);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    private void getAdDataExit() {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(HOST_URL + "getadexit.php");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            String responseText = EntityUtils.toString(entity);


            // Uses the same protocol and six-entry loop as getAdDataStart, except that the entries
            // go to the exit list.
            JSONObject object = new JSONObject(responseText);
            // Its own flag: the shared success field tells showAd about the start ads alone.
            int success = object.getInt("success");
            if (success == 1) {
                JSONArray dataArray = object.getJSONArray("data");
                for (int i = 0; i < 6; ++i) {
                    JSONObject dataObject = dataArray.getJSONObject(i);
                    String appname = dataObject.getString("app_name");
                    String packagename = dataObject.getString("package_name");
                    String package_icon = dataObject.getString("app_icon");
                    String app_new_flag = dataObject.getString("New_Flag");

                    AdData mDataObj = new AdData();
                    mDataObj.setApp_name(appname);
                    mDataObj.setPackage_name(packagename);
                    mDataObj.setApp_icon(package_icon);
                    mDataObj.setNew_flag(app_new_flag);
                    arrAdDataExit.add(mDataObj);
                    AdData.setArrAdDataExit(arrAdDataExit);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Only ClientProtocolException and IOException reset the install flag. A reply that arrives,
     * even an error page, leaves the flag set, and the count is not posted again.
     */
    private void updateDownloadCounter() {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(HOST_URL + "updatedownloadcount.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity);

        } catch (ClientProtocolException e) {
            forgetInstall();
        } catch (IOException e) {
            forgetInstall();
        }
    }

    /**
     * Only the package name is passed to AppRater to open the store page.
     */
    private void gotoAppStore(String appname, String package_name) {
        AppRater.openStorePage(mContext, package_name);
    }


    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so back does not finish this screen. It opens the
        // exit screen on top, and this screen stays until it is finished some other way, such as
        // by ACTION_CLOSE.
        if (ZuppiterApps_Const.isActive_Flag) {
            StartAppAd.onBackPressed(this);
        }


        Intent intent = new Intent(mContext, AdViewExitActivity.class);
        // CLEAR_TOP reuses an existing exit screen in the task instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    private void callWhenAdNotVisible() {
    }


    /**
     * Non-static because its constructor writes the outer animBlink. That single Animation
     * instance is then started on every row marked as new.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {

        ArrayList<AdData> data = new ArrayList<AdData>();
        Context context;

        /**
         * Leaves data empty, so getItemCount is 0 and no row is ever bound that would need
         * animBlink.
         */
        public AdViewAdapter() {

        }

        public AdViewAdapter(Context mContext, ArrayList<AdData> mArrAd) {
            data = mArrAd;
            context = mContext;
            animBlink = AnimationUtils.loadAnimation(mContext, R.anim.blink);
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem, parent, false);
            return new AdViewHolderView(layoutView);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView adviewholderview, int i) {

            AdData mAdd = data.get(i);
            // Picasso loads the icon URL asynchronously into the row's image view.
            Picasso.get().load(mAdd.getApp_icon()).into(adviewholderview.appicon);

            adviewholderview.appname.setText(mAdd.getApp_name());
            // A row is marked as new only when New_Flag equals "1", ignoring case. Any other
            // value, including the default empty string, hides the marker. GONE is set explicitly
            // because recycled rows may still show it from earlier binding.
            if (mAdd.getNew_flag().equalsIgnoreCase("1")) {
                adviewholderview.appnew.setVisibility(View.VISIBLE);
                adviewholderview.appnew.startAnimation(animBlink);
            } else {
                adviewholderview.appnew.setVisibility(View.GONE);
            }

            adviewholderview.appname.setTextSize(12);
            // Selecting the TextView is what lets a marquee-ellipsized label scroll, if the row
            // layout uses a marquee.
            adviewholderview.appname.setSelected(true);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * The instance fields describe one promoted app. The two static lists are shared across the
     * process and hold whichever list reference was last passed to their setters.
     */
    public static class AdData {

        public static ArrayList<AdData> arrAdDataStart = new ArrayList<AdData>();
        public static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();
        String app_name = "";
        String package_name = "";
        String app_icon = "";
        String new_flag = "";

        public String getNew_flag() {
            return new_flag;
        }

        public void setNew_flag(String new_flag) {
            this.new_flag = new_flag;
        }

        public static ArrayList<AdData> getArrAdDataStart() {
            return arrAdDataStart;
        }

        public static void setArrAdDataStart(ArrayList<AdData> arrAdData) {
            AdData.arrAdDataStart = arrAdData;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(firstReceiver);
    }

    private boolean checkPermission() {
        // Returns true only when all three permissions are granted. If any one is missing,
        // requestPermission asks for all three again.
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED;
    }


    private void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults follows the order of the request: write storage, then read storage,
                // then camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    boolean cameraAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted) {

                    }

                }
                break;
        }
    }

    /**
     * Overlay permission exists only from API 23. Below that the check and the dialog are skipped.
     */
    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(AdViewStartActivity.this)) {
                showDrawOverlayPermissionDialog();
            }
        }
    }

    public void showDrawOverlayPermissionDialog() {
        new MaterialDialog.Builder(AdViewStartActivity.this)
                .title("Open the suspension window")
                .content("Please turn on permit drawing over other apps")
                .positiveText("Allow")
                .positiveColorRes(R.color.colorAccent)
                .negativeColorRes(R.color.colorAccent)
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        }
                        // Returns with PERMISSION_REQUEST_CODE, which onActivityResult handles by
                        // re-checking canDrawOverlays.
                        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                    }
                })
                .show();
    }

    public void showNotificationAccessDialog() {
        new MaterialDialog.Builder(AdViewStartActivity.this)
                .title(R.string.acb_phone_grant_notification_access_title)
                .content(R.string.acb_phone_enable_notification_access_description)
                .positiveText("Enable now")
                .positiveColorRes(R.color.colorAccent)
                .negativeColorRes(R.color.colorAccent)
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The caller already needs API 19, so in practice the listener settings
                        // branch is taken.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            notificationSettingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        } else {
                            notificationSettingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        }
                        // Request code 3 matches no branch in onActivityResult, so returning from
                        // settings leads to no re-check.
                        startActivityForResult(notificationSettingsIntent, 3);
                    }
                })
                .show();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean checkNotificationAccessSettings(Context context) {
        // The setting holds flattened component names separated by colons. Access counts as
        // granted when any listener's package equals this app's package. An empty or missing value
        // means access is not granted.
        String notificationListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(notificationListeners)) {
            return false;
        }
        final String[] notificationListenerList = notificationListeners.split(":");
        for (String notificationListener : notificationListenerList) {
            // Entries that cannot be parsed give null and are skipped instead of ending the
            // search.
            ComponentName componentName = ComponentName.unflattenFromString(notificationListener);
            if (componentName != null) {
                if (TextUtils.equals(context.getPackageName(), componentName.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each branch only re-checks the current state and returns. Neither a passing nor a failing
     * check leads to further work.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(AdViewStartActivity.this)) {

                    return;
                }
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE_READ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!checkActionUsageSettingsEnable()) {
                    return;
                }

                if (!Settings.canDrawOverlays(AdViewStartActivity.this)) {

                    return;
                }
            }
        }
    }

    /**
     * Checks the usage-stats app op for this package. A missing AppOpsManager is treated as
     * allowed, NameNotFoundException gives false, and any version below LOLLIPOP gives true.
     */
    private boolean checkActionUsageSettingsEnable() {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                PackageManager packageManager = getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                int currentMode = appOpsManager != null
                        ? appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo
                        .uid, applicationInfo.packageName)
                        : AppOpsManager.MODE_ALLOWED;
                if (currentMode != AppOpsManager.MODE_ALLOWED) {
                    return false;
                }
                flag = true;
            } catch (PackageManager.NameNotFoundException packageNameException) {
            }
        } else {
            flag = true;
        }
        return flag;
    }
}
