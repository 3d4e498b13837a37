/*
 * Shows a user's channels with a "no more" footer row always placed after the last channel.
 * getItemCount reports one extra row, and getItemViewType marks the index equal to the channel
 * count as the footer. onCreateViewHolder and onBindViewHolder both branch on that type, so each
 * holder is cast to the class inflated for it. The list changes through updateData, which replaces
 * everything, and appendData, which adds a page before the footer. Channel taps reach the listener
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

public class UserChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type 1 marks channel rows and 0 the footer; getItemViewType produces these and both holder
     * callbacks compare against them.
     */
    private static int ITEM_TYPE_CONTENT = 1;
    private static int ITEM_TYPE_FOOTER = 0;

    private ContentViewHolder contentViewHolder;
    private NoMoreViewHolder noMoreViewHolder;

    private WeakReference<Activity> mContext;
    private List<Channel> mChannels;
    private OnRecyclerViewItemClickListener<Channel> mItemClickListener;

    public UserChannelsAdapter(Activity mContext,
                               OnRecyclerViewItemClickListener<Channel> mItemClickListener) {
        this.mContext = new WeakReference<>(mContext);
        this.mChannels = new ArrayList<>();
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * There is no empty check, so an empty collection leaves only the footer row.
     */
    public void updateData(Collection<Channel> data){
        mChannels.clear();
        mChannels.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The new rows go where the footer was; e.g. 5 channels plus 3 gives
     * notifyItemRangeInserted(5, 3), and the footer shifts from position 5 to 8. Null or empty
     * input is a no-op.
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
            View itemView = mInflater.inflate(R.layout.item_my_channel, parent, false);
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
        // Chosen by position with the same test onCreateViewHolder received, so the cast below
        // matches the holder that was created.
        if (getItemViewType(position) == ITEM_TYPE_FOOTER) {
            ((NoMoreViewHolder) holder).bindData(mContext.get().getString(R.string.base_hint_no_more));

        } else {
            ((ContentViewHolder) holder).bindData(mChannels.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer; e.g. with no channels the count is 1 and only the footer is
        // shown.
        return mChannels.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Index equal to the channel count, i.e. just past the last channel, so the footer stays
        // last after any append.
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
            // Loads the icon with the view's context and shows the ResUtil placeholder until the
            // request completes.
            GlideApp.with(mImageChannelIcon.getContext())
                    .load(ImageUtil.getCompressImageByHeight(channel.getIcon(), R.dimen.channel_icon_height))
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(mImageChannelIcon);
            mTextChannelName.setText(channel.getName());
            mTextChannelNumber.setText(String.format("频道号:%s", channel.getChannelNumber()));

            // Reports the position from bind time; it is not re-read when the click happens.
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
