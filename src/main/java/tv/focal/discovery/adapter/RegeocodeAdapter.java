/*
 * Lists the points of interest found by reverse geocoding as name and address rows, leaving out
 * the one already chosen. updateData copies the given collection into a LinkedList and looks up
 * the previously stored Poi in ApplyChannelStore. It then drops the first entry with the same
 * address and name and redraws every row. Clicks go to the listener given to the constructor, with
 * the row, the Poi and its position.
 */
package tv.focal.discovery.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import tv.focal.base.domain.amap.Poi;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.discovery.R;
import tv.focal.discovery.store.ApplyChannelStore;

public class RegeocodeAdapter extends RecyclerView.Adapter<RegeocodeAdapter.ViewHolder> {

    private WeakReference<Activity> mContext;

    /**
     * Starts as an ArrayList and becomes a LinkedList after the first updateData.
     */
    private List<Poi> mPois;

    private OnRecyclerViewItemClickListener<Poi> mItemClickListener;

    public RegeocodeAdapter(Activity context, OnRecyclerViewItemClickListener<Poi> listener) {
        mContext = new WeakReference<>(context);
        mPois = new ArrayList<>();
        mItemClickListener = listener;
    }

    public void updateData(Collection<Poi> pois) {
        mPois = new LinkedList<>(pois);

        Poi previousAddedPoi = ApplyChannelStore.getInstance().getChannelPoi();

        if (previousAddedPoi != null) {
            // 删除重复的选项
            Poi hitPoi = null;

            // Entries match on address and name through TextUtils.equals, which treats two nulls
            // as equal; other fields are ignored, so a result with the stored address and name is
            // removed even if the two objects differ.
            for (Poi poi : mPois) {
                if (TextUtils.equals(poi.getAddress(), previousAddedPoi.getAddress())
                        && TextUtils.equals(poi.getName(), previousAddedPoi.getName())) {
                    hitPoi = poi;
                    // Only the first match is removed; any further duplicates stay in the list.
                    break;
                }
            }

            // The removal happens after the loop because removing inside the for-each would throw
            // ConcurrentModificationException.
            if (hitPoi != null) {
                mPois.remove(hitPoi);
            }
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext.get())
                .inflate(R.layout.item_regeocode_poi, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(mPois.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mPois.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mPoiName;

        TextView mPoiAddress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mPoiName = itemView.findViewById(R.id.text_poi_name);
            mPoiAddress = itemView.findViewById(R.id.text_poi_address);
        }

        public void bindData(Poi poi, int position) {
            mPoiName.setText(poi.getName());
            mPoiAddress.setText(poi.getAddress());

            // Each bind replaces the click listener, so a recycled row reports the Poi and
            // position it was last bound to.
            itemView.setOnClickListener(v -> mItemClickListener.onRecyclerViewItemClick(itemView, poi, position));
        }
    }
}
