/*
 * Turns taps in a sharing bottom sheet into calls on one SocialSharingDelegate held by the sheet.
 * The scene type comes from the arguments that getInstance sets, and every entry closes the sheet
 * right after its call.
 */
package tv.focal.channel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import tv.focal.base.component.RxAppCompatActivity;
import tv.focal.channel.R;
import tv.focal.channel.delegate.SocialSharingDelegate;

/**
 * Bottom sheet of the platforms a channel is shared to. Each entry hands the host activity and the
 * scene type to SocialSharingDelegate and closes the sheet.
 */
public class SocialSharingDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = SocialSharingDialogFragment.class.getCanonicalName();

    private static final String ARG_SCENE_TYPE = "arg_scene_type";

    private final SocialSharingDelegate mDelegate = new SocialSharingDelegate();

    /**
     * The scene type is stored in the arguments so it is still there after the sheet is recreated.
     */
    public static SocialSharingDialogFragment getInstance(int sceneType) {
        SocialSharingDialogFragment fragment = new SocialSharingDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SCENE_TYPE, sceneType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_social_sharing, container, false);
        // Arguments exist only when the sheet was built by getInstance; a sheet made any other way
        // fails here. The value is read once and captured by the listeners below.
        int sceneType = getArguments().getInt(ARG_SCENE_TYPE);
        view.findViewById(R.id.text_share_wechat).setOnClickListener(v -> {
            mDelegate.shareToWeChat(host(), sceneType);
            dismiss();
        });
        view.findViewById(R.id.text_share_moments).setOnClickListener(v -> {
            mDelegate.shareToWeChatMoments(host(), sceneType);
            dismiss();
        });
        view.findViewById(R.id.text_share_qq).setOnClickListener(v -> {
            mDelegate.shareToQQ(host(), sceneType);
            dismiss();
        });
        view.findViewById(R.id.text_share_qzone).setOnClickListener(v -> {
            mDelegate.shareToQZone(host(), sceneType);
            dismiss();
        });
        view.findViewById(R.id.text_share_weibo).setOnClickListener(v -> {
            mDelegate.shareToWeibo(host(), sceneType);
            dismiss();
        });
        // Copying the link ignores the scene type and passes only the host.
        view.findViewById(R.id.text_share_copy_link).setOnClickListener(v -> {
            mDelegate.shareLinkWithClipboard(host());
            dismiss();
        });
        // Cancel only closes the sheet and never calls the delegate.
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * The host activity must be an RxAppCompatActivity, or the cast fails when an entry is tapped;
     * while the sheet is detached, getActivity gives null and so does this.
     */
    private RxAppCompatActivity host() {
        return (RxAppCompatActivity) getActivity();
    }
}
