/*
 * Shows a channel's contributor ranking for a chosen month and, for a logged-in user, their own
 * entry. onCreateView builds the list, swipe-to-refresh and fade animations. onViewCreated
 * subscribes to the shared request subject, so each RequestParams emitted afterwards triggers the
 * ranking request, plus the user's own data request when logged in. Responses update the list or
 * the personal card, and the subscription is disposed in onDestroyView. A swipe calls the host
 * activity through OnRefreshContributorsListener, and the spinner stops when a request started
 * from the subject finishes.
 */
package tv.focal.contributor.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import tv.focal.base.ContextUtil;
import tv.focal.base.component.BaseFragment;
import tv.focal.base.domain.channel.Contributor;
import tv.focal.base.domain.channel.ContributorsInfo;
import tv.focal.base.domain.channel.MyContributorData;
import tv.focal.base.http.api.ChannelsAPI;
import tv.focal.base.modules.profile.ProfileIntent;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.ResUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.contributor.R;
import tv.focal.contributor.adapter.ContributorAdapter;
import tv.focal.contributor.delegate.ContributorRequestDelegate;

public class ContributorListFragment extends BaseFragment {
    private ViewGroup mEmptyResultView;
    private TextView mTextViewHint;

    private RecyclerView mContributorsView;
    private ContributorAdapter mContributorAdapter;

    private SwipeRefreshLayout mSwipeLayout;
    private Disposable mContributorsDisposable;
    /**
     * Created when the fragment object is constructed, from application-wide resources, for the
     * personal card's numeric rank.
     */
    private Typeface mTypeface = Typeface.createFromAsset(ContextUtil.getResources().getAssets(),
            "fonts/WeChatNumber-151125.ttf");

    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;

    public static ContributorListFragment newInstance() {
        return new ContributorListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contributor_list, container, false);

        mEmptyResultView = (ViewGroup) view.findViewById(R.id.empty_result_view);
        mTextViewHint = (TextView) view.findViewById(R.id.text_view_hint);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.setColorSchemeResources(
                tv.focal.base.R.color.colorPrimary,
                tv.focal.base.R.color.base1,
                tv.focal.base.R.color.base2,
                tv.focal.base.R.color.base3);
        // Casts the host activity on every swipe; a host that does not implement
        // OnRefreshContributorsListener throws ClassCastException here.
        mSwipeLayout.setOnRefreshListener(() -> {
            ((OnRefreshContributorsListener)getActivity()).onRefreshContributors();
        });

        mContributorsView = (RecyclerView) view.findViewById(R.id.video_contributors);
        mContributorsView.setItemAnimator(new DefaultItemAnimator());
        mContributorsView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL, false));
        // A tap opens the user's own page when the contributor's id matches the logged-in uid, and
        // that contributor's profile otherwise.
        mContributorsView.setAdapter(new ContributorAdapter(getActivity(), (itemView, item, position) -> {
            if (item.getUserId() == UserUtil.getInstance().getUid()) {
                ProfileIntent.launchMyPage(getActivity());
            } else {
                ProfileIntent.launchUserPage(getActivity(), item.getUserId());
            }
        }));
        mContributorAdapter = (ContributorAdapter) mContributorsView.getAdapter();

        mFadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.view_fade_in);
        mFadeOutAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.view_fade_out);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The login check runs once per view creation; logging in or out later keeps the branch
        // chosen here until the view is recreated.
        if (UserUtil.getInstance().isLogin()) {
            // The subject is a PublishSubject, so only requests emitted after this subscription
            // are seen. Merge runs both requests at once and emits each response as it arrives. An
            // error in either request ends the merged stream, and onErrorResumeNext turns that
            // into an empty completion so the outer subscription stays alive for later requests.
            // doOnTerminate stops the refresh spinner on completion or error.
            mContributorsDisposable = ContributorRequestDelegate.getInstance().getSubject()
                    .compose(bindToLifecycle())
                    .flatMap(requestParams -> Observable.merge(
                            ChannelsAPI.getContributorsInfo(
                                    requestParams.channelId,
                                    requestParams.year,
                                    requestParams.month),
                            ChannelsAPI.getMyContributorData(
                                    requestParams.channelId,
                                    requestParams.year,
                                    requestParams.month))
                            .doOnError(Throwable::printStackTrace)
                            .onErrorResumeNext(Observable.empty())
                            .doOnTerminate(() -> mSwipeLayout.setRefreshing(false)))
                    .subscribe(
                            resp -> {
                                // Both requests arrive through one stream, so the response
                                // content's type decides which view it updates; content of any
                                // other type is ignored.
                                if (resp.getContent() instanceof ContributorsInfo) {
                                    updateViewsWithAnimation((ContributorsInfo)resp.getContent());
                                } else if (resp.getContent() instanceof MyContributorData) {
                                    updateViewWithMyContributorData((MyContributorData)resp.getContent());
                                }
                            },
                            Throwable::printStackTrace
                    );
        } else {
            // Logged-out users only get the ranking request, so the personal card is never updated
            // in this branch.
            mContributorsDisposable = ContributorRequestDelegate.getInstance().getSubject()
                    .compose(bindToLifecycle())
                    .flatMap(requestParams -> ChannelsAPI.getContributorsInfo(
                                    requestParams.channelId,
                                    requestParams.year,
                                    requestParams.month)
                            .doOnError(Throwable::printStackTrace)
                            .onErrorResumeNext(Observable.empty())
                            .doOnTerminate(() -> mSwipeLayout.setRefreshing(false)))
                    .subscribe(
                            resp -> updateViewsWithAnimation(resp.getContent()),
                            Throwable::printStackTrace
                    );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops later subject emissions from reaching views that no longer exist.
        if (mContributorsDisposable != null) {
            mContributorsDisposable.dispose();
        }
    }

    private void updateViewsWithAnimation(@NonNull final ContributorsInfo contributorsInfo) {
        final List<Contributor> contributors = contributorsInfo.getContributors();

        // The adapter is updated before the visibility change, so an empty result also clears the
        // list.
        mContributorAdapter.updateData(contributors);
        // Only the empty-state view's visibility changes; the list view is faded in or out but
        // keeps its visibility.
        if (contributors.size() > 0) {
            mEmptyResultView.setVisibility(View.GONE);
            mEmptyResultView.startAnimation(mFadeOutAnimation);
            mContributorsView.startAnimation(mFadeInAnimation);
        } else {
            mTextViewHint.setText(R.string.no_contributor);
            mEmptyResultView.setVisibility(View.VISIBLE);
            mEmptyResultView.startAnimation(mFadeInAnimation);
            mContributorsView.startAnimation(mFadeOutAnimation);
        }
    }

    private void updateViewWithMyContributorData(@NonNull final MyContributorData myContributorData) {
        final Contributor contributorData = myContributorData.getContributorData();

        // Looked up through getView() on each response, so this must run while the fragment has a
        // view, which the disposal in onDestroyView keeps true.
        ViewGroup clMyContribution = (ViewGroup)getView().findViewById(R.id.cl_my_contribution);
        // The card shows only with data, a nonzero monthly danmaku count and a logged-in user.
        // Otherwise it is hidden, which also clears a card left over from an earlier request.
        if (contributorData != null &&
                contributorData.getMonthlyDanmu() != 0 &&
                UserUtil.getInstance().isLogin()) {
            clMyContribution.setVisibility(View.VISIBLE);

            ViewAnimator viewAnimatorOrder = (ViewAnimator)clMyContribution.findViewById(R.id.view_my_animator_order);
            ImageView imageAvatar = (ImageView) clMyContribution.findViewById(R.id.image_my_avatar);
            TextView textName = (TextView)clMyContribution.findViewById(R.id.text_my_name);
            TextView textMonthlyDanmaku = (TextView)clMyContribution.findViewById(R.id.text_my_monthly_danmaku);
            TextView textMonthlyIncome = (TextView)clMyContribution.findViewById(R.id.text_my_monthly_income);

            // getSn is passed as a one-based rank, unlike the adapter's zero-based index.
            setOrderViewContent(viewAnimatorOrder, contributorData.getSn());
            GlideApp.with(imageAvatar.getContext())
                    .load(contributorData.getAvatar())
                    .centerCrop()
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(imageAvatar);
            textName.setText(contributorData.getName());
            textMonthlyDanmaku.setText(String.format("%d次弹幕", contributorData.getMonthlyDanmu()));
            // Divided by 100 with two decimals as in the list rows, e.g. 250 shows 2.50; here the
            // income line stays visible when positive.
            if (contributorData.getMonthlyIncome() > 0) {
                textMonthlyIncome.setVisibility(View.VISIBLE);
                textMonthlyIncome.setText(
                        String.format("获得收益%.2f元", contributorData.getMonthlyIncome() / 100f));
            } else {
                textMonthlyIncome.setVisibility(View.GONE);
            }
        } else {
            clMyContribution.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a one-based rank: 1 to 3 map to drawables[rank - 1] in the image child. Values of 0 or
     * below also use the image child but load base_avatar_black_bg. Ranks above 3 show the number
     * as given in the custom font, e.g. 5 shows "5".
     */
    private void setOrderViewContent(ViewAnimator viewAnimatorOrder, int position) {
        final int[] drawables = {
                R.drawable.ic_ranking_1_normal,
                R.drawable.ic_ranking_2_normal,
                R.drawable.ic_ranking_3_normal,
        };
        if (position <= drawables.length) {
            viewAnimatorOrder.setDisplayedChild(0);
            int drawableResId;
            if (position > 0 && position <= drawables.length) {
                drawableResId = drawables[position - 1];
            } else {
                drawableResId = tv.focal.base.R.drawable.base_avatar_black_bg;
            }
            GlideApp.with(viewAnimatorOrder.getContext())
                    .load(drawableResId)
                    .centerCrop()
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into((ImageView) viewAnimatorOrder.getCurrentView());
        } else {
            viewAnimatorOrder.setDisplayedChild(1);
            TextView textView = (TextView) viewAnimatorOrder.getCurrentView();
            textView.setText(String.valueOf(position));
            textView.setTypeface(mTypeface);
        }
    }

    /**
     * Must be implemented by the host activity; called on swipe-to-refresh.
     */
    public interface OnRefreshContributorsListener {
        void onRefreshContributors();
    }
}
