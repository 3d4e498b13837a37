/*
 * Hosts the channel detail screen. onCreate first places a details fragment and an info-list
 * fragment into their layout containers. It then links the app bar's scroll offset to the alpha of
 * the top bar and title, and subscribes to a shared channel-updated stream. Each channel on that
 * stream fades in the more and share buttons and writes the channel name into the title view. The
 * subscription is held in mDisposable until onDestroy disposes it, and the share-dialog helper is
 * static so other modules can open it on their own fragment manager.
 */
package tv.focal.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import tv.focal.base.component.BaseActivity;
import tv.focal.base.domain.channel.Channel;
import tv.focal.channel.fragment.ChannelDetailsFragment;
import tv.focal.channel.fragment.ChannelInfoListFragment;
import tv.focal.channel.fragment.ChannelMenuDialogFragment;
import tv.focal.channel.fragment.SocialSharingDialogFragment;
import tv.focal.channel.subject.ChannelDetailUpdatedSubject;

/**
 * Registered under this ARouter path, so other modules can open the screen by path as well as
 * through start.
 */
@Route(path = "/channel/act/detail")
public class ChannelDetailActivity extends BaseActivity {
    /**
     * Holds the channel-updated subscription made in onCreate.
     */
    private CompositeDisposable mDisposable;

    public static void start(Context context, String channelNumber) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra("channel_number", channelNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        // Fragments are placed before setViews and the subscription, once setContentView has
        // inflated their containers.
        setupFragments();
        setViews();
        mDisposable = new CompositeDisposable();
        // Any channel emitted on the shared subject updates this header, whichever screen emitted
        // it.
        mDisposable.add(ChannelDetailUpdatedSubject.getInstance().asObservable()
                .subscribe(new Consumer<Channel>() {
                    @Override
                    public void accept(Channel channel) throws Exception {
                        View imageMore = findViewById(R.id.image_more);
                        View imageShare = findViewById(R.id.image_share);
                        TextView channelTitle = findViewById(R.id.channel_title);
                        // The start action makes each button visible before the 300 ms fade to
                        // full alpha begins, so the fade can be seen.
                        imageMore.animate()
                                .alpha(1f)
                                .withStartAction(() -> imageMore.setVisibility(View.VISIBLE))
                                .setDuration(300)
                                .start();
                        imageShare.animate()
                                .alpha(1f)
                                .withStartAction(() -> imageShare.setVisibility(View.VISIBLE))
                                .setDuration(300)
                                .start();
                        imageShare.setVisibility(View.VISIBLE);
                        String title = channel.getName();
                        channelTitle.setText(title);
                        channelTitle.setVisibility(View.GONE);
                    }
                }));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }

    /**
     * If the manager already holds a details fragment under its tag, for example after the
     * activity is recreated, that fragment is shown again instead of being duplicated. The
     * info-list fragment is replaced with a new instance on every call.
     */
    private void setupFragments() {
        Fragment fragment =
                getSupportFragmentManager().findFragmentByTag(ChannelDetailsFragment.TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            ChannelDetailsFragment channelFragment = ChannelDetailsFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.channel_detail_container, channelFragment, ChannelDetailsFragment.TAG).commit();
        }
        ChannelInfoListFragment channelInfoListFragment = ChannelInfoListFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.channel_info_list_container, channelInfoListFragment)
                .commit();
    }

    /**
     * The title and top bar fade in as the app bar collapses. range is the total scroll range
     * minus the action bar height, and alpha is abs(offset) / range, capped at 1. For example, a
     * 600 px scroll range with a 168 px bar gives a range of 432. An offset of -216 then gives
     * alpha 0.5, and -500 gives 1.157, capped to 1. At offset 0 alpha is 0, so both views are set
     * to GONE.
     */
    private void setViews() {
        AppBarLayout appbar = findViewById(R.id.appbar);
        LinearLayout topbar = findViewById(R.id.top_channel_detail_top_bar);
        TextView title = findViewById(R.id.channel_title);
        // Stays 0 if the theme does not resolve actionBarSize; the fade then spans the whole
        // scroll range.
        int actionBarHeight = 0;
        final TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // Effectively final copy, so the listener lambda can capture it.
        int finalActionBarHeight = actionBarHeight;
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            float range = appBarLayout.getTotalScrollRange() - finalActionBarHeight;
            float alpha = Math.min(1, Math.abs(verticalOffset) / range);
            title.setAlpha(alpha);
            topbar.setAlpha(alpha);
            if (alpha == 0) {
                title.setVisibility(View.GONE);
                topbar.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                topbar.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onBackClick(View v) {
        finish();
    }

    public void onShareClick(View v) {
        showSocialSharingDialog(getSupportFragmentManager());
    }

    public void onMoreClick(View v) {
        showChannelMenuDialog();
    }

    /**
     * Static so that ChannelProvider can show the dialog on any activity's fragment manager. A
     * dialog already present under the same tag is removed in the same transaction, so a new one
     * replaces it rather than stacking on it. addToBackStack lets the back key undo the
     * transaction.
     */
    public static void showSocialSharingDialog(FragmentManager fragmentManager) {
        SocialSharingDialogFragment shareDialog = SocialSharingDialogFragment.getInstance(1);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(SocialSharingDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        shareDialog.show(ft, SocialSharingDialogFragment.TAG);
    }

    /**
     * Follows the same remove-then-show pattern as the share dialog, using this activity's manager
     * and the menu dialog's tag.
     */
    public void showChannelMenuDialog() {
        ChannelMenuDialogFragment menuDialog = ChannelMenuDialogFragment.getInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(ChannelMenuDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        menuDialog.show(ft, ChannelMenuDialogFragment.TAG);
    }
}
