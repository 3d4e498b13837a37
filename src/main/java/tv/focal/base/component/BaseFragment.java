/*
 * Abstract fragment base that logs each lifecycle callback, plus hidden-state, visibility-hint and
 * activity-result changes, with a prefix from getFlag and the concrete class name. Each override
 * calls super before it logs. getContext is overridden to fall back through the host activity, the
 * fragment's own context and finally the application context held by ContextUtil, so subclasses
 * can call it even after detaching.
 */
package tv.focal.base.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;

import tv.focal.base.ContextUtil;

public abstract class BaseFragment extends RxFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(getFlag() + getClass().getSimpleName() + ".onAttach()");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(getFlag() + getClass().getSimpleName() + ".onActivityCreated()");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getFlag() + getClass().getSimpleName() + ".onCreate()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(getFlag() + getClass().getSimpleName() + ".onStart()");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(getFlag() + getClass().getSimpleName() + ".onHiddenChanged() ,hidden = " + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(getFlag() + getClass().getSimpleName() + ".onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(getFlag() + getClass().getSimpleName() + ".onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(getFlag() + getClass().getSimpleName() + ".onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(getFlag() + getClass().getSimpleName() + ".onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(getFlag() + getClass().getSimpleName() + ".onDetach()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(getFlag() + getClass().getSimpleName() + ".onDestroyView()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(getFlag() + getClass().getSimpleName() + ".onActivityResult()");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(getFlag() + getClass().getSimpleName() + ".setUserVisibleHint()," + "isVisibleToUser=" + isVisibleToUser);
    }

    /**
     * Order of fallbacks: host activity, then super.getContext, then the process-wide context that
     * ContextUtil holds, which BaseApplication initialises at startup.
     */
    @NonNull
    @Override
    public Context getContext() {
        if (getActivity() != null) {
            return getActivity();
        } else if (super.getContext() != null) {
            return super.getContext();
        }
        return ContextUtil.getContext();
    }

    /**
     * Prefix of every lifecycle log line; override it to tag a family of fragments differently.
     */
    protected String getFlag() {
        return "Fragment life => ";
    }

}
