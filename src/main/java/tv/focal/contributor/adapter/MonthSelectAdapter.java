/*
 * Lists selectable months in a RecyclerView, binding each MonthSelectItem through
 * ViewHolder.bindData and reporting row taps to the listener passed in. The first row is always
 * labelled from string resources as the current month, with a visible description, whatever its
 * item holds. Every other row shows the item's month text and hides the description. updateData
 * replaces the list with a copy and rebinds all rows.
 */
package tv.focal.contributor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.contributor.R;
import tv.focal.contributor.data.MonthSelectItem;

public class MonthSelectAdapter extends RecyclerView.Adapter<MonthSelectAdapter.ViewHolder> {
    private WeakReference<Activity> mContext;
    private List<MonthSelectItem> mItems;
    private OnRecyclerViewItemClickListener<MonthSelectItem> mItemClickListener;

    public MonthSelectAdapter(Activity context, OnRecyclerViewItemClickListener itemClickListener) {
        mContext = new WeakReference(context);
        mItems = new ArrayList();
        this.mItemClickListener = itemClickListener;
    }

    public void updateData(@NonNull Collection<MonthSelectItem> items) {
        // Copied so the caller's collection can change without affecting the shown rows until the
        // next update.
        this.mItems = new ArrayList(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext.get()).inflate(R.layout.item_month_selector, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bindData(mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextMonth;
        TextView mTextDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextMonth = (TextView) itemView.findViewById(R.id.text_month);
            mTextDescription = (TextView) itemView.findViewById(R.id.text_description);
        }

        public void bindData(final MonthSelectItem item, int position) {
            // Position, not item content, decides the label, so the current month must be the
            // first item in the list passed to updateData.
            if (position == 0) {
                mTextMonth.setText(itemView.getResources().getString(R.string.this_month));
                mTextDescription.setText(itemView.getResources().getString(R.string.this_month_description));
                mTextDescription.setVisibility(View.VISIBLE);
            } else {
                mTextMonth.setText(item.getMonth());
                // Hidden explicitly because a recycled holder that last showed the first row may
                // still have it visible.
                mTextDescription.setVisibility(View.GONE);
            }
            // Set again on every bind so a recycled holder reports its current item and position.
            itemView.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onRecyclerViewItemClick(itemView, item, position);
                }
            });
        }
    }
}
