/* Stand-in for the mapper the data binding compiler generates into androidx.databinding for the
 * app (databinding-runtime 3.5.0 is not served, and the compiler is not run): it merges the
 * modules' generated mappers (tv.focal.*.DataBinderMapperImpl) and, through collectDependencies,
 * the mappers they depend on, and asks each in turn. */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class DataBinderMapperImpl extends DataBinderMapper {
    private final List<DataBinderMapper> mMappers = new ArrayList<>();

    /** The modules' mappers, found by name: one whose module is held out of the build is skipped. */
    private static final String[] MODULE_MAPPERS = {
            "tv.focal.DataBinderMapperImpl",
            "tv.focal.base.DataBinderMapperImpl",
            "tv.focal.home.DataBinderMapperImpl",
            "tv.focal.interact.DataBinderMapperImpl",
            "tv.focal.profile.DataBinderMapperImpl",
    };

    /**
     * The generated mapper for an app constructs each module's mapper directly with new, so every
     * one must exist when the app is built; this one loads them by name and silently skips any
     * that cannot be loaded.
     */
    DataBinderMapperImpl() {
        for (String name : MODULE_MAPPERS) {
            try {
                addMapper((DataBinderMapper) Class.forName(name).newInstance());
            } catch (ReflectiveOperationException e) {
                // not built
            }
        }
    }

    private void addMapper(DataBinderMapper mapper) {
        for (DataBinderMapper known : mMappers) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        mMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(dependency);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mMappers) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mMappers) {
            String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }
}
