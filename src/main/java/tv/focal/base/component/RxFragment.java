package tv.focal.base.component;

/**
 * The app's fragments bind their Rx streams to their lifecycle through RxLifecycle's fragment.
 */
public class RxFragment extends com.trello.rxlifecycle3.components.support.RxFragment {
}
