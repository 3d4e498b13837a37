/* Stand-in for BackgroundLibrary (com.noober.background:core:1.6.5), which no registry serves: a plain View, so layouts can use the type. */
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

public class BLView extends android.view.View {
    public BLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
