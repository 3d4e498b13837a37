/*
 * Lists the user's uploaded contents, each row with a cover image, a title, an upload time and an
 * audit status badge. updateData replaces the list and appendData adds a page at the end, and each
 * sends the matching RecyclerView notification. bindData fills a row from one MyContent and shows
 * the badge for only two status values. Row taps reach the listener with the content and its bound
 * position.
 */
package tv.focal.profile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.focal.base.domain.channel.MyContent;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.profile.R;

public class MyUploadContentsAdapter extends RecyclerView.Adapter<MyUploadContentsAdapter.ViewHolder> {

    /**
     * Held weakly; used both to inflate rows and to look up the audit status strings during
     * binding.
     */
    private WeakReference<Activity> mContext;
    private List<MyContent> mContents;
    private OnRecyclerViewItemClickListener<MyContent> mItemClickListener;

    public MyUploadContentsAdapter(Activity context,
                                   OnRecyclerViewItemClickListener<MyContent> mItemClickListener) {
        this.mContext = new WeakReference<>(context);
        this.mContents = new ArrayList<>();
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * There is no empty check, so an empty collection clears every row.
     */
    public void updateData(Collection<MyContent> data){
        mContents.clear();
        mContents.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Insertion starts at the old size; e.g. 20 rows plus 10 new gives notifyItemRangeInserted(20,
     * 10). Null or empty input changes nothing.
     */
    public void appendData(Collection<MyContent> data){
        if(!EmptyUtils.isEmpty(data)){
            int pos = mContents.size();
            mContents.addAll(data);
            notifyItemRangeInserted(pos, data.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext.get());
        View itemView = mInflater.inflate(R.layout.item_my_content, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mContents.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mContents.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout mMyContentContainer;
        ImageView mImageViewContentCover; // 内容封面
        TextView mContentTitle;    // 内容标题
        TextView mUploadContentTime;   // 内容上传日期
        TextView mContentAuditStatus;    // 内容审核状态
        ViewGroup mContentAuditStatusLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mMyContentContainer = itemView.findViewById(R.id.my_content_container);
            mImageViewContentCover = itemView.findViewById(R.id.image_content_cover);
            mContentTitle = itemView.findViewById(R.id.text_content_title);
            mUploadContentTime = itemView.findViewById(R.id.text_content_upload_time);
            mContentAuditStatus = itemView.findViewById(R.id.text_content_audit_status);
            mContentAuditStatusLayout = itemView.findViewById(R.id.layout_content_audit_status);
        }

        public void bindData(MyContent content, final int position) {
            // The value is always true, so every bind re-enables the container whatever state a
            // recycled row held before.
            boolean isEnabled = true;
            mMyContentContainer.setEnabled(isEnabled);
            // The placeholder is shown until the cover request completes.
            GlideApp.with(mImageViewContentCover)
                    .load(ImageUtil.getCompressImageByHeight(content.getCover(), R.dimen.content_cover_height))
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(mImageViewContentCover);
            mContentTitle.setText(content.getTitle());
            // The upload time is handed to the formatter as a number, which DateFormat treats as
            // milliseconds since the epoch in the default time zone. A value of 0 or below shows
            // empty text, and a new formatter is built on each bind.
            mUploadContentTime.setText(content.getUploadTime() > 0 ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(content.getUploadTime()) : "");
            // Status 1 shows the hint_audit_ing text and 3 the hint_audit_fail text. Any other
            // value hides the whole badge layout, which also resets a recycled row that had a
            // badge showing.
            int auditStatus = content.getStatus();
            if (auditStatus == 1) {
                mContentAuditStatusLayout.setVisibility(View.VISIBLE);
                mContentAuditStatus.setText(mContext.get().getString(R.string.hint_audit_ing));

            } else if (auditStatus == 3) {
                mContentAuditStatusLayout.setVisibility(View.VISIBLE);
                mContentAuditStatus.setText(mContext.get().getString(R.string.hint_audit_fail));

            } else {
                mContentAuditStatusLayout.setVisibility(View.GONE);
            }


            // The position passed on is the one captured at bind time.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onRecyclerViewItemClick(v, content, position);
                }
            });
        }
    }
}
