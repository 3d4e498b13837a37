/*
 * Stand-in for linear-layout-manager 0.5 (org.solovyev.android.views:linear-layout-manager), which
 * no registry serves as a jar: androidx's LinearLayoutManager under the old name.
 */
package org.solovyev.android.views.llm;

import android.content.Context;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    /**
     * Adds none of the library's wrap_content measuring.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
