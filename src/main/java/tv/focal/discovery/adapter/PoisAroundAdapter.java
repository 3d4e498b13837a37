/*
 * Lists points of interest as rows of name and address, with a list that grows over time.
 * appendData adds a batch to the end and clear empties the list, and each redraws every row. Rows
 * use the item_regeocode_poi layout. Clicking a row passes the row view, its Poi and position to
 * the listener given to the constructor.
 */
package tv.focal.discovery.adapter;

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

import tv.focal.base.domain.amap.Poi;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.discovery.R;

/**
 * 附近的 POI 列表适配器
 */
public class PoisAroundAdapter extends RecyclerView.Adapter<PoisAroundAdapter.ViewHolder> {

    private WeakReference<Activity> mContext;

    private ArrayList<Poi> mPois;

    private OnRecyclerViewItemClickListener<Poi> mItemClickListener;

    public PoisAroundAdapter(Activity context, OnRecyclerViewItemClickListener<Poi> listener) {
        mContext = new WeakReference<>(context);
        mPois = new ArrayList<>();
        mItemClickListener = listener;
    }

    public void clear() {
        // The same list object is kept and emptied, so appendData keeps adding to it.
        mPois.clear();
        notifyDataSetChanged();
    }

    public void appendData(Collection<Poi> pois) {
        // A null or empty batch is ignored, so no redraw happens when nothing is added.
        if (pois != null && pois.size() > 0) {
            mPois.addAll(pois);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext.get()).inflate(R.layout.item_regeocode_poi, parent,false);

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
