/* Stand-in for BackgroundLibrary (com.noober.background:core:1.6.5), which no registry serves: a plain Button, so layouts can use the type. */
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

public class BLButton extends android.widget.Button {
    public BLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
