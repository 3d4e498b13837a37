/*
 * A dialog that shows a new version's label and change notes, with an update button and a close
 * icon. Callers set it up through chained setters before showing it. onCreateView inflates the
 * layout and fills the text, listeners and close-icon visibility from those fields. onStart then
 * applies dim, gravity, width, animation and cancelability to the window. Text set after
 * onCreateView is not shown until the view is created again.
 */
package tv.focal.base.upgrade.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;

import tv.focal.base.ContextUtil;
import tv.focal.base.R;
import tv.focal.base.thirdparty.rxbinding.RxView;
import tv.focal.base.upgrade.ConfirmListener;
import tv.focal.base.util.DeviceUtil;

public class UpgradeInfoDialog extends DialogFragment {
    public static final String TAG = UpgradeInfoDialog.class.getName();
    /**
     * Window dim level from 0 to 1, applied in initParams.
     */
    private float mDimAmount = 0.5f;
    private int mGravity = Gravity.CENTER;
    private int mWidth;
    private int mHeight;
    private int mMargin = 0;
    private int mAnimStyle = 0;
    /**
     * Controls both back-key cancellation and whether the close icon is visible.
     */
    private boolean mOutCancel = true;
    private String mVersionCode;
    private String mVersionContent;
    private View mContentView;
    /**
     * Must be set before the update button is tapped, because the click handler calls it directly.
     */
    private ConfirmListener mListener;

    public static UpgradeInfoDialog newInstance() {
        UpgradeInfoDialog fragment = new UpgradeInfoDialog();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_upgrade_info_dialog, container, false);
        setDialogView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置dialog的宽高
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = mDimAmount;
            params.gravity = mGravity;
            params.width = mWidth;
            // Only the width comes from the fields; the height always wraps the content.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //动画
            if (mAnimStyle != 0) {
                window.setWindowAnimations(mAnimStyle);
            }
            window.setAttributes(params);
        }
        // Outside touches never close this dialog, while the back key follows mOutCancel.
        getDialog().setCanceledOnTouchOutside(false);
        // 设置是否能通过返回键关闭
        setCancelable(mOutCancel);
    }

    // 参数设置方法链
    public DialogFragment setDimAmout(@FloatRange(from = 0.0, to = 1.0) float dimAmout) {
        this.mDimAmount = dimAmout;
        return this;
    }

    public DialogFragment setShowBottom(int gravity) {
        this.mGravity = gravity;
        return this;
    }

    /**
     * 窗口设置宽百分比
     *
     * @param widthPercent  宽
     * @param heightPercent 高
     * @return
     */
    public DialogFragment setWindowPercent(float widthPercent, float heightPercent) {
        // Example: a 1080px-wide screen with 0.8 gives a width of 864.
        this.mWidth = (int) (getScreenWidth() * widthPercent);
        this.mHeight = (int) (getScreenHeight() * heightPercent);
        return this;
    }

    /**
     * 设置正方形窗口，仅当宽度有用
     *
     * @param widthPercent
     * @return
     */
    public DialogFragment setRectWindow(float widthPercent) {
        // Uses DeviceUtil's cached screen width, and the height copies the width.
        this.mWidth = (int) (DeviceUtil.sScreenWidthPx * widthPercent);
        this.mHeight = mWidth;
        return this;
    }

    public DialogFragment setMargin(int margin) {
        this.mMargin = margin;
        return this;
    }

    public DialogFragment setAnimStyle(@StyleRes int AnimStyle) {
        this.mAnimStyle = AnimStyle;
        return this;
    }

    public DialogFragment setOutCancel(boolean outCancel) {
        this.mOutCancel = outCancel;
        return this;
    }

    public boolean getOutCancel() {
        return this.mOutCancel;
    }

    public static int getScreenWidth() {
        return ContextUtil.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ContextUtil.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds to the nearest pixel. Example: density 2.75 and 10dp give 27.5 + 0.5, truncated to
     * 28.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    protected void setDialogView(View view) {
        mContentView = view.findViewById(R.id.ll_upgrade_info);
        mContentView.setVisibility(View.VISIBLE);

        setContentView(mContentView);

        // This runs inside onCreateView, so the 240dp value replaces any width set by
        // setWindowPercent or setRectWindow before showing, and onStart applies this value.
        mWidth = mHeight = DeviceUtil.dp2px(240);

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void setContentView(View view) {
        TextView upgradeVersionCodeText = view.findViewById(R.id.upgrade_version_code_text);
        TextView upgradeVersionContentText = view.findViewById(R.id.upgrade_version_content_text);

        view.findViewById(R.id.dismiss_image).setOnClickListener(v -> {
            dismiss();
        });

        // The update button first dismisses the dialog and then notifies the listener.
        RxView.clicks(view.findViewById(R.id.update_btn)).subscribe(res -> {
            dismiss();
            mListener.confirm();
        });
        // The close icon shows only when the dialog can be cancelled; otherwise it stays invisible
        // but keeps its space.
        view.findViewById(R.id.dismiss_image).setVisibility(getOutCancel() ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.dismiss_image).setOnClickListener(v -> dismiss());
        upgradeVersionCodeText.setText(mVersionCode);
        upgradeVersionContentText.setText(mVersionContent);
        // Lets long change notes scroll inside the TextView.
        upgradeVersionContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    /**
     * Chainable setters; they must be called before the view is created for their text to appear.
     */
    public UpgradeInfoDialog setVersionCode(String versionCode) {
        this.mVersionCode = versionCode;
        return this;
    }

    public UpgradeInfoDialog setVersionContent(String content) {
        this.mVersionContent = content;
        return this;
    }

    public UpgradeInfoDialog setConfirmListener(ConfirmListener listener) {
        this.mListener = listener;
        return this;
    }
}
