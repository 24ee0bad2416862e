/*
 * Gives the children of a RecyclerView a click callback that reports the adapter position. The
 * constructor stores this instance on the RecyclerView and registers attachListener. That listener
 * installs clickListener on each child as it attaches. clickListener maps the clicked view back to
 * its ViewHolder and calls itemClickListener if one has been set.
 */
package app.widget;

import allvideo.downloader.sociall.video.R;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickSupport {
    public final RecyclerView recyclerView;
    public ItemClickSupport.ItemClickListener itemClickListener;
    public ItemClickSupport.ItemLongClickListener itemLongClickListener;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The field is read on every click, so a listener can be set at any time after
            // construction; while it is null, taps are ignored.
            if (ItemClickSupport.this.itemClickListener != null) {
                RecyclerView.ViewHolder holder = ItemClickSupport.this.recyclerView.getChildViewHolder(view);
                // getAdapterPosition returns NO_POSITION (-1) while an item is being removed or a
                // layout is pending, and that value is passed on unchanged.
                ItemClickSupport.this.itemClickListener.onItemClicked(ItemClickSupport.this.recyclerView, holder.getAdapterPosition(), view);
            }

        }
    };
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            ItemClickSupport.ItemLongClickListener listener = ItemClickSupport.this.itemLongClickListener;
            return false;
        }
    };
    public RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        public void onChildViewAttachedToWindow(View view) {
            // Runs on every attach, so recycled rows get the listener again; detaching leaves it
            // in place.
            view.setOnClickListener(clickListener);
        }

        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Stores this instance on the RecyclerView under the item_click_support key.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(this.attachListener);
    }

    public interface ItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View view);
    }

    public interface ItemLongClickListener {
    }
}
