/*
 * Resolves the data-binding classes for the two message-centre layouts. A resource layout id is
 * first turned into a small internal constant through a sparse lookup table. The inflated root's
 * tag is then checked before the binding is built. getLayoutId works the other way, from a tag to
 * the resource id.
 */
package tv.focal;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.focal.databinding.FragmentMessageCenterBinding;
import tv.focal.databinding.ItemMessageCenterBinding;

/** Maps the app module's binding layouts (the message centre's) to their binding classes. */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTMESSAGECENTER = 1;
  private static final int LAYOUT_ITEMMESSAGECENTER = 2;

  /**
   * Filled once in the static block. SparseIntArray.get returns 0 for an id that was never put in,
   * which matches no case and falls to default, so unknown layouts give null.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message_center, LAYOUT_FRAGMENTMESSAGECENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_center, LAYOUT_ITEMMESSAGECENTER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    switch (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId)) {
      case LAYOUT_FRAGMENTMESSAGECENTER:
        // The root's tag must name this exact layout with the _0 suffix. Any other tag, null
        // included, throws instead of binding a view of the wrong shape.
        if ("layout/fragment_message_center_0".equals(view.getTag())) {
          return new FragmentMessageCenterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_message_center is invalid. Received: " + view.getTag());
      case LAYOUT_ITEMMESSAGECENTER:
        if ("layout/item_message_center_0".equals(view.getTag())) {
          return new ItemMessageCenterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_message_center is invalid. Received: " + view.getTag());
      default:
        return null;
    }
  }

  /**
   * No multi-root layout is mapped here, so this always returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/fragment_message_center_0".equals(tag)) {
      return R.layout.fragment_message_center;
    }
    // Unknown tags and a null tag give 0 rather than a resource id.
    return "layout/item_message_center_0".equals(tag) ? R.layout.item_message_center : 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // BR ids are never turned into names here; this always returns null.
    return null;
  }
}
