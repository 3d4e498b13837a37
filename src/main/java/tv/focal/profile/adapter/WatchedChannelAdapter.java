/*
 * Shows a list of channels, each row with its name, channel number and icon, and reports row taps
 * to the listener passed in. updateData replaces the whole list and clear empties it; both are
 * followed by notifyDataSetChanged, so every visible row is rebound through ViewHolder.bindData.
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
import java.util.Collection;
import java.util.LinkedList;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.profile.R;

public class WatchedChannelAdapter extends RecyclerView.Adapter<WatchedChannelAdapter.ViewHolder> {

    private LinkedList<Channel> mChannels;
    /**
     * Rows are inflated from the activity this weak reference still holds when onCreateViewHolder
     * runs.
     */
    private WeakReference<Activity> mContext;
    private OnRecyclerViewItemClickListener<Channel> mItemClickListener;

    public WatchedChannelAdapter(Activity activity, OnRecyclerViewItemClickListener<Channel> listener) {
        this.mContext = new WeakReference<>(activity);
        this.mChannels = new LinkedList<>();
        this.mItemClickListener = listener;
    }

    public void clear() {
        mChannels.clear();
        notifyDataSetChanged();
    }

    /**
     * The list is always cleared first, so input that EmptyUtils judges empty leaves an empty list
     * rather than the old channels.
     */
    public void updateData(Collection<Channel> channels) {
        mChannels.clear();
        if (!EmptyUtils.isEmpty(channels)) {
            mChannels.addAll(channels);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        View root = LayoutInflater.from(mContext.get())
                .inflate(R.layout.item_user_channel, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mChannels.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageChannelIcon;
        TextView mTextChannelName;
        TextView mTextChannelNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageChannelIcon = itemView.findViewById(R.id.image_channel_icon);
            mTextChannelName = itemView.findViewById(R.id.text_channel_name);
            mTextChannelNumber = itemView.findViewById(R.id.text_channel_number);
        }

        public void bindData(Channel channel, int position) {
            mTextChannelName.setText(channel.getName());
            mTextChannelNumber.setText(channel.getChannelNumber());
            GlideApp.with(mImageChannelIcon.getContext()).load(channel.getIcon()).into(mImageChannelIcon);
            // The listener is reset on each bind, so a recycled row reports its current channel.
            // The position passed is the one captured at bind time, and the view passed is the row
            // root.
            itemView.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onRecyclerViewItemClick(itemView, channel, position);
                }
            });
        }
    }
}
