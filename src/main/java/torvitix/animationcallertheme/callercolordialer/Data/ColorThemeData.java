package torvitix.animationcallertheme.callercolordialer.Data;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import torvitix.animationcallertheme.callercolordialer.Utilities.ApplicationConstant;
import torvitix.animationcallertheme.callercolordialer.Utilities.FileUtility;
import torvitix.animationcallertheme.callercolordialer.events.MyEventObj;

/**
 * One color theme: the addresses of its five files and whether its gif is saved on the device.
 * Ids 1 and 2 are bundled in the assets, higher ids come from IMG_URL_I.
 */
public class ColorThemeData {
    public static ArrayList<ColorThemeData> themes = new ArrayList<ColorThemeData>();
    public int id;
    public String name;
    public String gif, bg, profilePic, on, off;
    public boolean downloaded = false;
    public boolean downloading = false;
    public MyEventObj event = new MyEventObj();

    public ColorThemeData() {
    }

    public ColorThemeData(int id, String name, Context context, String baseUrl) {
        this.id = id;
        this.name = name;
        String folder = baseUrl + "/" + id + "/";
        gif = folder + "bg.gif";
        bg = folder + "bg.jpg";
        profilePic = folder + "profile.png";
        on = folder + "on.png";
        off = folder + "off.png";
        InputStream savedGif = getSavedGif(context);
        if (savedGif != null) {
            downloaded = true;
            try {
                savedGif.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The gif saved by ColorThemeFragment under this theme's id, or null when it is not saved.
     */
    public InputStream getSavedGif(Context context) {
        return FileUtility.loadInputStreamFromStorage(id + "", "bg.gif", context);
    }

    /**
     * Builds themes 1..count, count being the "count" extra of the activity's intent.
     */
    public static void init(Context context) {
        int count = ((Activity) context).getIntent().getIntExtra("count", 0);
        ArrayList<ColorThemeData> list = new ArrayList<ColorThemeData>();
        for (int id = 1; id <= count; id++) {
            String baseUrl = id > 2 ? ApplicationConstant.IMG_URL_I : ApplicationConstant.ASSETS_URL;
            list.add(new ColorThemeData(id, "ColorTheme " + id, context, baseUrl));
        }
        themes = list;
    }

    public static ColorThemeData getTheme(int id) {
        for (ColorThemeData theme : themes) {
            if (theme.id == id) {
                return theme;
            }
        }
        return null;
    }
}
