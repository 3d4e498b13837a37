/*
 * Footer-style row that shows a LoadingState as text plus a progress bar. Tapping the row reports
 * the current state to a listener, so the caller can act on it, for example by retrying after
 * ERROR.
 */
package tv.focal.base.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import tv.focal.base.R;

public class LoadingItemView extends LinearLayout{

    public interface LoadingItemListener {
        void onLoadingItemClick(LoadingState state);
    }

    private TextView mLoadingText;
    private LoadingState mState = LoadingState.NORMAL;
    private ProgressBar mProgressBar;
    /**
     * Held weakly so this view does not keep the listener alive; taps are ignored once the
     * listener has been collected.
     */
    private WeakReference<LoadingItemListener> mLoadingItemListener;

    /**
     * The attribute constructors inflate nothing, so updateState needs a view built with the
     * listener constructor.
     */
    public LoadingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadingItemView(Context context, LoadingItemListener itemListener) {
        super(context);
        mLoadingItemListener = new WeakReference<>(itemListener);
        // The layout is inflated without a parent and then added as the only child.
        View root = LayoutInflater.from(context).inflate(R.layout.base_loading_item, null);
        root.findViewById(R.id.base_loading_item_root).setOnClickListener(v -> {
            if(mLoadingItemListener.get() != null) {
                mLoadingItemListener.get().onLoadingItemClick(mState);
            }
        });
        mLoadingText = root.findViewById(R.id.base_loading_item_text);
        mProgressBar = root.findViewById(R.id.base_loading_item_progress);
        addView(root);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void updateState(LoadingState state) {
        mState = state;
        mLoadingText.setText(state.getText());
        // The spinner is hidden for ERROR and LOADING_END and shown for every other state.
        if(state == LoadingState.ERROR || state == LoadingState.LOADING_END) {
            mProgressBar.setVisibility(GONE);
        } else {
            mProgressBar.setVisibility(VISIBLE);
        }
        postInvalidate();
    }

}
