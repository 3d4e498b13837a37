/*
 * Binds blacklisted-channel items in a multitype list to rows that show an avatar, a name and a
 * remove action. The binder inflates one row layout per holder, and each bind hands the item to
 * the inner holder, which fills the views. A tap on the remove text reports the bound channel and
 * its current adapter position to the listener passed to the constructor.
 */
package tv.focal.settings.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewBinder;

import tv.focal.base.domain.channel.BlacklistChannel;
import tv.focal.base.listener.ItemClickListener;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.view.BaseHolder;
import tv.focal.settings.R;

public class BlacklistViewBinder extends ItemViewBinder<BlacklistChannel, BlacklistViewBinder.BlacklistHolder> {

    private ItemClickListener<BlacklistChannel> listener;

    public BlacklistViewBinder(ItemClickListener<BlacklistChannel> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BlacklistHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches the row itself; attaching here
        // would add it to the parent twice.
        View view = inflater.inflate(R.layout.setting_black_list_item, viewGroup, false);
        return new BlacklistHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull BlacklistHolder holder, @NonNull BlacklistChannel blacklistChannel) {
        holder.updateData(blacklistChannel);
    }

/**
 * Non-static inner class, so the click lambda can reach the enclosing binder's listener through
 * BlacklistViewBinder.this.
 */
class BlacklistHolder extends BaseHolder<BlacklistChannel> {

    /**
     * Field initializers run after the BaseHolder constructor returns, so these lookups happen
     * once per holder, after super(itemView).
     */
    private ImageView mAvatarImage = findView(R.id.image_channel_icon);
    private TextView mNameText = findView(R.id.image_channel_name);
    private TextView mRemoveText = findView(R.id.text_remove_from_blacklist);

    public BlacklistHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateData(BlacklistChannel blacklistChannel) {
        GlideApp.with(mAvatarImage.getContext())
                .load(ImageUtil.getCompressImageByHeight(
                        blacklistChannel.getAvatar(), R.dimen.avatar_icon_height))
                .into(mAvatarImage);
        mNameText.setText(blacklistChannel.getName());
        // The click handler is replaced on every bind, so a recycled row reports the channel bound
        // last; the position is read when the click happens, not when the row is bound.
        mRemoveText.setOnClickListener(v -> BlacklistViewBinder.this.listener.onItemClick(blacklistChannel, getAdapterPosition()));
    }
}
}
