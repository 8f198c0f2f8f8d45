/*
 * Shows a full-screen overlay over the incoming-call screen, themed with images and an animated
 * GIF chosen by the stored "ColorTheme" preference, and lets the user answer or reject the call
 * from it. Start stores the caller's number in the static numb and starts the service when no
 * instance is live. onStartCommand then builds the overlay, fills in the number and the contact
 * name, wires the two buttons and schedules the entry animations. The reject and answer handlers
 * share a camera with a flash-blink thread under the service's lock. The static instance field
 * gates both starting the service and tearing it down in finish.
 */
package torvitix.animationcallertheme.callercolordialer.Serveces;

import android.Manifest;
import android.animation.Animator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import torvitix.animationcallertheme.callercolordialer.AcceptCallActivity;
import torvitix.animationcallertheme.callercolordialer.Data.ColorThemeData;
import torvitix.animationcallertheme.callercolordialer.Data.ScreenUtility;
import torvitix.animationcallertheme.callercolordialer.R;
import torvitix.animationcallertheme.callercolordialer.Utilities.ApplicationConstant;
import torvitix.animationcallertheme.callercolordialer.Utilities.FileUtility;
import torvitix.animationcallertheme.callercolordialer.Utilities.PrefLoader;

public class CallRecievedService extends Service {
    /**
     * Written by Start before the service starts and read only while the overlay is built; because
     * of the ""+numb concatenation below, a null value is shown as the text "null".
     */
    public  static  String numb;
    /**
     * Non-null while a service is live: Start starts no new service while it is set, and finish
     * and onDestroy clear it.
     */
    public static CallRecievedService instance;
    TextView number,name;
    LinearLayout profileContainer;
    RelativeLayout theme_container;
    GifDrawable gifFromStream;
    public ImageView on,off,profile,bg;
    public GifImageView gif;
    public LinearLayout mOverlay;

    @Override
    public int onStartCommand(Intent intent, int flags,int startId) {
        // Set before building, because InitialWindowAndObjects and the button handlers reach the
        // service through instance.
        instance = this;
        InitialWindowAndObjects();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported (null binder), but the service is still recorded in instance.
        instance=this;
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    RelativeLayout buttonsHolder;
    /**
     * Keeps the slide-in animations in showButtons from running more than once per service.
     */
    boolean showButtonsCalled=false;
    private void InitialWindowAndObjects()
    {
        // TYPE_APPLICATION_OVERLAY is the overlay window type required from Android 8.0 on, and
        // older releases use TYPE_PHONE. The flags let the full-screen overlay appear above the
        // lock screen.
        instance=this;  int layoutType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams l = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, layoutType, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.TRANSLUCENT);
        l.gravity = Gravity.TOP;

        ScreenUtility.InitFromService(this);


        if (instance == null) {
            return;
        }

        // Any exception from here on is swallowed by the outer catch, which leaves the overlay
        // partly built or not added at all.
        try {


        LayoutInflater lf = (LayoutInflater) instance.getSystemService(LAYOUT_INFLATER_SERVICE);


        if (lf != null) {


            // Inflated with no parent because it becomes the root view of its own window.
            mOverlay = (LinearLayout) lf.inflate(R.layout.theme_item_big, null);

        }


        number=mOverlay.findViewById(R.id.number);
        name   =mOverlay.findViewById(R.id.name);
        profileContainer   =mOverlay.findViewById(R.id.profileContainer);
        theme_container  =mOverlay.findViewById(R.id.theme_container);

        number.setText(""+numb);
        // getContactName falls back to "Unknown" when there is no matching contact or the lookup
        // fails.
        name.setText(getContactName(numb,this));

        on=mOverlay.findViewById(R.id.on);
        off=mOverlay.findViewById(R.id.off);
        profile=mOverlay.findViewById(R.id.profile_pic);
        bg=mOverlay.findViewById(R.id.bg);
        gif=mOverlay.findViewById(R.id.gif_viewer);

        // The theme id decides where ColorThemeData reads from: ids above 2 use IMG_URL_I and ids
        // 0 to 2 use ASSETS_URL. For example, id 3 takes IMG_URL_I and id 2 takes ASSETS_URL.
        int themeId = PrefLoader.LoadPref("ColorTheme", this);
        ColorThemeData colorThemeData;
        if(themeId>2)
            colorThemeData = new ColorThemeData(themeId,"ColorThemeData",this, ApplicationConstant.IMG_URL_I);
        else
            colorThemeData = new ColorThemeData(themeId,"ColorThemeData",this, ApplicationConstant.ASSETS_URL);


        // Each image is read from a storage folder named by the theme id as text, so theme 5 reads
        // "5"/on.png, and each call passes its own pair of size arguments.
        on.setImageBitmap(FileUtility.loadImageFromStorage(PrefLoader.LoadPref("ColorTheme",instance)+"","on.png",instance,120,120));
        off.setImageBitmap(FileUtility.loadImageFromStorage(PrefLoader.LoadPref("ColorTheme",instance)+"","off.png",instance,120,120));
        profile.setImageBitmap(FileUtility.loadImageFromStorage(PrefLoader.LoadPref("ColorTheme",instance)+"","profile.png",instance,250,250));
        bg.setImageBitmap(FileUtility.loadImageFromStorage(PrefLoader.LoadPref("ColorTheme",instance)+"","bg.jpg",instance,420,800));


        WindowManager wm = (WindowManager) instance.getSystemService(WINDOW_SERVICE);
        if (wm == null) {
            return;
        }

        // If the window manager is missing, the method has already returned, so no overlay or
        // listeners exist.
        wm.addView(mOverlay,l);

            buttonsHolder=mOverlay.findViewById(R.id.buttonsHolder);


            // The reject button releases the flash camera when blinking is enabled, then ends the
            // call.
            off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Setting mCamera to null under the lock makes the blink thread's later turnOn
                    // and turnOff calls do nothing until its loop runs out.
                    if(PrefLoader.LoadPrefFlashBoolean("FLASH",CallRecievedService.this))
                    synchronized (CallRecievedService.this) {
                        if(mCamera!=null) {
                            mCamera.stopPreview();
                            mCamera.release();
                            mCamera = null;

                        }
                    }


                    // From Android 9 on, TelecomManager ends the call (given ANSWER_PHONE_CALLS), and
                    // the user is told when it can't. Before that, silenceRinger and endCall are
                    // called on the hidden ITelephony object through reflection, whose failures are
                    // only logged. Either way the overlay stays up until the call ends.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            TelecomManager telecom = (TelecomManager) getSystemService(TELECOM_SERVICE);
                            if (ActivityCompat.checkSelfPermission(CallRecievedService.this, Manifest.permission.ANSWER_PHONE_CALLS)
                                    != PackageManager.PERMISSION_GRANTED || !telecom.endCall()) {
                                Toast.makeText(CallRecievedService.this, "The call could not be ended", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        Method m = tm.getClass().getDeclaredMethod("getITelephony");
                        m.setAccessible(true);
                        Object telephonyService = m.invoke(tm);

                        Method silenceRinger = telephonyService.getClass().getDeclaredMethod("silenceRinger");
                        Method endCall = telephonyService.getClass().getDeclaredMethod("endCall");
                        silenceRinger.invoke(telephonyService);
                        endCall.invoke(telephonyService);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }


                }
            });

            // The answer button releases the flash camera, answers the call and then tears the
            // overlay down.
            on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(PrefLoader.LoadPrefFlashBoolean("FLASH",CallRecievedService.this))
                    synchronized (CallRecievedService.this) {
                        if(mCamera!=null) {
                            mCamera.stopPreview();
                            mCamera.release();
                            mCamera = null;

                        }}


                    try {
                     // From Android 8.0 on, TelecomManager answers directly. Without
                     // ANSWER_PHONE_CALLS the handler returns before finish, so the overlay stays
                     // on screen.
                     if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                     {
                         TelecomManager tm = (TelecomManager) instance.getSystemService(TELECOM_SERVICE);
                         if (tm == null) {
                             // This exception is caught below and only printed, after which finish
                             // still runs.
                             throw new NullPointerException("tm == null");
                         }
                         if (ActivityCompat.checkSelfPermission(CallRecievedService.this,
                                 Manifest.permission.ANSWER_PHONE_CALLS)
                                 != PackageManager.PERMISSION_GRANTED) {
                             return;
                         }
                          tm.acceptRingingCall();

                     }
                     else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                     {
                         // Below Android 8.0, answering is handed to AcceptCallActivity, which is
                         // started from the application context.
                         Intent mIntent = new Intent(getApplicationContext(),AcceptCallActivity.class);
                         mIntent.addFlags(                          Intent.FLAG_ACTIVITY_NEW_TASK |

                                 Intent.FLAG_ACTIVITY_CLEAR_TASK |

                                 Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);



                         // setFlags replaces the flags added just above, so only
                         // FLAG_ACTIVITY_NEW_TASK remains. Starting an activity from a
                         // non-activity context requires that flag.
                         mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                         getApplicationContext().startActivity(mIntent);
                     }
                     else
                     {

                         Intent mIntent = new Intent(getApplicationContext(),AcceptCallActivity.class);
                         mIntent.addFlags(                          Intent.FLAG_ACTIVITY_NEW_TASK |

                                 Intent.FLAG_ACTIVITY_CLEAR_TASK |

                                 Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);


                         mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                         getApplicationContext().startActivity(mIntent);

                     }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

// Runs whether answering succeeded or threw, removing the overlay and stopping the service.
finish();


                }
            });

            try {
                // Kept in a field so finish can recycle it. If the GIF cannot be read, the
                // exception is ignored and the overlay shows no animation.
                gifFromStream = new GifDrawable(new BufferedInputStream(colorThemeData.getSavedGif(this)));
                gif.setImageDrawable(gifFromStream);

            } catch (Exception e) {
            }

            hasFlash = getApplicationContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (PrefLoader.LoadPrefFlashBoolean("FLASH",this)) {


                if (!hasFlash) {
                    // device doesn't support flash
                    Toast.makeText(this, "Sorry, your device doesn't support flash light!", Toast.LENGTH_SHORT).show();

                    // Returning here also skips the posted showButtons call and the delayed
                    // startOnRotate call, so the buttons neither slide in nor wiggle.
                    return;
                }
                // A Thread can be started only once, and blinkThread belongs to this service
                // instance, so each instance blinks at most once.
                blinkThread.start();
            }



            // Posting defers showButtons until after layout, so getHeight() returns a measured
            // size rather than 0.
            on.post(new Runnable() {
                @Override
                public void run() {
                   showButtons();
                }
            });

            // The answer button's wiggle begins about 500 ms in, roughly when the buttons'
            // slide-in starts, since that animation also has a 500 ms start delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    startOnRotate();

                }
            },500);

        }
        catch (Exception e)
        {

        }

    }

    /**
     * Looks up the number through PhoneLookup and returns the display name of the first matching
     * row. It returns "Unknown" when there is no row or when any exception occurs, including a
     * null cursor failing at moveToFirst.
     */
    public static String getContactName(String phoneNumber, Context context) {
        try {
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.HAS_PHONE_NUMBER};


            // Uri.encode escapes characters such as '+' and '#' so the number survives as a single
            // path segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = context.getContentResolver().query(uri,projection,null,null,null);
            String contactName="Unknown";
            if(cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            if(cursor != null) {
                cursor.close();
            }
            return contactName;
        }catch (Exception e){
            return "Unknown";
        }
    }

    private Camera camera;
    /**
     * Tracks whether the torch is currently on, so toggleFlashLight knows which way to switch.
     */
    private boolean isFlashOn;
    private boolean hasFlash;
    Camera.Parameters params;
    // The blink thread and the buttons share mCamera, so each use of it holds this service's lock.
    public synchronized void turnOn()
    {
// Does nothing once the camera has been released by a button or by the blink thread.
if(mCamera!=null) {
    params = mCamera.getParameters();
    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    mCamera.setParameters(params);
    isFlashOn=true;
}
    }

    /**
     * Only touches the camera when it is in torch mode. isFlashOn is reset even with no camera, so
     * successive toggles keep alternating.
     */
    public synchronized void turnOff()
    {
if(mCamera!=null) {
    params = mCamera.getParameters();
    if (params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(params);

    }
}
        isFlashOn=false;
    }

Camera mCamera;

    Camera.Parameters mParameters;
    /**
     * Not synchronized itself, but both turnOn and turnOff take the service lock.
     */
    public void toggleFlashLight() {

        if(!isFlashOn)
        {
            turnOn();
        }
        else
            turnOff();
    }

    /**
     * Milliseconds between toggles. Forty toggles at 200 ms give about 8 seconds, which is 20
     * on/off cycles.
     */
    int delay=200;
    // blinks the flash 40 times, then releases the camera
    Thread blinkThread=new Thread(){

        @Override
        public void run() {
       try {
               // The camera is opened only if no one else holds it, and under the same lock the
               // buttons use to release it.
               synchronized (CallRecievedService.this) {
               if (mCamera == null) {
                   mCamera = Camera.open();
                   try {
                       mCamera.setPreviewDisplay(null);
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                   mCamera.startPreview();
               }
               }
               int commandCounter=0;
               while(commandCounter<40)
               {
                   toggleFlashLight();
                   sleep(delay);
                   commandCounter++;
               }


               // Releases the camera here unless a button has already done so.
               synchronized (CallRecievedService.this) {
               if (mCamera != null) {
                   mCamera.stopPreview();
                   mCamera.release();
                   mCamera = null;
               }
               }
           }
        catch (Exception r){

            // Exceptions end the thread with a stack trace, for example an InterruptedException
            // from sleep or a failure in Camera.open. A thread that fails this way does not
            // release a camera it opened.
            r.printStackTrace();
        }

        }
    };

    @Override
    public void onDestroy() {
        // Clearing instance lets the next Start() launch a new service instance.
        instance=null;
        super.onDestroy();
        // System.gc only requests a collection and does not guarantee one.
        System.gc();
    }


    /**
     * Does nothing without the overlay permission or when the "enabled" preference is 0. numb is
     * overwritten even while a service runs, but the live overlay keeps the number it was built
     * with.
     */
    public static void Start(Context context,String num)
    {
         if(!checkDrawOverlayPermission(context))
            return;


        if(PrefLoader.LoadPref("enabled",context)==0)
            return;
        CallRecievedService.numb=num;
        if (CallRecievedService.instance == null) {
            System.out.println("starting starting lockscreen service");
            context.startService(new Intent(context, CallRecievedService.class));

        }

    }
    public static boolean checkDrawOverlayPermission(Context context)
    {
        // Before Android 6.0 the overlay permission is granted at install, so there is nothing to
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        /** check if we already  have permission to draw over other apps */
        else if (Settings.canDrawOverlays(context))
            return true;

        return false;
    }

    public void finish() {

        // The check on instance makes teardown run at most once, even if both buttons fire.
        if(instance!=null) {
            if(gifFromStream!=null)
            {
                gifFromStream.recycle();
                gifFromStream=null;
            }
            // instance is this service here, so this is the service's own window manager.
            WindowManager mWindowManager = (WindowManager) CallRecievedService.instance.getSystemService(Context.WINDOW_SERVICE);
            if (mWindowManager != null)
                mWindowManager.removeViewImmediate(mOverlay);

            instance=null;
            stopSelf();
        }

    }
    /**
     * The buttons start one holder-height lower and slide back up over 500 ms after a 500 ms
     * delay. For example, a holder at y=1000 with height 200 jumps to 1200 and then animates back
     * to 1000.
     */
    void showButtons()
    {
        if (!showButtonsCalled) {
            showButtonsCalled = true;



            buttonsHolder.setY(buttonsHolder.getY() + buttonsHolder.getHeight());
            buttonsHolder.animate()
                    .yBy(-buttonsHolder.getHeight())
                    .setDuration(500L)
                    .setStartDelay(500L)
                    .setListener(new Animator.AnimatorListener() {
                        public void onAnimationStart(Animator animation) {

                        }
                        public void onAnimationEnd(Animator animation) {

                        }
                        public void onAnimationRepeat(Animator animation) {

                        }
                        public void onAnimationCancel(Animator animation) {
                        }
                    });

            // These three views drop in from a third of the screen height above their laid-out
            // place.
            slideFromTopAnimation(number);
            slideFromTopAnimation(profileContainer);
            slideFromTopAnimation(name);

            // The theme container starts invisible and fades in over 200 ms after a 200 ms delay.
            theme_container.setAlpha(0f);
            theme_container.animate().alpha(1f).setStartDelay(200L).setDuration(200L);

        }
    }
    /**
     * Moves the answer button up by half its width and left by a fifth of its width while rotating
     * it -50 degrees, then reverses the move and calls itself again, forming an endless loop. With
     * a width of 120, it moves 60 up and 24 left. Each setDuration call overrides the previous
     * one, so every half of the cycle lasts 300 ms.
     */
    void startOnRotate()
    {
        on.animate().translationYBy(-on.getWidth()/2).setDuration(300L).translationXBy(-on.getWidth()/5)
                .setDuration(300L)
                .rotationBy(-50).setDuration(300L)
                .setListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animation) {

                    }

                    public void onAnimationEnd(Animator animation) {
                        on.animate().rotationBy(50).setDuration(300L).translationYBy(on.getWidth()/2).setDuration(300L).translationXBy(on.getWidth()/5)
                                .setDuration(300L)
                                .setListener(new Animator.AnimatorListener() {
                                    public void onAnimationRepeat(Animator animation) {

                                    }

                                    public void onAnimationStart(Animator animation) {

                                    }

                                    public void onAnimationEnd(Animator animation) {
                                        // Restarting from the end listener makes each cycle last
                                        // about 600 ms, with no end condition inside this method.
                                        startOnRotate();

                                    }

                                    public void onAnimationCancel(Animator animation) {
                                    }
                                });

                    }
                    public void onAnimationRepeat(Animator animation) {

                    }
                    public void onAnimationCancel(Animator animation) {
                    }
                });
    }


    /**
     * Moves the view up by a third of ScreenUtility.height, then animates it back down by the same
     * amount over 300 ms after a 100 ms delay. For example, with a height of 1920 the view rises
     * by 640 and slides back.
     */
    public void slideFromTopAnimation(View target) {
        target.setY(target.getY() - ScreenUtility.height / 3);
        target.animate().yBy(ScreenUtility.height / 3).setDuration(300L).setStartDelay(100L);
    }
}
