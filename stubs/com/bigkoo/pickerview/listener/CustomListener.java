/* Stand-in for Android-PickerView (com.contrarywind:Android-PickerView:4.1.9), which no registry serves. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
