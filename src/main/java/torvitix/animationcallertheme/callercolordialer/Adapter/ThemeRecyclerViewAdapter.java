/*
 * Binds ColorThemeData items into theme_item cells of a RecyclerView. The list starts empty and is
 * replaced whole by setThemeArrayList, which redraws every cell. Each ThemeViewHolder gets the
 * context and click listener passed to the constructor, so a tap reports a position that the
 * caller maps back into the list it supplied.
 */
package torvitix.animationcallertheme.callercolordialer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import torvitix.animationcallertheme.callercolordialer.Data.ColorThemeData;
import torvitix.animationcallertheme.callercolordialer.R;
import torvitix.animationcallertheme.callercolordialer.View.ThemeViewHolder;

/**
 * One grid cell per theme. The bundled themes (ids 1 and 2) are shown from their gif.
 */
public class ThemeRecyclerViewAdapter extends RecyclerView.Adapter<ThemeViewHolder> {
    public interface ClickListener {
        void onClick(int position);
    }

    Context context;
    ClickListener clickListener;
    /**
     * Starts empty so getItemCount returns 0 until setThemeArrayList is called.
     */
    ArrayList<ColorThemeData> themeArrayList = new ArrayList<ColorThemeData>();

    public ThemeRecyclerViewAdapter(Context context, ClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setThemeArrayList(ArrayList<ColorThemeData> themeArrayList) {
        // The caller's list is kept as it is, so its later changes show at the next redraw;
        // notifyDataSetChanged rebinds every cell now.
        this.themeArrayList = themeArrayList;
        notifyDataSetChanged();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_item, parent, false);
        return new ThemeViewHolder(itemView, context, clickListener);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        ColorThemeData theme = themeArrayList.get(position);
        // Ids 1 and 2 are the themes ColorThemeData.init builds from ASSETS_URL, so they bind
        // through setTheme_default. For example, id 2 goes to setTheme_default and id 3 goes to
        // setTheme.
        if (theme.id <= 2) {
            holder.setTheme_default(theme);
        } else {
            holder.setTheme(theme);
        }
    }

    @Override
    public int getItemCount() {
        return themeArrayList.size();
    }
}
