/*
 * Turns a layout id and its root view into the generated binding of this module. The static tables
 * map each layout to a small local number. The root's tag must name the expected layout variant,
 * or the call throws. Layouts outside these tables return null, so the data binding runtime can
 * try the mappers listed by collectDependencies(). getLayoutId() and convertBrIdToString() answer
 * the reverse lookups from the nested tables.
 */
package tv.focal.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.focal.base.databinding.DialogFragmentUpgradeNewVersionBindingImpl;
import tv.focal.base.databinding.IncludeToolbarBindingBindingImpl;

/**
 * Maps this module's layouts to their binding classes and delegates other layouts to the
 * dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and 0
   * therefore has to mean "not in this module".
   */
  private static final int LAYOUT_DIALOGFRAGMENTUPGRADENEWVERSION = 1;

  private static final int LAYOUT_INCLUDETOOLBARBINDING = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_upgrade_new_version, LAYOUT_DIALOGFRAGMENTUPGRADENEWVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_toolbar_binding, LAYOUT_INCLUDETOOLBARBINDING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.include_toolbar_binding maps to 2, and an id that is not in the table
    // gives 0, which skips to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Binding roots carry a tag naming their layout, and a known layout whose root has no tag is
      // rejected.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGFRAGMENTUPGRADENEWVERSION: {
          // The "_0" suffix names the first variant of the layout; a root carrying any other tag
          // string throws instead of binding.
          if ("layout/dialog_fragment_upgrade_new_version_0".equals(tag)) {
            return new DialogFragmentUpgradeNewVersionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_upgrade_new_version is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDETOOLBARBINDING: {
          if ("layout/include_toolbar_binding_0".equals(tag)) {
            return new IncludeToolbarBindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_toolbar_binding is invalid. Received: " + tag);
        }
      }
    }
    // A null result makes the data binding runtime go on to the dependency mappers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has several roots.
    if(views == null || views.length == 0) {
      return null;
    }
    // A known layout still throws when its first root has no tag, but no binding is ever built
    // here for several roots.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, as a null tag does.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 or 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Layouts and variable ids that this module does not know are looked up in the base adapters
    // mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/dialog_fragment_upgrade_new_version_0", R.layout.dialog_fragment_upgrade_new_version);
      sKeys.put("layout/include_toolbar_binding_0", R.layout.include_toolbar_binding);
    }
  }
}
