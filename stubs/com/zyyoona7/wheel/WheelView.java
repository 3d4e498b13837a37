/*
 * Stand-in for WheelView (com.zyyoona7:wheelview:1.0.7), which no registry serves: a view that
 * keeps its items and the selected position (the first item until changed); it draws nothing.
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private final List<Object> mDataList = new ArrayList<>();
    private int mSelectedItemPosition;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<?> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        if (mSelectedItemPosition >= mDataList.size()) {
            mSelectedItemPosition = 0;
        }
    }

    /** Null while the wheel has no items. */
    public Object getSelectedItemData() {
        return mSelectedItemPosition < mDataList.size() ? mDataList.get(mSelectedItemPosition) : null;
    }

    /**
     * Only setData moves it, back to 0, because nothing here scrolls the wheel, unlike the
     * library's, which the user turns.
     */
    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }
}
