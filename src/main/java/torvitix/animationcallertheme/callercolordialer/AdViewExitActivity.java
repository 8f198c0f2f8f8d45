/*
 * Shows the exit screen: a three-column grid of the house ads that
 * AdViewStartActivity.AdData.getArrAdDataExit returns, each opening its app's store page when
 * tapped. The exit button sends the AdViewStartActivity.ACTION_CLOSE broadcast and then finishes
 * this screen, and that broadcast is what closes the start screen behind it.
 */
package torvitix.animationcallertheme.callercolordialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The exit screen: the exit house ads, and the exit button that closes the start screen.
 */
public class AdViewExitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adviewexitactivity);

        // Final so the click listener below can read it. The adapter shows this same list, so a
        // tapped position indexes the right entry.
        final ArrayList<AdViewStartActivity.AdData> arrAdDataExit = AdViewStartActivity.AdData.getArrAdDataExit();
        RecyclerView exit_recycle_view = (RecyclerView) findViewById(R.id.exit_recycle_view);
        exit_recycle_view.setLayoutManager(new GridLayoutManager(this, 3));
        // The start screen's adapter is an inner class; it binds the same item layout.
        exit_recycle_view.setAdapter(new AdViewStartActivity().new AdViewAdapter(this, arrAdDataExit));
        ItemClickSupport.addTo(exit_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position comes from ItemClickSupport, which reads the tapped view's adapter
                // position.
                AppRater.openStorePage(AdViewExitActivity.this, arrAdDataExit.get(position).getPackage_name());
            }
        });

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start screen is told to close before this screen finishes, so neither stays
                // open once the user confirms.
                sendBroadcast(new Intent(AdViewStartActivity.ACTION_CLOSE));
                finish();
            }
        });
    }
}
