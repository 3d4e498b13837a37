/*
 * Base for login screens that fixes the setup order: initArguments runs on attach, then
 * onCreateView inflates layoutId(), calls both initView overloads and finally setListeners.
 */
package tv.focal.profile.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.focal.base.component.BaseFragment;

public abstract class BaseLoginFragment extends BaseFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Subclasses supply only the layout; every hook defaults to a no-op, so they override just
        // what they need, and views already exist when setListeners runs.
        View view = inflater.inflate(layoutId(), container,false);
        initView(view);
        initView(view, savedInstanceState);
        setListeners();
        return view;
    }

    protected  void initArguments(){}

    protected abstract int layoutId();

    protected void initView(View view, Bundle savedInstanceState){}

    protected void initView(View view){}

    protected void setListeners(){}

}
