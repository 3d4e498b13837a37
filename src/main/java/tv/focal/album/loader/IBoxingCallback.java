package tv.focal.album.loader;

/**
 * @Description 控件加载 callback
 */
public interface IBoxingCallback {

    /**
     * Passed to IBoxingMediaLoader.displayRaw to report how the load ended.
     */
    void onSuccess();

    void onFail(Throwable t);
}
