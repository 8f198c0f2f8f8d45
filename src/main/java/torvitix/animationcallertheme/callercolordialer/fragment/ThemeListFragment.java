/*
 * Lists the color themes in a two-column grid and opens ColorThemeFragment for the tapped theme.
 * When attached it sets up screen sizes, first-run preferences and the shared theme list that the
 * adapter shows. A drop-down popup holds a switch bound to the FLASH preference, and the back
 * control closes the activity.
 */
package torvitix.animationcallertheme.callercolordialer.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.LabeledSwitch;
import com.github.angads25.toggle.interfaces.OnToggledListener;

import torvitix.animationcallertheme.callercolordialer.Adapter.ThemeRecyclerViewAdapter;
import torvitix.animationcallertheme.callercolordialer.Data.ColorThemeData;
import torvitix.animationcallertheme.callercolordialer.Data.ScreenUtility;
import torvitix.animationcallertheme.callercolordialer.R;
import torvitix.animationcallertheme.callercolordialer.Utilities.PrefLoader;

public class ThemeListFragment extends Fragment implements ThemeRecyclerViewAdapter.ClickListener{

    private RecyclerView themeRecyclerView;
    private ThemeRecyclerViewAdapter themeRecyclerViewAdapter;
    private RelativeLayout rel_drop_menu;
    int next_pos;
    RelativeLayout rel_back;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);


        // The screen size must be set before any theme screen slides views by a third of
        // ScreenUtility.height.
        ScreenUtility.Init(getActivity());

        // A value of 0 is read as a first launch: firstTime and assistance are both set to 1, so
        // this runs only once.
        if (PrefLoader.LoadPref("firstTime", getActivity()) == 0) {
            PrefLoader.SavePref("firstTime", "1", getActivity());
            PrefLoader.SavePref("assistance", "1", getActivity());
        }
        // Called on every attach; it builds the static themes list that onCreateView hands to the
        // adapter.
        ColorThemeData.init(getActivity());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.theme_list_fragment, container, false);

        themeRecyclerView = (RecyclerView) root.findViewById(R.id.themeRecyclerView);
        themeRecyclerView.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        themeRecyclerView.setLayoutManager(mLayoutManager);
        themeRecyclerViewAdapter = new ThemeRecyclerViewAdapter(getActivity(), this);

        // The adapter receives the shared static list rather than a copy of it.
        themeRecyclerViewAdapter.setThemeArrayList(ColorThemeData.themes);
        themeRecyclerView.setAdapter(themeRecyclerViewAdapter);
        rel_drop_menu = root.findViewById(R.id.rel_drop_menu);
        rel_drop_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowPopupWindow(v);
            }
        });

        rel_back = root.findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back closes the whole activity instead of popping a fragment.
                getActivity().finish();
            }
        });
        return root;
    }

    @Override
    public void onClick(int pos) {
        next_pos = pos;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ColorThemeFragment fragment = new ColorThemeFragment();
        // Grid positions start at 0 and theme ids at 1, so the first cell opens id 1; ids 1 and 2
        // are built on assets, and higher ids on the remote image base.
        fragment.setId(pos+1);
        fragmentManager.beginTransaction().replace(R.id.content_frame,fragment).commit();
    }


    public void onShowPopupWindow(View view){
        PopupWindow popupWindow = new PopupWindow(getActivity());
        LayoutInflater layoutInflater = getLayoutInflater();
        View popWindow = layoutInflater.inflate(R.layout.popup_window, null);
        popupWindow.setContentView(popWindow);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is a fixed 500 pixels, while the height follows the content.
        popupWindow.setWidth(500);
        // Outside touch and focus let a tap elsewhere or the back key dismiss the popup, and the
        // background drawable set next is what makes outside touches dismiss it on older platform
        // versions.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        LabeledSwitch ls    = popWindow.findViewById(R.id.switch_btn);

        // The switch starts from the stored FLASH value, and each toggle writes the new state
        // straight back.
        if(PrefLoader.LoadPrefFlashBoolean("FLASH",getActivity())){
            ls.setOn(true);
        }else {
            ls.setOn(false);
        }

        ls.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {


                PrefLoader.SavePrefFlashBoolean("FLASH",isOn,getActivity());
            }
        });
        popupWindow.showAsDropDown(view);
    }
}
