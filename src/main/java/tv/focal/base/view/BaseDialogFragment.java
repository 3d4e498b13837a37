/*
 * Abstract base for dialog fragments that are configured through chained setters before showing.
 * onCreate asks the subclass for a layout via setUpLayoutId(). onCreateView inflates that layout
 * and hands it to setDialogView together with the landscape flag. onStart then copies the stored
 * dim, gravity, width, animation and cancel settings onto the dialog window. The window is only
 * updated in onStart, so setters must run before it to affect what is shown. show() adds the
 * fragment with commitAllowingStateLoss.
 */
package tv.focal.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Constructor;

import tv.focal.base.ContextUtil;
import tv.focal.base.R;
import tv.focal.base.util.DeviceUtil;

/**
 * dialogFragment 基类
 */
@SuppressWarnings("unused")
@Deprecated
public abstract class BaseDialogFragment extends DialogFragment {

    @LayoutRes
    protected int mLayoutResId;                       //布局文件
    /**
     * initParams does not read this; the window height is always WRAP_CONTENT.
     */
    protected int mHeight;                           //高
    /**
     * Pixel width copied to the window in initParams; it stays 0 unless setWindowPercent or
     * setRectWindow is called.
     */
    protected int mWidth;                            //宽
    private float mDimAmount = 0.5f;                 //灰度深浅
    private int mGravity = Gravity.CENTER;           //显示位置
    private int mMargin = 0;                         //左右边距
    private int mAnimStyle = 0;                      //进入退出动画
    /**
     * Passed to setCancelable, so false blocks Back as well as outside touches.
     */
    private boolean mOutCancel = true;               //是否可以点击外部取消


    /**
     * 返回当前手机屏幕的宽度
     */
    public static int getScreenWidth() {
        // Uses ContextUtil's context, so callers need no Context of their own.
        Resources resources = ContextUtil.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }


    /**
     * 返回当前手机屏幕的高度
     */
    public static int getScreenHeight() {
        Resources resources = ContextUtil.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int height = dm.heightPixels;
        return height;
    }


    /**
     * 根据手机分辨率从 dp 转成为 px
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 1.5 dp at density 3 gives 4.5 + 0.5 =
        // 5.0, which becomes 5.
        return (int) (dp * scale + 0.5f);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载布局
        mLayoutResId = setUpLayoutId();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutResId, container, false);
        // The landscape flag comes from a boolean resource, so it follows the resource qualifiers
        // of the current configuration.
        setDialogView(view, ContextUtil.getResources().getBoolean(R.bool.is_landscape));
        return view;
    }

    /**
     * Called from onCreateView before the view is returned, so a subclass's changes are in place
     * before onViewCreated.
     */
    protected void setDialogView(View view, boolean landscape){
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, and this reruns on every start, re-applying the
        // current field values.
        initParams();
    }


    /**
     * 初始化参数
     */
    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = mDimAmount;
            lp.gravity = mGravity;
            // Uses the pixel count from setWindowPercent or setRectWindow; mHeight plays no part.
            lp.width = mWidth;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Zero means the theme's window animations are kept.
            if (mAnimStyle != 0) {
                window.setWindowAnimations(mAnimStyle);
            }
            window.setAttributes(lp);
        }
        setCancelable(mOutCancel);
    }


    /**
     * 必须复写，返回界面布局
     */
    public abstract int setUpLayoutId();


    /**
     * 设置灰度
     *
     * @param dimAmount 取值范围0 ~ 1
     */
    @SuppressWarnings("ALL")
    public BaseDialogFragment setDimAmout(@FloatRange(from = 0.0, to = 1.0) float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }


    /**
     * 设置显示位置
     */
    public BaseDialogFragment setShowBottom(int mGravity) {
        this.mGravity = mGravity;
        return this;
    }


    /**
     * 设置宽高
     */
    public BaseDialogFragment setWindowPercent(float WidthPercent,float HeightPercent) {
        // Percentages are fractions: 0.8 on a 1080 px wide screen gives mWidth 864.
        mWidth = (int) (getScreenWidth() * WidthPercent);
        mHeight = (int) (getScreenHeight() * HeightPercent);
        return this;
    }


    /**
     * 正方形
     */
    public BaseDialogFragment setRectWindow(float percent) {
        // Takes the width from DeviceUtil's stored screen width rather than getScreenWidth(). The
        // height copies it, though the window itself still wraps its content.
        mWidth = (int) (DeviceUtil.sScreenWidthPx * percent);
        mHeight = mWidth;
        return this;
    }


    /**
     * 设置左右边距
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public BaseDialogFragment setMargin(int mMargin) {
        this.mMargin = mMargin;
        return this;
    }


    /**
     * 设置动画
     * @param AnimResId 动画资源id
     */
    public BaseDialogFragment setAnimStyle(@StyleRes int AnimResId) {
        mAnimStyle = AnimResId;
        return this;
    }


    /**
     * 通过 commitAllowingStateLoss 提交显示，异常时只打印
     *
     * @param manager
     * @param tag
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            @SuppressLint("PrivateApi") Class aClass = Class.forName("androidx.fragment.app.DialogFragment");
            Constructor declaredConstructor = aClass.getConstructor();
            DialogFragment o = (DialogFragment) declaredConstructor.newInstance();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state; the dialog may then be absent after that state is restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean getOutCancel() {
        return mOutCancel;
    }


    /**
     * Applied through setCancelable at the next onStart.
     */
    public BaseDialogFragment setOutCancel(boolean mOutCancel) {
        this.mOutCancel = mOutCancel;
        return this;
    }
}
