/*
 * Shows channel search results as rows of icon, name and a prefixed channel number. updateData
 * copies the given collection and redraws every row. When a row is clicked, the channel is looked
 * up by number: the bind stores the bare number as a tag on the number view. The click handler
 * reads the tag back and scans the list for the first channel with an equal number before calling
 * the listener.
 */
package tv.focal.discovery.adapter;

import android.app.Activity;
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

/**
 * 频道搜索结果列表适配器
 */
public class QueriedChannelAdapter extends RecyclerView.Adapter<QueriedChannelAdapter.ViewHolder> {

    private WeakReference<Activity> mContext;

    /**
     * Replaced with a fresh copy on each updateData, never changed in place.
     */
    private ArrayList<Channel> mChannels;

    private OnRecyclerViewItemClickListener<Channel> mItemClickListener;

    public QueriedChannelAdapter(Activity context, OnRecyclerViewItemClickListener<Channel> listener) {

        mContext = new WeakReference<>(context);

        mChannels = new ArrayList<>();

        mItemClickListener = listener;
    }

    public void updateData(Collection<Channel> channelList) {
        mChannels = new ArrayList<>(channelList);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext.get())
                .inflate(R.layout.item_queried_channel, parent,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(mChannels.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mChannelIcon;

        TextView mChannelName;

        TextView mChannelScreenNumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mChannelIcon = itemView.findViewById(R.id.image_view_channel_icon);
            mChannelName = itemView.findViewById(R.id.text_view_channel_name);
            mChannelScreenNumber = itemView.findViewById(R.id.text_view_screen_number);
        }

        public void bindData(final Channel channel, final int position) {

            String url = ImageUtil.getResizedImage(channel.getIcon(),
                    R.dimen.channel_search_item_icon_width,
                    R.dimen.channel_search_item_icon_height,
                    80);

            // Glide requests here are tied to the icon view's context.
            GlideApp.with(mChannelIcon.getContext())
                    .load(url)
                    .centerCrop()
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(mChannelIcon);

            mChannelName.setText(channel.getName());

            // The visible text carries the fixed prefix, while the tag keeps the bare number, so
            // the click handler compares without parsing the label; a number 1024 shows "频道号:
            // 1024" and is tagged 1024.
            mChannelScreenNumber.setText("频道号: " + channel.getChannelNumber());
            mChannelScreenNumber.setTag(channel.getChannelNumber());

            itemView.setOnClickListener(v -> {

                // The tag is read when the click happens, so it reflects this row's latest bind.
                String channelNumber = getChannelNumber();
                // 查找出对应的 channel
                for (Channel mChannel : mChannels) {
                    // Only the first channel with a matching number is reported, and if none match
                    // no callback is made; the position passed is the one captured at bind time.
                    if(mChannel.getChannelNumber().equals(channelNumber)){
                        mItemClickListener.onRecyclerViewItemClick(itemView, mChannel, position);
                        break;
                    }
                }
            });
        }

        /**
         * 获取频道号
         * @return 频道号
         */
        private String getChannelNumber() {
            // The tag is turned into a String, so the lookup compares against the number's string
            // form.
            return mChannelScreenNumber.getTag().toString();
        }
    }
}
