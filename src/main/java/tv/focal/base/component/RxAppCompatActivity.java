package tv.focal.base.component;

/**
 * The app's activities bind their Rx streams to their lifecycle through RxLifecycle's activity.
 */
public class RxAppCompatActivity extends com.trello.rxlifecycle3.components.support.RxAppCompatActivity {
}
