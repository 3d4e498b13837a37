/*
 * Holds a root view and looks up the channel-number and QR-code card views from it on each call,
 * without caching them. init creates a CompositeDisposable and release disposes it, so init must
 * run before release.
 */
package tv.focal.channel.delegate;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;

import tv.focal.channel.R;

public class ContentViews {
    private View mRootView;
    private CompositeDisposable mDisposable;

    public ContentViews(FragmentActivity activity, View rootView) {
        mRootView = rootView;
    }

    public void init() {
        mDisposable = new CompositeDisposable();
    }

    public void release() {
        mDisposable.dispose();
    }

    public CardView getChannelNumberCardView() {
        return mRootView.findViewById(R.id.channel_number_cardview);
    }

    public CardView getChannelQRCodeCardView() {
        return mRootView.findViewById(R.id.channel_qrcode_cardview);
    }
}
