/*
 * Adds tap and long-press listeners that report the row's position to a RecyclerView. Each time a
 * row view attaches to the window, the listeners current at that moment are installed on it. A tap
 * is forwarded only if the row has an adapter position and, when the adapter is a
 * SelectionAdapter, its isEnabled accepts the holder. Rows already on screen when a listener is
 * set receive it only the next time they attach.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView whose rows report taps and long presses by position, when their adapter allows. */
public class RecyclerListView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        /**
         * Returning true consumes the long press; the same value is returned to the view.
         */
        boolean onItemClick(View view, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapters that extend this class can refuse taps row by row through isEnabled; any other
     * adapter type accepts every row.
     */
    public abstract static class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public abstract boolean isEnabled(RecyclerView.ViewHolder holder);
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public RecyclerListView(Context context) {
        this(context, null);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (onItemClickListener != null) {
                    // The listener field is read again at tap time, so a replacement listener
                    // takes effect on rows that are already bound.
                    view.setOnClickListener(v -> {
                        int position = enabledPosition(v);
                        if (position != NO_POSITION) {
                            onItemClickListener.onItemClick(v, position);
                        }
                    });
                }
                if (onItemLongClickListener != null) {
                    view.setOnLongClickListener(v -> {
                        int position = enabledPosition(v);
                        // With no valid, enabled position this returns false, so the long press is
                        // not treated as consumed.
                        return position != NO_POSITION && onItemLongClickListener.onItemClick(v, position);
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    private int enabledPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        // Rows without an adapter position, such as one being removed, are ignored.
        if (holder == null || holder.getAdapterPosition() == NO_POSITION) {
            return NO_POSITION;
        }
        Adapter<?> adapter = getAdapter();
        if (adapter instanceof SelectionAdapter && !((SelectionAdapter) adapter).isEnabled(holder)) {
            return NO_POSITION;
        }
        return holder.getAdapterPosition();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }
}
