/*
 * Keeps a static map from layout id to provider, created on the first put; get returns null before
 * any put or for unknown ids.
 */
package tv.focal.base.loadview;

import android.util.SparseArray;

class LayoutStore {

    private static SparseArray<ILayoutProvider> providers;

    static void put(int layoutId, ILayoutProvider provider) {
        if (null == providers) {
            providers = new SparseArray<ILayoutProvider>();
        }
        providers.put(layoutId, provider);
    }

    static ILayoutProvider get(int layoutId) {
        if (null != providers) {
            return providers.get(layoutId);
        }
        return null;
    }
}
