/*
 * Shows discovered channels in a RecyclerView, each row with an icon loaded through Glide, the
 * channel name and a labelled channel number. The caller swaps in a whole new list with
 * updateData, which copies the given collection and redraws every row. RecyclerView then sizes the
 * list from getItemCount and fills each row by position in onBindViewHolder. Row clicks go to the
 * listener passed to the constructor, together with the row view, the channel and its position.
 */
package tv.focal.discovery.adapter;

import android.app.Activity;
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

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.discovery.R;

public class DiscoveredChannelAdapter extends RecyclerView.Adapter<DiscoveredChannelAdapter.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the activity alive; onCreateViewHolder inflates
     * rows from whatever activity it still refers to.
     */
    private WeakReference<Activity> mContext;

    private ArrayList<Channel> mChannels;

    private OnRecyclerViewItemClickListener<Channel> mItemClickListener;

    public DiscoveredChannelAdapter(Activity context, OnRecyclerViewItemClickListener<Channel> listener) {
        mContext = new WeakReference<>(context);
        mChannels = new ArrayList<>();
        mItemClickListener = listener;
    }

    public void updateData(Collection<Channel> channelList) {
        // Copying means later changes to the caller's collection do not show until updateData is
        // called again.
        mChannels = new ArrayList<>(channelList);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext.get())
                .inflate(R.layout.item_discovered_channel, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes mChannels directly, so it must be below getItemCount.
        holder.bindData(mChannels.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mChannelIcon;

        TextView mChannelName;

        TextView mChannelNumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mChannelIcon = itemView.findViewById(R.id.image_channel_icon);
            mChannelName = itemView.findViewById(R.id.text_channel_name);
            mChannelNumber = itemView.findViewById(R.id.text_channel_number);
        }

        public void bindData(Channel channel, int position) {
            Context ctx = itemView.getContext();

            // The icon URL is built from the channel's icon, the dimension resource ids for this
            // row's icon width and height, and a fixed 80.
            String url = ImageUtil.getResizedImage(
                    channel.getIcon(),
                    R.dimen.channel_discovered_item_icon_width,
                    R.dimen.channel_discovered_item_icon_height,
                    80
            );

            GlideApp.with(mChannelIcon)
                    .load(url)
                    .centerCrop()
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(mChannelIcon);

            mChannelName.setText(channel.getName());
            // The text is the localized label, one space, then the channel number, so a label
            // "No." and number 12 show "No. 12".
            mChannelNumber.setText(ctx.getString(R.string.adv_channel_number)
                    + " "
                    + channel.getChannelNumber()
            );

            // Each bind replaces the row's click listener with one that captures this channel and
            // position, so a recycled row reports what it now shows; with a null listener, clicks
            // do nothing.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onRecyclerViewItemClick(itemView, channel, position);
                }
            });
        }
    }
}
