/*
 * Holds the views of one theme row in a RecyclerView and forwards taps on the row to the adapter's
 * ClickListener with the row's adapter position. The adapter binds a ColorThemeData through
 * setTheme or setTheme_default. Each one stores the theme and then uses Glide to load a background
 * image and a profile picture into this row's views, showing placeholder drawables until loading
 * finishes. The two paths differ only in the source of the background: theme.bg for setTheme and
 * theme.gif for setTheme_default.
 */
package torvitix.animationcallertheme.callercolordialer.View;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import pl.droidsonroids.gif.GifImageView;

import torvitix.animationcallertheme.callercolordialer.Adapter.ThemeRecyclerViewAdapter;
import torvitix.animationcallertheme.callercolordialer.Data.ColorThemeData;
import torvitix.animationcallertheme.callercolordialer.R;

public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Context context;
    ThemeRecyclerViewAdapter.ClickListener clickListener;
    ImageView themeImageView;
    ImageView themeImageView_profile;
    ImageView themeImageView_off;

    GifImageView gif_viewer;
    ImageView themeImageView_on;

    ColorThemeData theme;

    /**
     * Views are looked up once here and reused each time the row is rebound with another theme.
     */
    public ThemeViewHolder(View itemView, Context context, ThemeRecyclerViewAdapter.ClickListener clickListener) {
        super(itemView);

        this.context = context;
        this.clickListener = clickListener;
        this.themeImageView = (ImageView) itemView.findViewById(R.id.bg);
        this.themeImageView_profile = (ImageView) itemView.findViewById(R.id.profile_pic);
        this.themeImageView_off = (ImageView) itemView.findViewById(R.id.off);
        this.themeImageView_on = (ImageView) itemView.findViewById(R.id.on);
        this.gif_viewer = (GifImageView) itemView.findViewById(R.id.gif_viewer);

        // Registering on itemView makes the whole row, not just one image, trigger onClick.
        itemView.setOnClickListener(this);
    }

    public void setTheme(ColorThemeData theme) {
        this.theme = theme;
        fillData();
    }

    public void setTheme_default(ColorThemeData theme) {
        this.theme = theme;
        fillData_default();
    }

    /**
     * Loads the default theme's gif field into the same background view that fillData fills from
     * bg, so a recycled row simply gets the newer image.
     */
    public void fillData_default() {
        Glide.with(context)
                .load(theme.gif).placeholder(R.drawable.bg)
                .into(this.themeImageView);

        Glide.with(context)
                .load(theme.profilePic).placeholder(R.drawable.icon128)
                .into(this.themeImageView_profile);
    }

    /**
     * Glide.into on a view replaces any earlier request for that view, so a stale image from a
     * recycled row is not shown over the new theme.
     */
    public void fillData() {
        Glide.with(context)
                .load(theme.bg).placeholder(R.drawable.bg)
                .into(this.themeImageView);

        Glide.with(context)
                .load(theme.profilePic).placeholder(R.drawable.icon128)
                .into(this.themeImageView_profile);
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored; getAdapterPosition can be RecyclerView.NO_POSITION
        // (-1) while the item is being removed.
        if (this.clickListener != null) {
            this.clickListener.onClick(getAdapterPosition());
        }
    }
}
