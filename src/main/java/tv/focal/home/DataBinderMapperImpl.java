/*
 * Maps this module's layout ids and view tags to binding classes for the data-binding runtime.
 * getDataBinder turns a resource layout id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds
 * FragmentOnlineAudienceBindingImpl. getLayoutId goes the other way, from tag to resource id.
 * collectDependencies lists the mappers of other modules so that layouts not known here can be
 * resolved there.
 */
package tv.focal.home;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.focal.home.databinding.FragmentOnlineAudienceBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of this module's.
   */
  private static final int LAYOUT_FRAGMENTONLINEAUDIENCE = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_online_audience, LAYOUT_FRAGMENTONLINEAUDIENCE);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0, which skips the switch and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTONLINEAUDIENCE: {
          // A non-null tag that differs from this exact string throws instead of falling back to
          // null.
          if ("layout/fragment_online_audience_0".equals(tag)) {
            return new FragmentOnlineAudienceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_online_audience is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked: a missing tag throws, and otherwise the method ends
      // in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both map to 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id not registered in InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new tv.focal.base.DataBinderMapperImpl());
    result.add(new tv.focal.interact.DataBinderMapperImpl());
    result.add(new tv.focal.profile.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fragment_online_audience_0", R.layout.fragment_online_audience);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
      sKeys.put(2, "toolbar");
    }
  }

}
