/*
 * Renders a channel's partner list with a loading shimmer and, depending on who is viewing, a
 * partner-task action card. onActivityCreated starts the shimmer and observes the
 * ChannelPartnerViewModel's partner info, and onStart asks the view model to fetch. Each non-null
 * result reaches updateViews, which stops the shimmer and picks a branch: partner feature
 * disabled, logged-in owner, logged-in regular user, or anonymous viewer. The owner and
 * regular-user branches reread the partner info and owner profile from the view model and set the
 * card's visibility, label and click action from the task state. Every branch ends in
 * updateChannelPartners, which rebuilds the rows, while PartnerDelegate carries out the card's
 * actions.
 */
package tv.focal.channel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import tv.focal.base.domain.channel.ChannelPartnerInfo;
import tv.focal.base.domain.channel.Partner;
import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.ResUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.channel.ChannelPartnerDescActivity;
import tv.focal.channel.R;
import tv.focal.channel.delegate.PartnerDelegate;
import tv.focal.channel.viewmodel.ChannelPartnerViewModel;

public class ChannelPartnerFragment extends Fragment {

  public static final String TAG = ChannelPartnerFragment.class.getCanonicalName();

  private ChannelPartnerViewModel mViewModel;

  private ShimmerFrameLayout mShimmerViewContainer;

  private PartnerDelegate mPartnerDelegate;

  public static ChannelPartnerFragment newInstance() {
    return new ChannelPartnerFragment();
  }

  @Override
  public View onCreateView(
          @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
          @Nullable Bundle savedInstanceState) {

    // The delegate is created with the view, before any card click handler can use it.
    mPartnerDelegate = new PartnerDelegate();

    return inflater.inflate(R.layout.channel_partner_fragment, container, false);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);

    // The shimmer runs from here until the first non-null partner info arrives in updateViews.
    mShimmerViewContainer = getView().findViewById(R.id.shimmer_view_container);
    mShimmerViewContainer.startShimmer();

    mViewModel = ViewModelProviders.of(this).get(ChannelPartnerViewModel.class);

    // Every new partner info value re-renders through updateViews while this fragment's lifecycle
    // is active.
    mViewModel.getChannelPartnerInfo().observe(this, this::updateViews);

    getView().findViewById(R.id.text_partner_desc).setVisibility(View.GONE);
  }

  private void onPartnerDescClicked(View view) {
    startChannelPartnerDescActivity();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Fetches on every start, so returning to the fragment refreshes the list; results arrive
    // through the observer, not a return value.
    mViewModel.fetchData();
  }

  private void updateViews(ChannelPartnerInfo taskInfo) {

    // A null value leaves the shimmer running and the content hidden.
    if (taskInfo == null) {
      return;
    }

    mShimmerViewContainer.stopShimmer();
    mShimmerViewContainer.setVisibility(View.GONE);

    getView().findViewById(R.id.ll_content_container).setVisibility(View.VISIBLE);

    // Read synchronously, so the owner profile must already hold a value when partner info
    // arrives; the owner-only rows dereference it.
    UserProfile channelOwner = mViewModel.getChannelOwnerProfile().getValue();

    List<Partner> partners = new ArrayList<>();

    // If channel partner is disabled
    if (!taskInfo.isEnable()) {

      // Channel owner only
      partners.add(new Partner(channelOwner.getUserId(), channelOwner.getAvatar(), channelOwner.getNickname(), 1));

      // With the feature disabled, only the owner is listed, with role 1, whoever is viewing, and
      // the task card is left untouched.
      updateChannelPartners(partners);

      return;
    }

    // Logged-in viewers get a task-dependent card; anonymous viewers get the server's partner list
    // whatever the task state, with the card left as it was.
    if (UserUtil.getInstance().isLogin()) {

      // A logged-in uid equal to the owner's userId selects the owner view.
      if (UserUtil.getInstance().getUid() == channelOwner.getUserId()) {
        // Channel owner
        updateViewsForChannelOwner();
      }
      else {
        // Channel regular user
        updateViewsForRegularUser();
      }
    }
    else {
      // Anonymous user

      partners.addAll(taskInfo.getPartners());

      updateChannelPartners(partners);
    }
  }

  /**
   * Hides the card first, so task states matched by none of the branches leave it hidden; such a
   * state also yields an empty list, which clears the rows.
   */
  private void updateViewsForChannelOwner() {

    UserProfile channelOwner = mViewModel.getChannelOwnerProfile().getValue();
    ChannelPartnerInfo taskInfo = mViewModel.getChannelPartnerInfo().getValue();

    List<Partner> partners = new ArrayList<>();

    showPartnerTaskButton(false);

    // If the task does not exist or has failed
    if (taskInfo.isPartnerTaskNonExist() || taskInfo.isPartnerTaskFailed()) {

      // Set up invite partner button
      showPartnerTaskButton(true);
      // setOnClickListener replaces any earlier handler, so re-rendering never stacks actions on
      // the card.
      getPartnerTaskButton().setOnClickListener((view) -> {
        mPartnerDelegate.lookForPartner(getContext());
      });
      updatePartnerTaskButtonText(getText(R.string.invite_partner).toString());

      // Channel owner only
      partners.add(new Partner(channelOwner.getUserId(), channelOwner.getAvatar(), channelOwner.getNickname(), 1));
    }
    else if (taskInfo.isPartnerTaskOngoing()) {

      // Set up review my task button
      showPartnerTaskButton(true);
      getPartnerTaskButton().setOnClickListener((view) -> {
        // Passes the partner info current at click time, not the value from when the card was set
        // up.
        mPartnerDelegate.reviewPartnerTask(getContext(), mViewModel.getChannelPartnerInfo().getValue());
      });
      updatePartnerTaskButtonText(getText(R.string.review_my_task).toString());

      // Channel owner only
      partners.add(new Partner(channelOwner.getUserId(), channelOwner.getAvatar(), channelOwner.getNickname(), 1));
    }
    else if (taskInfo.isPartnerTaskSuccessful() || taskInfo.isPartnerTaskCompleted()) {

      // Once the task has succeeded or completed, the server's partner list replaces the
      // owner-only row.
      partners.addAll(taskInfo.getPartners());
    }

    updateChannelPartners(partners);
  }

  /**
   * Uses the same task-state branches as the owner view, except that a missing or failed task
   * shows no card and an ongoing one offers joining instead of reviewing.
   */
  private void updateViewsForRegularUser() {

    UserProfile channelOwner = mViewModel.getChannelOwnerProfile().getValue();
    ChannelPartnerInfo taskInfo = mViewModel.getChannelPartnerInfo().getValue();

    List<Partner> partners = new ArrayList<>();

    showPartnerTaskButton(false);

    // If the task does not exist or has failed
    if (taskInfo.isPartnerTaskNonExist() || taskInfo.isPartnerTaskFailed()) {

      // Channel owner only
      partners.add(new Partner(channelOwner.getUserId(), channelOwner.getAvatar(), channelOwner.getNickname(), 1));
    }
    else if (taskInfo.isPartnerTaskOngoing()) {

      // Set up become partner button
      showPartnerTaskButton(true);
      getPartnerTaskButton().setOnClickListener((view) -> {
        mPartnerDelegate.joinAsPartner(getContext(), mViewModel.getChannelPartnerInfo().getValue());
      });
      updatePartnerTaskButtonText(getText(R.string.become_partner).toString());

      // Channel owner only
      partners.add(new Partner(channelOwner.getUserId(), channelOwner.getAvatar(), channelOwner.getNickname(), 1));
    }
    else if (taskInfo.isPartnerTaskSuccessful() || taskInfo.isPartnerTaskCompleted()) {

      partners.addAll(taskInfo.getPartners());
    }

    updateChannelPartners(partners);
  }

  /**
   * Clears old rows first, so repeated updates replace rather than append; an empty list leaves
   * the container empty.
   */
  private void updateChannelPartners(List<Partner> partners) {

    LinearLayout partnerContainer = getView().findViewById(R.id.ll_channel_partners);
    partnerContainer.removeAllViews();

    for (Partner partner : partners) {

      // Inflated with no parent, so the row root's layout attributes are dropped and addView gives
      // it the container's default params.
      View partnerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_partner, null);

      ImageView imageAvatar = partnerView.findViewById(R.id.image_partner_avatar);
      TextView textPartnerName = partnerView.findViewById(R.id.text_partner_name);
      TextView textPartnerRole = partnerView.findViewById(R.id.text_partner_role);

      // The avatar loads circle-cropped, showing the default avatar until the image arrives.
      GlideApp.with(imageAvatar)
              .load(partner.getAvatar())
              .circleCrop()
              .placeholder(ResUtil.getDefaultAvatar(true))
              .into(imageAvatar);
      textPartnerName.setText(partner.getName());
      textPartnerRole.setText(getRoleAsString(getActivity(), partner.getRole()));

      partnerContainer.addView(partnerView);
    }
  }

  /**
   * The whole card is the click target and the visibility toggle, while text_partner_task inside
   * it carries the label.
   */
  private View getPartnerTaskButton() {
    return getView().findViewById(R.id.card_partner_task);
  }

  private void showPartnerTaskButton(boolean visible) {
    CardView taskCard = getView().findViewById(R.id.card_partner_task);
    taskCard.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void updatePartnerTaskButtonText(String text) {
    TextView taskButton = getView().findViewById(R.id.text_partner_task);
    taskButton.setText(text);
  }

  private void startChannelPartnerDescActivity() {
    Intent intent = new Intent(getActivity(), ChannelPartnerDescActivity.class);
    startActivity(intent);
  }

  /**
   * Role codes: 1 is owner (used for every owner-only row built here), 2 is partner and 3 is stock
   * holder; any other value, e.g. 0 or 4, reads as regular user.
   */
  private String getRoleAsString(Context context, int role) {
    switch (role) {
      case 1: return context.getString(R.string.role_channel_owner);
      case 2: return context.getString(R.string.role_channel_partner);
      case 3: return context.getString(R.string.role_channel_stock_holder);
      default: return context.getString(R.string.role_channel_regular_user);
    }
  }
}
