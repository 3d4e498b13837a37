/*
 * Presents report types as a single-choice list: each row shows the type's content text and a
 * check image that is visible only on the row whose index equals mCurrentPosition. Row clicks are
 * not handled here; each row forwards its view, type and position to the listener given at
 * construction. The selection moves only through setCurrentPosition, which rebinds all rows, and
 * getCurrentItem then returns the chosen type.
 */
package tv.focal.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.focal.base.domain.report.ReportType;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.channel.R;

public class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeAdapter.ViewHolder> {

    private WeakReference<Context> mContext;
    private OnRecyclerViewItemClickListener<ReportType> mItemClickListener;
    private List<ReportType> mReportTypes;
    /**
     * Index of the selected row; as an int field it starts at 0, so the first type shows as
     * selected as soon as data arrives.
     */
    private int mCurrentPosition;

    public ReportTypeAdapter(Context context, OnRecyclerViewItemClickListener<ReportType> clickListener) {
        mContext = new WeakReference<>(context);
        mReportTypes = new ArrayList<>();
        mItemClickListener = clickListener;
    }

    /**
     * A null or empty collection, as judged by EmptyUtils, leaves the list empty instead of
     * failing; mCurrentPosition is left as it was.
     */
    public void updateReportTypes(Collection<ReportType> reportTypes) {
        mReportTypes.clear();
        if (!EmptyUtils.isEmpty(reportTypes)) {
            mReportTypes.addAll(reportTypes);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the old selection's check image is hidden and the new one's shown; the
     * caller must pass an index within the list.
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext.get()).inflate(R.layout.item_report_type, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(mReportTypes.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mReportTypes.size();
    }

    /**
     * Reads the list at the selected index, so the list must be non-empty and the index within
     * range or the get throws.
     */
    public ReportType getCurrentItem() {
        return mReportTypes.get(mCurrentPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextReportType;
        private ImageView mImgSelectedType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTextReportType = itemView.findViewById(R.id.text_report_type);
            mImgSelectedType = itemView.findViewById(R.id.image_selected_type);
        }

        public void bindData(ReportType reportType, int position) {
            mTextReportType.setText(reportType.getContent());
            if (mCurrentPosition == position) {
                mImgSelectedType.setVisibility(View.VISIBLE);
            } else {
                mImgSelectedType.setVisibility(View.GONE);
            }
            // The click listener is set again on every bind so a recycled row reports the type and
            // position it now shows, not those of an earlier binding.
            itemView.setOnClickListener(v -> mItemClickListener.onRecyclerViewItemClick(itemView, reportType, position));
        }
    }
}
