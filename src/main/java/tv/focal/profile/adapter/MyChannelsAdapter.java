/*
 * Lists channels with a fixed "no more" footer row after the last channel, so the RecyclerView
 * always has one row more than there are channels. getItemViewType decides from the position
 * whether a row is a channel or the footer. onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder casts the holder by the same test before binding. updateData
 * replaces the whole list, appendData adds a page at the end, and channel taps reach the listener
 * with the channel and its bound position.
 */
package tv.focal.profile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.profile.R;

public class MyChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type 1 marks channel rows and 0 marks the footer; getItemViewType and onCreateViewHolder
     * must both use this same pair.
     */
    private static int ITEM_TYPE_CONTENT = 1;
    private static int ITEM_TYPE_FOOTER = 0;

    private ContentViewHolder contentViewHolder;
    private NoMoreViewHolder noMoreViewHolder;

    private WeakReference<Activity> mContext;
    private List<Channel> mChannels;
    private OnRecyclerViewItemClickListener<Channel> mItemClickListener;

    public MyChannelsAdapter(Activity mContext,
                             OnRecyclerViewItemClickListener<Channel> mItemClickListener) {
        this.mContext = new WeakReference<>(mContext);
        this.mChannels = new ArrayList<>();
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Replaces the list with no empty check, so an empty collection leaves only the footer row
     * showing.
     */
    public void updateData(Collection<Channel> data){
        mChannels.clear();
        mChannels.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The inserted range starts at the old size, where the footer sat; e.g. 3 channels plus 2 new
     * gives notifyItemRangeInserted(3, 2), and the footer moves from position 3 to 5. Null or
     * empty input changes nothing.
     */
    public void appendData(Collection<Channel> data){
        if(!EmptyUtils.isEmpty(data)){
            int pos = mChannels.size();
            mChannels.addAll(data);
            notifyItemRangeInserted(pos, data.size());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext.get());

        if (viewType == ITEM_TYPE_CONTENT) {
            View itemView = mInflater.inflate(R.layout.item_recent_visited, parent, false);
            contentViewHolder = new ContentViewHolder(itemView);
            return contentViewHolder;

        } else {
            View itemView = mInflater.inflate(R.layout.base_no_more_item, parent, false);
            noMoreViewHolder = new NoMoreViewHolder(itemView);
            return noMoreViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by position rather than by holder class. It matches the cast
        // because onCreateViewHolder was given the same type for this position.
        if (getItemViewType(position) == ITEM_TYPE_FOOTER) {
            ((NoMoreViewHolder) holder).bindData(mContext.get().getString(R.string.base_hint_no_more));

        } else {
            ((ContentViewHolder) holder).bindData(mChannels.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 channels give 4 rows; an empty list still gives 1 row, the footer alone.
        return mChannels.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the index just past the last channel, so it stays last however many
        // channels are appended.
        if (position == mChannels.size()) {
            return ITEM_TYPE_FOOTER;

        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageChannelIcon;
        private TextView mTextChannelName;
        private TextView mTextChannelNumber;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mImageChannelIcon = itemView.findViewById(R.id.image_channel_icon);
            mTextChannelName = itemView.findViewById(R.id.text_channel_name);
            mTextChannelNumber = itemView.findViewById(R.id.text_channel_number);
        }

        public void bindData(Channel channel, int position) {
            // The placeholder from ResUtil is shown until the icon request completes.
            GlideApp.with(mImageChannelIcon)
                    .load(ImageUtil.getCompressImageByHeight(channel.getIcon(), R.dimen.channel_icon_height))
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(mImageChannelIcon);

            mTextChannelName.setText(channel.getName());
            mTextChannelNumber.setText(String.format("频道号:%s", channel.getChannelNumber()));
            // The position passed on is the one captured at bind time; it is not re-read at click.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onRecyclerViewItemClick(v, channel, position);
                }
            });
        }
    }

    public class NoMoreViewHolder extends RecyclerView.ViewHolder {

        TextView mNoMoreTitle;

        public NoMoreViewHolder(View itemView) {
            super(itemView);
            mNoMoreTitle = itemView.findViewById(R.id.text_no_more_content);
        }

        public void bindData(String title) {
            mNoMoreTitle.setText(title);
        }
    }
}
