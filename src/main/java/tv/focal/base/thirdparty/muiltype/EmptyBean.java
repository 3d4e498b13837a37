/*
 * Describes what an empty or failed list shows: an image resource, a message and whether to offer
 * retry. Field defaults give the plain empty state, and each constructor overrides some of them.
 */
package tv.focal.base.thirdparty.muiltype;

import tv.focal.base.R;

public class EmptyBean {
    public static final int NET_DISCONNECT = 1;
    public static final int REQUEST_FAIL = 2;
    /**
     * 空数据显示资源ID
     */
    private int resId = R.drawable.base_list_empty_view;
    /**
     * 空数据显示内容
     */
    private String content = "当前暂无数据";
    /**
     * 是否显示重试按钮
     */
    private boolean isRetry;

    /**
     * Only this constructor turns retry on; the others leave it false, and no setter changes it.
     */
    public EmptyBean() {
        isRetry = true;
    }


    /**
     * Any other type value keeps the default image and text, with retry off.
     */
    public EmptyBean(int type) {
        if (type == NET_DISCONNECT) {
            resId = R.drawable.base_list_net_disconnect;
            content = "内容加载失败,请检查网络";
            isRetry = false;
        } else if (type == REQUEST_FAIL) {
            resId = R.drawable.base_list_request_fail;
            content = "数据获取失败";
            isRetry = false;
        }
    }

    public EmptyBean(int resId, String content) {
        this.resId = resId;
        this.content = content;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRetry() {
        return isRetry;
    }

}
