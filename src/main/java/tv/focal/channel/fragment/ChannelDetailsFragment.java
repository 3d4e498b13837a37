/*
 * A simpler channel detail screen driven by the same ChannelDetailViewModel flow as the card
 * version. The shimmer runs until a non-null channel arrives, data is fetched on creation and on
 * every start, and each non-null channel is posted to ChannelDetailUpdatedSubject. It shows the
 * icon, name, labelled channel number, popularity, audience and screen-number counts, description
 * and keyword chips, and opens no dialogs.
 */
package tv.focal.channel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.flexbox.FlexboxLayoutManager;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.channel.R;
import tv.focal.channel.adapter.KeywordAdapter;
import tv.focal.channel.subject.ChannelDetailUpdatedSubject;
import tv.focal.channel.viewmodel.ChannelDetailViewModel;

public class ChannelDetailsFragment extends Fragment {
    public static final String TAG = ChannelDetailsFragment.class.getName();

    private ShimmerFrameLayout mShimmerViewContainer;
    private ChannelDetailViewModel mViewModel;

    public static ChannelDetailsFragment newInstance() {
        return new ChannelDetailsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.channel_details_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up after inflation; the shimmer runs until updateViews receives a non-null
        // channel.
        mShimmerViewContainer = getView().findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer.startShimmer();

        // Same view model class as ChannelDetailFragment, but a separate instance scoped to this
        // fragment.
        mViewModel = ViewModelProviders.of(this).get(ChannelDetailViewModel.class);

        mViewModel.fetchData();
        // Null values reach updateViews, which ignores them, and are not posted.
        mViewModel.getChannel().observe(this, channel -> {
            updateViews(channel);

            if (channel != null) {
                ChannelDetailUpdatedSubject.getInstance().post(channel);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on every start; the first start follows the fetch already made in
        // onActivityCreated.
        mViewModel.fetchData();
    }

    /**
     * For a non-null channel, hides the placeholder and the screen-number row, then rebinds all
     * fields and a new keyword adapter. A null channel leaves the screen as it is.
     */
    private void updateViews(Channel channel) {
        View parent = getView();
        if (channel != null) {
            mShimmerViewContainer.stopShimmer();
            mShimmerViewContainer.setVisibility(View.GONE);
            parent.findViewById(R.id.screenNumberLayout).setVisibility(View.GONE);

            ImageView channelIconImageView = parent.findViewById(R.id.image_channel_icon);
            TextView channelNameTextView = parent.findViewById(R.id.text_channel_name);
            TextView channelNumberTextView = parent.findViewById(R.id.text_channel_number);
            TextView channelPopularCountTextView = parent.findViewById(R.id.text_channel_popular_count);
            TextView channelAudienceCountTextView = parent.findViewById(R.id.text_channel_audience_count);
            TextView channelScreenNumberTextView = parent.findViewById(R.id.text_channel_screen_number);

            TextView channelDescriptionTextView = parent.findViewById(R.id.text_channel_description);

            GlideApp.with(channelIconImageView)
                    .load(channel.getIcon())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(channelIconImageView);
            channelNameTextView.setText(channel.getName());
            // The channel number is shown after a fixed label prefix.
            channelNumberTextView.setText("频道号：" + channel.getChannelNumber());
            // The counts are concatenated with an empty string so setText gets text, not an int
            // resource id.
            channelPopularCountTextView.setText("" + channel.getPopularCount());
            channelAudienceCountTextView.setText("" + channel.getAudienceCount());
            // The screen-number text is still set although its row was hidden above.
            channelScreenNumberTextView.setText("" + channel.getScreenNumber());

            channelDescriptionTextView.setText(channel.getChannelDesc());

            KeywordAdapter adapter = new KeywordAdapter(getActivity());
            RecyclerView recyclerView = parent.findViewById(R.id.recyclerview_channel_keywords);
            // Keywords wrap across lines through the flexbox layout manager; unlike
            // ChannelDetailFragment, no divider decorations are added.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.updateKeywords(channel.getKeywords());
        }

    }

}
