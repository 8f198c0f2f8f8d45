/*
 * Gives a RecyclerView an item-click callback without changing its adapter. addTo stores the
 * support object in the view's item_click_support tag, so repeated calls return the same object.
 * The constructor sets one shared click listener on each item view as it attaches, and that
 * listener turns the tapped view into its adapter position before calling the OnItemClickListener.
 */
package torvitix.animationcallertheme.callercolordialer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item taps for a RecyclerView: each attached item view reports its adapter position.
 */
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps made before setOnItemClickListener, or after it is set to null, are ignored.
            if (mOnItemClickListener != null) {
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that no
                // longer has an adapter position.
                mOnItemClickListener.onItemClicked(mRecyclerView, mRecyclerView.getChildAdapterPosition(v), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(R.id.item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Only children that attach after addTo get the listener, so it has to be called
                // before the items are laid out.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Returns the support object of this RecyclerView, made on the first call.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        // The first call finds no tag and builds the object, which tags itself; a second call on
        // the same view gets that object back.
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
