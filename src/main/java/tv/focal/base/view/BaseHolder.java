/*
 * Base RecyclerView holder that keeps its root view and context for subclasses, which look up
 * children through findView and render one item of type T in updateData.
 */
package tv.focal.base.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder 基类
 */
@SuppressWarnings("unused")
@Deprecated
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public View itemView;
    private Context context;

    /**
     * 必须保留itemView的构造方法
     *
     * @param itemView
     */
    public BaseHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.context = itemView.getContext();
    }

    /**
     * 获得上下文
     */
    protected Context getContext() {
        return context;
    }

    /**
     * 返回 BaseHolder 的根控件
     */
    @SuppressWarnings("WeakerAccess")
    protected View getRoot() {
        return itemView;
    }


    /**
     * 查找子控件
     *
     * @param id 控件ID
     */
    protected <T extends View> T findView(@IdRes int id) {
        // This method's T shadows the class's item type and is inferred from the caller's
        // variable, so a mismatched type fails with ClassCastException at the call site.
        return itemView.findViewById(id);
    }


    /**
     * 更新View
     * @param data 内容
     */
    protected abstract void updateData(T data);
}
