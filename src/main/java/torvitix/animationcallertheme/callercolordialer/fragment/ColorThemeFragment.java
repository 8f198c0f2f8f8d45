/*
 * Shows a preview of one caller color theme and lets the user download it and make it the active
 * theme. The theme comes from the id given to setId, and its still images load from storage once
 * downloaded or from the network otherwise, with each network result also saved. After layout,
 * posted runnables push the loading bar and apply button below their places and slide the buttons
 * in. The end of that slide calls continueSetup, which downloads and stores the gif or loads the
 * stored one, starts the answer icon's endless wiggle and raises the apply button.
 */
package torvitix.animationcallertheme.callercolordialer.fragment;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import torvitix.animationcallertheme.callercolordialer.Data.ColorThemeData;
import torvitix.animationcallertheme.callercolordialer.Data.ScreenUtility;
import torvitix.animationcallertheme.callercolordialer.R;
import torvitix.animationcallertheme.callercolordialer.Utilities.ApplicationConstant;
import torvitix.animationcallertheme.callercolordialer.Utilities.FileUtility;
import torvitix.animationcallertheme.callercolordialer.Utilities.PrefLoader;
import torvitix.animationcallertheme.callercolordialer.ZuppiterApps_Const;

public class ColorThemeFragment extends Fragment {


    ImageView bg;
    ImageView profImageView;
    RelativeLayout loadingHolder;
    ProgressBar progressBar;
    ImageView on, off;
    GifImageView gifImageView;
    /**
     * Looked up or built in onCreateView and cleared in onDestroy, so code that runs after
     * destruction sees null here; continueSetup checks for that.
     */
    public ColorThemeData theme;
    /**
     * Holds the gif decoded from storage so onDestroy can recycle it and release its frame memory.
     */
    GifDrawable gifFromStream;
    public Button apply;
    boolean applyFlag = false;
    boolean applyVisible = false;
    /**
     * Records whether the loading holder is slid up, so that repeated show or hide calls do not
     * shift it twice.
     */
    boolean loadingVisible = false;
    RelativeLayout buttonsHolder;
    /**
     * Tracks whether the apply button is shown when the background is tapped; it starts true
     * because continueSetup raises the button.
     */
    boolean visibleMode = true;
    private int id;
    Button btn_download;
    private View root;
    RelativeLayout img_btn_back;

    /**
     * Must be called before the view is created, since onCreateView reads id to pick the theme.
     * Ids 1 and 2 are built on the assets base, and higher ids on the remote image base.
     */
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void onDestroy() {
        // The gif view's drawing cache is dropped and the decoded gif is recycled, so its frame
        // memory is freed here rather than left to garbage collection.
        theme = null;
        gifImageView.destroyDrawingCache();
        gifImageView = null;
        if (gifFromStream != null) {
            gifFromStream.recycle();
            gifFromStream = null;
        }
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_theme_viewer, container, false);

        // A theme already registered for this id is reused, so its downloaded and downloading
        // flags carry over between visits. Otherwise a new one is made on the base chosen below.
        theme = ColorThemeData.getTheme(id);

        if(id > 2 ){
            if (theme == null) {
                theme = new ColorThemeData(id, "ColorTheme " + id, getActivity(),ApplicationConstant.IMG_URL_I);
            }
            btn_download = (Button) root.findViewById(R.id.btn_download);
        }else {
            if (theme == null) {
                theme = new ColorThemeData(id, "ColorTheme " + id, getActivity(),ApplicationConstant.ASSETS_URL);
            }
            btn_download = (Button) root.findViewById(R.id.btn_download);
        }
        if (ZuppiterApps_Const.isActive_Flag) {
            StartAppAd.showAd(getActivity());
        }

        img_btn_back = root.findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                ThemeListFragment fragment = new ThemeListFragment();
                fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });
        bg = (ImageView) root.findViewById(R.id.bg);
        profImageView = (ImageView) root.findViewById(R.id.profile_pic);
        apply = (Button) root.findViewById(R.id.androidly);
        // When the stored preference already equals this theme's id, the button is greyed out and
        // gets no listener, so tapping it does nothing.
        if ((PrefLoader.LoadPref("ColorTheme", getActivity()) == theme.id)) {
            apply.setText("      CURRENT THEME      ");
            apply.setTextColor(Color.parseColor("#777777"));
        } else
            apply.setOnClickListener(new ApplyClickListener());

        // Only one of apply and download is visible at a time; the download listener below swaps
        // them.
        if (!theme.downloaded) {
            apply.setVisibility(View.GONE);
            btn_download.setVisibility(View.VISIBLE);
        } else {
            apply.setVisibility(View.VISIBLE);
            btn_download.setVisibility(View.GONE);

        }

        loadingHolder = (RelativeLayout) root.findViewById(R.id.loading_holder);
        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);
        on = (ImageView) root.findViewById(R.id.on);
        off = (ImageView) root.findViewById(R.id.off);
        gifImageView = (GifImageView) root.findViewById(R.id.gif_viewer);
        buttonsHolder = (RelativeLayout) root.findViewById(R.id.buttonsHolder);
        bg.setOnClickListener(new BgClickListener());
        //if the theme doesn't contain the downloaded data, use internet instead
        if(theme.downloaded) {
            // Images are read from the folder named after the theme id and decoded at the given
            // sizes, such as 420 by 800 for the background and 120 by 120 for each call button.
            bg.setImageBitmap(FileUtility.loadImageFromStorage(theme.id + "", "bg.jpg", getActivity(), 420, 800));
            on.setImageBitmap(FileUtility.loadImageFromStorage(theme.id + "", "on.png", getActivity(), 120, 120));
            off.setImageBitmap(FileUtility.loadImageFromStorage(theme.id + "", "off.png", getActivity(), 120, 120));
            profImageView.setImageBitmap(FileUtility.loadImageFromStorage(theme.id + "", "profile.png", getActivity(), 250, 250));
        } else
        {
            try{
                // The four stills load asynchronously; each callback sets its view and saves the
                // bitmap under the theme id, so a later visit can read them from storage.
                Ion.with(this).load(theme.bg).asBitmap().setCallback(new BgImageCallback());
                Ion.with(this).load(theme.profilePic).asBitmap().setCallback(new ProfileImageCallback());
                Ion.with(this).load(theme.on).asBitmap().setCallback(new OnImageCallback());
                Ion.with(this).load(theme.off).asBitmap().setCallback(new OffImageCallback());
            }catch (Exception e){

            }
        }
        // The loading bar is made visible first, so the slide started by download has something to
        // move.
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadingHolder.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                apply.setVisibility(View.VISIBLE);
                btn_download.setVisibility(View.GONE);
                download();
            }
        });
        // For a downloaded theme the setup runs at once. Otherwise it waits for the download
        // button, which posts the same three runnables through download().
        if (theme.downloaded) {
            on.post(new ShowButtonsRunnable());
            progressBar.post(new LoadingHolderOffsetRunnable());
            apply.post(new ApplyOffsetRunnable());
        }
        return root;
    }


    /**
     * This runs the same post sequence as a downloaded theme. Because theme.downloaded is still
     * false, continueSetup will fetch the gif.
     */
    public void download() {
        // Posting defers each step until the view has been laid out, so the heights they read are
        // real rather than zero.
        on.post(new ShowButtonsRunnable());
        progressBar.post(new LoadingHolderOffsetRunnable());
        apply.post(new ApplyOffsetRunnable());
    }

    void showLoading() {
        if (!loadingVisible) {
            loadingVisible = true;
            // The holder is moved up by its own height, undoing the downward shift of
            // LoadingHolderOffsetRunnable and bringing it back into view.
            loadingHolder.animate().yBy(-loadingHolder.getHeight()).setDuration(200);
        }
    }

    void hideLoading() {
        if (loadingVisible) {
            loadingVisible = false;
            loadingHolder.animate().yBy(loadingHolder.getHeight()).setDuration(200);
        }
    }

    void showApply() {
        applyVisible = true;
        // The button rests one and a half of its heights above the background's bottom edge; with
        // a background 800 high and a button 100 high it moves to y 650.
        apply.animate().y(bg.getHeight() - apply.getHeight() * 1.5f).setDuration(250);
    }

    void hideApply() {
        applyVisible = false;
        // Moving the button's top to the background's bottom edge puts it just below the visible
        // preview.
        apply.animate().y(bg.getHeight()).setDuration(250);
    }

    void loadFromStorage() {
        try {
            // Any failure to open or decode the saved gif is caught, so the gif view keeps
            // whatever it showed before.
            BufferedInputStream stream = new BufferedInputStream(theme.getSavedGif(getActivity()));
            gifFromStream = new GifDrawable(stream);
            gifImageView.setImageDrawable(gifFromStream);

        } catch (Exception e) {
        }
    }

    /**
     * If the theme is not downloaded, this fetches the gif with progress and reports "downloaded"
     * or "faild" through theme.event. Otherwise it shows the stored gif.
     */
    void continueSetup() {
        if (theme == null) {
            return;
        }
        if (!theme.downloaded)
        {
            // The downloading flag is set while the gif is fetched; onPause clears it.
            showLoading();

            theme.downloading = true;
            //download Loading Gif
            Ion.with(this)
                    .load(theme.gif)
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(final long downloaded, final long total) {
                            // The percent uses integer division, so 512 of 2048 bytes gives 25,
                            // and it is applied to the bar whose maximum was set to 100.
                            final int progress = (int) (downloaded * 100 / total);
                            progressBar.setProgress(progress);
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            } catch (Exception e) {
                            }
                            Log.e("progress", "" + progress);

                        }
                    })
                    .asInputStream().setCallback(new FutureCallback<InputStream>() {
                @Override
                public void onCompleted(Exception e, InputStream result) {
                    // save the downloaded gif, then load it into the image viewer
                    if (e == null) {
                        // On success, the wiggle, the hiding of the loader and the raising of
                        // apply all start before the gif is saved, so they run even when the save
                        // below fails.
                        startOnRotate();
                        hideLoading();
                        showApply();

                        try {
                            // The gif is written as bg.gif in the theme's folder and then read
                            // back through loadFromStorage, so it is shown from the saved copy,
                            // not the network stream.
                            FileUtility.saveInputStreamToStorage(result, theme.id + "", "bg.gif", getActivity());
                            loadFromStorage();

                        } catch (Exception r) {
                            // A gif that could not be saved is reported like a failed download.
                            theme.event.myCallback(null, "faild");
                            theme.downloading = false;
                            return;
                        }

                        // These flags are set only once the gif is saved.
                        theme.downloading = false;
                        theme.downloaded = true;
                        theme.event.myCallback(null, "downloaded");
                    } else {
                        theme.event.myCallback(null, "faild");
                        theme.downloading = false;
                    }
                }
            });
        } else {
            // A downloaded theme shows its stored gif at once, while apply rises after 400 ms so
            // it follows the buttons' slide-in.
            loadFromStorage();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showApply();
                }
            }, 400);
            startOnRotate();
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen clears the downloading flag even while a download is still running.
        theme.downloading = false;
        super.onPause();
    }

    void showButtons() {
        int height = buttonsHolder.getHeight();
        // The holder is first moved down by its height and then animated back up by the same
        // amount, so it ends where the layout put it.
        buttonsHolder.setY(height + buttonsHolder.getY());
        buttonsHolder.animate().yBy(-height).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The rest of the setup waits for the slide-in to finish, so the loader, gif and
                // apply animations start after the buttons are in place.
                continueSetup();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        TextView name = (TextView) root.findViewById(R.id.name);
        TextView number = (TextView) root.findViewById(R.id.number);
        LinearLayout profContainer = (LinearLayout) root.findViewById(R.id.profileContainer);
        RelativeLayout themeContainer = (RelativeLayout) root.findViewById(R.id.theme_container);

        slideFromTopAnimation(number);
        slideFromTopAnimation(profContainer);
        slideFromTopAnimation(name);

        themeContainer.setAlpha(0);
        themeContainer.animate().alpha(1).setStartDelay(200).setDuration(200);
    }

    public void slideFromTopAnimation(View view) {
        // The view jumps up by a third of the screen height and then, after 100 ms, slides back
        // down by the same amount. ScreenUtility must have been initialised for the height to be
        // set.
        view.setY(view.getY() - ScreenUtility.height / 3);
        view.animate().yBy(ScreenUtility.height / 3).setDuration(300).setStartDelay(100);
    }

    void startOnRotate() {
        // The icon moves up by half its width and left by a fifth of it while turning 50 degrees
        // back; with a width of 120 that is 60 up and 24 left. Integer division drops any
        // remainder.
        on.animate().translationYBy(-on.getWidth() / 2).setDuration(300).translationXBy(-on.getWidth() / 5).setDuration(300).rotationBy(-50).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The second half turns and moves the icon back by the same amounts, so each cycle
                // ends where it began.
                on.animate().rotationBy(50).setDuration(300).translationYBy(on.getWidth() / 2).setDuration(300).translationXBy(on.getWidth() / 5).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restarting at the end of each return move makes the wiggle loop for as
                        // long as the view lives.
                        startOnRotate();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    class BgImageCallback implements FutureCallback<Bitmap> {
        @Override
        public void onCompleted(Exception e, Bitmap result) {
            // The result is shown and saved without checking the exception, unlike the on and off
            // callbacks below.
            bg.setImageBitmap(result);
            try {
                FileUtility.saveToStorage(result, theme.id + "", "bg.jpg", getActivity());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    class ProfileImageCallback implements FutureCallback<Bitmap> {
        @Override
        public void onCompleted(Exception e, Bitmap result) {
            profImageView.setImageBitmap(result);
            try {
                FileUtility.saveToStorage(result, theme.id + "", "profile.png", getActivity());
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }
    }

    class OnImageCallback implements FutureCallback<Bitmap> {
        @Override
        public void onCompleted(Exception e, Bitmap result) {
            // A failed load leaves the view as it was and saves nothing.
            if (e == null) {
                on.setImageBitmap(result);
                try {
                    FileUtility.saveToStorage(result, theme.id + "", "on.png", getActivity());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    class OffImageCallback implements FutureCallback<Bitmap> {
        @Override
        public void onCompleted(Exception e, Bitmap result) {
            if (e == null) {
                off.setImageBitmap(result);
                try {
                    FileUtility.saveToStorage(result, theme.id + "", "off.png", getActivity());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    class ShowButtonsRunnable implements Runnable {
        @Override
        public void run() {
            showButtons();
        }
    }

    class LoadingHolderOffsetRunnable implements Runnable {
        @Override
        public void run() {
            // The holder is pushed down by its own height so it sits below its laid-out place
            // until showLoading lifts it.
            loadingHolder.setY(loadingHolder.getHeight() + loadingHolder.getY());
        }
    }

    class ApplyOffsetRunnable implements Runnable {
        @Override
        public void run() {
            // The button is pushed down by one and a half of its heights, the same distance
            // showApply later lifts it.
            apply.setY(apply.getY() + apply.getHeight() * 1.5f);
        }
    }

    class BgClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps on the background toggle the apply button only after the theme is downloaded;
            // before that they are ignored.
            if (theme.downloaded) {
                if (visibleMode) {
                    visibleMode = false;
                    hideApply();
                } else {
                    visibleMode = true;
                    showApply();
                }
            }
        }
    }

    class ApplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The stored value is checked again on tap, so a theme made active elsewhere is not
            // saved a second time.
            if (PrefLoader.LoadPref("ColorTheme", getActivity()) == theme.id) {
                //the theme is already activated
            } else {
                // Both the enabled flag and the chosen theme id are stored as strings, and the
                // button then shows the same greyed state that onCreateView uses.
                PrefLoader.SavePref("enabled", "1", getActivity());
                PrefLoader.SavePref("ColorTheme", theme.id + "", getActivity());

                Toast.makeText(getActivity(), "Color Theme Selected", Toast.LENGTH_SHORT).show();
                apply.setText("      CURRENT THEME      ");
                apply.setTextColor(Color.parseColor("#777777"));
                applyFlag = true;
            }
        }
    }
}
