/*
 * Bottom-sheet confirmation dialog that deletes one video from a channel. getInstance stores the
 * video and channel ids in the arguments, onViewCreated wires the delete and cancel buttons, and
 * deleteVideo closes the dialog, sends the delete request and reports through the listener given
 * to setDeleteDialogFragmentListener. That listener must be set before the delete button is
 * tapped, because the success and error paths both call it.
 */
package tv.focal.album.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ToastUtils;

import tv.focal.album.R;
import tv.focal.base.domain.FRequest;
import tv.focal.base.domain.FocalResp;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.ChannelAPI;

/**
 * 删除确认对话框
 */
public class DeleteDialogFragment extends DialogFragment {

    public static final String TAG = DeleteDialogFragment.class.getName();

    private DeleteDialogFragmentListener mListener;

    public static final String ARG_VIDEO_ID = "video_id";
    public static final String ARG_CHANNEL_ID = "channel_id";

    public interface DeleteDialogFragmentListener {
        /**
         * 删除成功
         */
        void onSuccess();

        /**
         * 删除失败
         */
        void onFail();
    }

    /**
     * The ids travel in the arguments Bundle so they survive the fragment being recreated; a vid
     * of 0 later makes the delete button only close the dialog.
     */
    public static DeleteDialogFragment getInstance(int vid, long cid) {
        DeleteDialogFragment deleteBottomDialogFragment = new DeleteDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CHANNEL_ID, cid);
        args.putInt(ARG_VIDEO_ID, vid);
        deleteBottomDialogFragment.setArguments(args);
        return deleteBottomDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme has to be applied before the dialog is created, which is why it is set
        // here in onCreate.
        setStyle(STYLE_NORMAL, R.style.DeleteVideoStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delete_video_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.delete_video).setOnClickListener(v -> deleteVideo());
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog there is no window to size or animate, so the rest is skipped.
        if (getDialog() == null) {
            return;
        }
        final Window dialogWindow = getDialog().getWindow();
       
        // Full width, content height and bottom gravity together make the dialog sit as a bottom
        // sheet.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
      
        dialogWindow.setGravity(Gravity.BOTTOM);
       
        getDialog().setCanceledOnTouchOutside(true);
      
        dialogWindow.setWindowAnimations(R.style.delete_dialog_fragment_pupup_style);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setDeleteDialogFragmentListener(DeleteDialogFragmentListener listener) {
        mListener = listener;
    }

    private void deleteVideo() {
        dismiss();
        Bundle args = getArguments();
        int vid = args.getInt(ARG_VIDEO_ID);
        long cid = args.getLong(ARG_CHANNEL_ID);
        // A zero video id stops before any request is sent; getInt also returns 0 when the key is
        // absent.
        if (vid == 0) return;
        ChannelAPI.deleteVideo(new FRequest().putUid().put("id", vid).putChannelId(cid))
                .subscribe(new HttpObserver<FocalResp>(getActivity()) {
                    // Request failures show a retry toast and call onFail.
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showShort("删除失败，请重试");
                        mListener.onFail();
                    }

                    @Override
                    public void onNext(FocalResp o) {
                        super.onNext(o);
                        // Code 0 means success; any other code only shows the retry toast and
                        // calls neither listener method.
                        if (o.getCode() == 0) {
                            ToastUtils.showShort("删除成功");
                            mListener.onSuccess();
                        } else {
                            ToastUtils.showShort("删除失败，请重试");
                        }
                    }
                });
    }

}
