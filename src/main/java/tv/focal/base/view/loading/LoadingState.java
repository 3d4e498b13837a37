/*
 * Loading states of a list, each carrying the text that LoadingItemView shows for it.
 */
package tv.focal.base.view.loading;

public enum LoadingState {
    NORMAL(""),
    LOADING("正在加载..."),
    ERROR("加载失败,点击重新加载"),
    LOADING_END("全部数据加载完毕"),
    REFRESH("刷新中");

    LoadingState(String text) {
        mText = text;
    }

    private String mText;

    public String getText() {
        return mText;
    }


}
