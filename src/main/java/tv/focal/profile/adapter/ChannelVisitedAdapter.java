/*
 * Shows a list of channels, each row with its icon, name and number, and passes taps and long
 * presses on a row to listeners given at construction. The owner fills the list with updateData,
 * empties it with clear and drops single rows with removeData. Each of these edits the backing
 * list first and then sends the matching RecyclerView notification, so the view re-reads
 * getItemCount and rebinds. Rows are built by ViewHolder, whose bindData installs fresh click
 * handlers every time a recycled row is bound.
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
import java.util.Collection;
import java.util.LinkedList;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.base.view.listener.OnRecyclerViewItemLongClickListener;
import tv.focal.profile.R;

public class ChannelVisitedAdapter extends RecyclerView.Adapter<ChannelVisitedAdapter.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the activity reachable; it is only used as the
     * inflater's context.
     */
    private WeakReference<Activity> mContext;
    private LinkedList<Channel> mChannels;
    private OnRecyclerViewItemClickListener<Channel> mItemClickListener;
    private OnRecyclerViewItemLongClickListener<Channel> mItemLongClickListener;

    public ChannelVisitedAdapter(Activity mContext,
                                 OnRecyclerViewItemClickListener<Channel> mItemClickListener,
                                 OnRecyclerViewItemLongClickListener<Channel> mItemLongClickListener) {
        this.mContext = new WeakReference<>(mContext);
        this.mChannels = new LinkedList<>();
        this.mItemClickListener = mItemClickListener;
        this.mItemLongClickListener = mItemLongClickListener;
    }

    /**
     * Empties the list and redraws every row, leaving zero rows; this is the only way to empty the
     * list, since updateData ignores empty input.
     */
    public void clear(){
        mChannels.clear();
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored and the current rows stay on screen; otherwise the old rows
     * are replaced wholesale by the new ones.
     */
    public void updateData(Collection<Channel> data){
        if(!EmptyUtils.isEmpty(data)){
            mChannels.clear();
            mChannels.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * The position must be a current index. The list removal runs before notifyItemRemoved, so the
     * RecyclerView already sees the shorter count when it animates; every later row shifts down by
     * one.
     */
    public void removeData(int position){
        mChannels.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext.get())
                .inflate(R.layout.item_my_channel, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bindData(mChannels.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout mFLChannel;
        ImageView mImageChannelIcon;
        TextView mTextChannelName;
        TextView mTextChannelNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            mFLChannel = itemView.findViewById(R.id.fl_channel);
            mImageChannelIcon = itemView.findViewById(R.id.image_channel_icon);
            mTextChannelName = itemView.findViewById(R.id.text_channel_name);
            mTextChannelNumber = itemView.findViewById(R.id.text_channel_number);
        }

        /**
         * The listeners are set on every bind, so a recycled row reports the channel now bound to
         * it and not the one it showed before.
         */
        public void bindData(Channel channel, int position) {
            mTextChannelName.setText(channel.getName());
            mTextChannelNumber.setText(String.format("频道号:%s", channel.getChannelNumber()));
            GlideApp.with(mImageChannelIcon.getContext())
                    .load(ImageUtil.getCompressImageByHeight(channel.getIcon(), R.dimen.channel_small_icon_height))
                    .into(mImageChannelIcon);
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    // getAdapterPosition is read at click time, so after removeData a row reports
                    // its current index; e.g. the row that was at 4 reports 3 once row 2 has been
                    // removed.
                    mItemClickListener.onRecyclerViewItemClick(itemView, channel, getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(v -> {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onRecyclerViewItemLongClick(itemView, channel, getAdapterPosition());
                }
                // Returning true consumes the long press, so the plain click handler does not also
                // fire.
                return true;
            });
        }
    }
}
