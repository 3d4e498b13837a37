/*
 * Shows the current channel's details as cards. A shimmer placeholder runs until
 * ChannelDetailViewModel publishes a non-null channel; then icon, name, number, audience count,
 * address, description and keyword chips are filled in. The view model fetches when the activity
 * is created and again on every start, and each non-null channel is also posted to
 * ChannelDetailUpdatedSubject. The album card opens ProgramListDialogFragment, and the
 * playing-screen card opens ShopListDialogFragment with the playing shop from HomeStateStore.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.flexbox.FlexboxLayoutManager;

import tv.focal.base.domain.channel.Channel;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.view.listener.ScaleAnimOnTouchListener;
import tv.focal.channel.R;
import tv.focal.channel.adapter.KeywordAdapter;
import tv.focal.channel.subject.ChannelDetailUpdatedSubject;
import tv.focal.channel.viewmodel.ChannelDetailViewModel;
import tv.focal.interact.fragment.ShopListDialogFragment;

public class ChannelDetailFragment extends Fragment {
    public final static String TAG = ChannelDetailFragment.class.getName();
    /**
     * Placeholder animation; it is stopped and hidden on the first non-null channel and keeps
     * running while the channel is null.
     */
    private ShimmerFrameLayout mShimmerViewContainer;
    private ChannelDetailViewModel mViewModel;

    public static ChannelDetailFragment newInstance() {
        return new ChannelDetailFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.channel_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView's caller because getView() returns
        // the inflated layout only after onCreateView.
        mShimmerViewContainer = getView().findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer.startShimmer();

        // Scoped to this fragment, so the same view model instance is returned for as long as the
        // fragment lives.
        mViewModel = ViewModelProviders.of(this).get(ChannelDetailViewModel.class);

        mViewModel.fetchData();
        // Using the fragment as lifecycle owner means updates arrive only while it is at least
        // started. Null values still reach updateViews, which ignores them.
        mViewModel.getChannel().observe(this, channel -> {
            updateViews(channel);

            if (channel != null) {
                // Only non-null channels are broadcast to other listeners.
                ChannelDetailUpdatedSubject.getInstance().post(channel);
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches on every start, so the first launch fetches twice (once in onActivityCreated)
        // and returning to the screen refreshes the details.
        mViewModel.fetchData();
    }

    /**
     * A null channel leaves the placeholder untouched. Otherwise the placeholder is swapped for
     * the detail and description cards, every field is rebound, and a new keyword adapter is built
     * on each update.
     */
    private void updateViews(Channel channel) {
        View parent = getView();
        if (channel != null) {
            mShimmerViewContainer.stopShimmer();
            mShimmerViewContainer.setVisibility(View.GONE);

            parent.findViewById(R.id.card_channel_detail).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.card_channel_desc).setVisibility(View.VISIBLE);

            ImageView channelIconImageView = parent.findViewById(R.id.image_channel_icon);
            TextView channelNameTextView = parent.findViewById(R.id.text_channel_name);
            TextView channelNumberTextView = parent.findViewById(R.id.text_channel_number);
            TextView channelAudienceCountTextView = parent.findViewById(R.id.text_channel_audience_count);

            TextView channelAddressTextView = parent.findViewById(R.id.text_channel_address);
            TextView channelDescriptionTextView = parent.findViewById(R.id.text_channel_description);

            GlideApp.with(channelIconImageView)
                    .load(channel.getIcon())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(channelIconImageView);
            channelNameTextView.setText(channel.getName());
            channelNumberTextView.setText(channel.getChannelNumber());
            // Concatenating with an empty string turns the count into text, so setText receives a
            // CharSequence rather than an int resource id.
            channelAudienceCountTextView.setText("" + channel.getAudienceCount());

            channelAddressTextView.setText(channel.getAddress());
            channelDescriptionTextView.setText(channel.getChannelDesc());

            View albumListCard = parent.findViewById(R.id.card_album_list);
            albumListCard.setOnClickListener(v -> showAlbumList());
            albumListCard.setOnTouchListener(new ScaleAnimOnTouchListener());

            View shopListCard = parent.findViewById(R.id.card_playing_screen_list);
            shopListCard.setOnClickListener(v -> showPlayingScreenList());
            shopListCard.setOnTouchListener(new ScaleAnimOnTouchListener());
            // The playing-screen card gets its handlers but is then set to GONE, so its dialog
            // cannot be opened while it stays hidden.
            shopListCard.setVisibility(View.GONE);

            KeywordAdapter adapter = new KeywordAdapter(getActivity());
            RecyclerView recyclerView = parent.findViewById(R.id.recyclerview_keywords);
            // Horizontal and vertical dividers with the same drawable separate keyword chips in
            // both directions of the flex layout.
            DividerItemDecoration decoration1 = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
            DividerItemDecoration decoration2 = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            decoration1.setDrawable(getResources().getDrawable(R.drawable.item_keywords_divider));
            decoration2.setDrawable(getResources().getDrawable(R.drawable.item_keywords_divider));

            recyclerView.addItemDecoration(decoration1);
            recyclerView.addItemDecoration(decoration2);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.updateKeywords(channel.getKeywords());
        }
    }

    private void showAlbumList() {
        // Any dialog already under this tag is removed in the same transaction, so the new one
        // replaces it. addToBackStack lets Back pop the dialog and reverse the removal.
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(ProgramListDialogFragment.TAG);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);

        ProgramListDialogFragment programListDialogFragment = ProgramListDialogFragment.getInstance();
        // show(transaction, tag) adds the dialog to this transaction and commits it.
        programListDialogFragment.show(transaction, ProgramListDialogFragment.TAG);
    }

    private void showPlayingScreenList() {
        // The list gets the shop HomeStateStore reports as playing. The dialog is tagged by its
        // canonical class name, not by a TAG constant.
        ShopListDialogFragment shopListFragment = ShopListDialogFragment.getInstance(HomeStateStore.INSTANCE.getChannelPlayingShop());
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(ShopListDialogFragment.class.getCanonicalName());
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);
        shopListFragment.show(transaction, ShopListDialogFragment.class.getCanonicalName());
    }

}
