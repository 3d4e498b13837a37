/*
 * Feeds a horizontal list of camera filters to a RecyclerView. Each row shows the filter's trimmed
 * name and a Glide-loaded thumbnail, and the selected entry also gets a visible border and a white
 * title. Callers replace the whole list through updateFilters and move the highlight through
 * setSelectedPosition, and both redraw every row. Each bound row sends taps to the listener with
 * the filter and the position it was bound at.
 */
package tv.focal.aiyacamera.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.focal.aiyacamera.R;
import tv.focal.aiyacamera.domain.CameraFilter;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.ResUtil;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.ViewHolder> {

    private List<CameraFilter> mFilters;
    /**
     * Held through a WeakReference so the adapter does not keep the activity reachable; it is
     * dereferenced at each inflate and each bind to get the inflater and the title colours.
     */
    private WeakReference<Activity> mContext;
    /**
     * Public and checked for null only when a row is tapped, so it may be replaced or cleared
     * after construction.
     */
    public OnRecyclerViewItemClickListener<CameraFilter> mItemClickListener;


    public FilterListAdapter(Activity activity, OnRecyclerViewItemClickListener<CameraFilter> itemClickListener) {
        mContext = new WeakReference<>(activity);
        mFilters = new ArrayList<>();
        mItemClickListener = itemClickListener;
    }


    /**
     * Copies the elements into the adapter's own list, so later edits to the passed collection
     * show only after another call; an input that EmptyUtils reports as empty leaves the list
     * empty.
     */
    public void updateFilters(Collection<CameraFilter> filters) {
        mFilters.clear();
        if (!EmptyUtils.isEmpty(filters)) {
            mFilters.addAll(filters);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Clears only the first selected filter it finds, which keeps a single highlight as long
        // as at most one was selected before.
        for (CameraFilter cr : mFilters) {
            if (cr.isSelected()) {
                cr.setSelected(false);
                break;
            }
        }
        // position must lie in 0..size-1, or get throws IndexOutOfBoundsException after the old
        // selection has already been cleared.
        mFilters.get(position).setSelected(true);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext.get()).inflate(R.layout.item_camera_filter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.bindData(mFilters.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mFilters.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textTitle;
        ImageView imageFilter;
        ImageView imageFilterBorder;

        public ViewHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.title_text);
            imageFilter = itemView.findViewById(R.id.image_filter);
            imageFilterBorder = itemView.findViewById(R.id.image_filter_border);
        }

        public void bindData(CameraFilter filter, int position) {
            String filterName = filter.getName();
            // drop the first two and the last four characters of the asset name
            filterName = filterName.substring(2, filterName.length() - 4);
            textTitle.setText(filterName);

            GlideApp.with(imageFilter.getContext()).load(filter.getImgId())
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(imageFilter);

            if (filter.isSelected()) {
                imageFilterBorder.setVisibility(View.VISIBLE);
                textTitle.setTextColor(ContextCompat.getColor(mContext.get(), R.color.white));
            } else {
                imageFilterBorder.setVisibility(View.INVISIBLE);
                textTitle.setTextColor(ContextCompat.getColor(mContext.get(), R.color.gray_CC));
            }


            // The lambda keeps the position passed at bind time and looks up the list entry again
            // when the row is tapped.
            itemView.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onRecyclerViewItemClick(view, mFilters.get(position), position);
                }
            });

        }
    }


}
