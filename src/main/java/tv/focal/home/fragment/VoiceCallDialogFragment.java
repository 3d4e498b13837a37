/*
 * Drives a voice call popup from the call state in HomeStateStore and from a VoiceCallDelegate
 * that the host must set. The invite is read from the arguments when the view is built, and the
 * buttons forward to the delegate. The host toggles the mute button and the confirm panel
 * afterwards, and leaving the view always tells the delegate the call is over.
 */
package tv.focal.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tv.focal.base.data.InviteInfo;
import tv.focal.base.store.HomeStateStore;
import tv.focal.base.thirdparty.leancloud.LeanCloudUtil;
import tv.focal.home.R;
import tv.focal.home.delegate.VoiceCallDelegate;

/**
 * The voice call popup: the other side's name, answer (when called), mute and hang up.
 */
public class VoiceCallDialogFragment extends DialogFragment {
    public static final String TAG = VoiceCallDialogFragment.class.getName();
    private static final String ARG_INVITE_INFO = "arg_invite_info";
    /**
     * Read from the arguments in onCreateView, so it is null until the view exists.
     */
    private InviteInfo mInviteInfo;
    /**
     * Must be set through setVoiceCallDelegate before any button is tapped; only onDestroyView
     * checks it for null.
     */
    private VoiceCallDelegate mVoiceCallDelegate;
    private Button mAcceptButton;
    private Button mMuteButton;
    private View mConfirmView;
    /**
     * Tracks the mute state on show; both the button and updateMuteButton write it, so the two
     * stay in step.
     */
    private boolean mMuted;

    public static VoiceCallDialogFragment getInstance(InviteInfo inviteInfo) {
        VoiceCallDialogFragment fragment = new VoiceCallDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_INVITE_INFO, inviteInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setVoiceCallDelegate(VoiceCallDelegate voiceCallDelegate) {
        mVoiceCallDelegate = voiceCallDelegate;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mInviteInfo = (InviteInfo) getArguments().getSerializable(ARG_INVITE_INFO);
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_fragment_voice_call, container, false);
        ((TextView) view.findViewById(R.id.voice_call_name)).setText(mInviteInfo.getName());
        mAcceptButton = view.findViewById(R.id.voice_call_accept);
        mMuteButton = view.findViewById(R.id.voice_call_mute);
        mConfirmView = view.findViewById(R.id.voice_call_confirm);
        // The answer button shows only if the state is RECEIVING at the moment the view is built.
        mAcceptButton.setVisibility(HomeStateStore.INSTANCE.getVoiceCallState()
                == HomeStateStore.VoiceCallState.RECEIVING ? View.VISIBLE : View.GONE);
        // Mute and the confirm panel start hidden; the host reveals them through showMuteButton
        // and showConfirmDialog.
        mMuteButton.setVisibility(View.GONE);
        mConfirmView.setVisibility(View.GONE);
        mAcceptButton.setOnClickListener(v -> {
            mVoiceCallDelegate.acceptVoiceCall(mInviteInfo);
            // Accepts the invite, then tells the delegate the call began, and hides the button so
            // it can't be pressed twice.
            mVoiceCallDelegate.onStartVoiceCall();
            mAcceptButton.setVisibility(View.GONE);
        });
        mMuteButton.setOnClickListener(v -> {
            // Flips the local flag, then passes the new value to the delegate and relabels the
            // button; starting unmuted, one tap mutes.
            mMuted = !mMuted;
            mVoiceCallDelegate.muteVideoPlaying(mMuted);
            updateMuteButton(mMuted);
        });
        view.findViewById(R.id.voice_call_hang_up).setOnClickListener(v -> hangUp());
        // Confirming in the panel ends the call the same way as the hang-up button.
        view.findViewById(R.id.voice_call_confirm_yes).setOnClickListener(v -> hangUp());
        return view;
    }

    private void hangUp() {
        // A call not yet answered is refused; an answered or outgoing one is hung up.
        int action = HomeStateStore.INSTANCE.getVoiceCallState() == HomeStateStore.VoiceCallState.RECEIVING
                ? LeanCloudUtil.ACTION_2[3] : LeanCloudUtil.ACTION_2[2];
        mVoiceCallDelegate.stopVoiceCall(mInviteInfo, action);
        mVoiceCallDelegate.hideVoiceCallPopup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the popup is gone (and its listeners told), the home leaves the call.
        if (mVoiceCallDelegate != null) {
            mVoiceCallDelegate.onStopVoiceCall();
        }
    }

    public void showMuteButton(boolean visible) {
        // Call this only after the view exists, since the button is found in onCreateView.
        mMuteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateMuteButton(boolean muted) {
        mMuted = muted;
        mMuteButton.setText(muted ? R.string.home_voice_unmute : R.string.home_voice_mute);
    }

    public void showConfirmDialog(HomeStateStore.VoiceCallState state) {
        mConfirmView.setVisibility(View.VISIBLE);
    }

    public void hideConfirmDialog() {
        // Unlike the other view setters, this one does nothing before the view exists.
        if (mConfirmView != null) {
            mConfirmView.setVisibility(View.GONE);
        }
    }
}
