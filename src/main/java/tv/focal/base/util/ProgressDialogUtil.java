/*
 * Keeps one lazily created instance that tracks at most one CustomLoadDialog at a time. Each show
 * dismisses and replaces the tracked dialog. dismiss(Context) hides the dialog but keeps the
 * reference. dismiss() clears the reference, but only when the dialog's context is a live
 * Activity.
 */
package tv.focal.base.util;

import android.app.Activity;
import android.content.Context;

import tv.focal.base.view.CustomLoadDialog;

public class ProgressDialogUtil {

    private static ProgressDialogUtil mProgressDialogUtil;
    private CustomLoadDialog mCustomLoadDialog;

    /**
     * The instance is created on the first call and reused for the whole process.
     */
    public static ProgressDialogUtil getInstance() {
        if (mProgressDialogUtil == null) {
            mProgressDialogUtil = new ProgressDialogUtil();
        }
        return mProgressDialogUtil;
    }

    public void show (Context mContext){
        if(mContext==null){
            return;
        }
        showDialog(mContext,null);
    }

    public void show(Context mContext, String message) {
        if(mContext==null){
            return;
        }
        showDialog(mContext,message);
    }

    /**
     * The old dialog is dismissed and dropped first, so only one dialog is ever tracked. An
     * exception from dismissing the old dialog is printed and ignored, so the new dialog still
     * shows. message is null when called from show(Context).
     */
    private void showDialog(Context context,String message) {
        if (mCustomLoadDialog != null) {
            try {
                mCustomLoadDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCustomLoadDialog = null;
        }
        mCustomLoadDialog = new CustomLoadDialog(context);
        mCustomLoadDialog.show(message);
    }

    /**
     * The context is only checked for null. The dialog is hidden if showing, but the reference is
     * kept until the next show or dismiss().
     */
    public void dismiss(Context context){
        if(context!=null && mCustomLoadDialog!=null){
            if(mCustomLoadDialog.isShowing()){
                mCustomLoadDialog.dismiss();
            }
        }
    }

    /**
     * Acts only when the dialog's context is an Activity that is not destroyed; otherwise nothing
     * is dismissed and the reference stays.
     */
    public void dismiss() {
        if (mCustomLoadDialog != null && mCustomLoadDialog.getContext() instanceof Activity &&
                !((Activity) mCustomLoadDialog.getContext()).isDestroyed()) {
            mCustomLoadDialog.dismiss();
            mCustomLoadDialog = null;
        }
    }
}
