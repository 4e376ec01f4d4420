/*
 * Maps layouts to data binding classes and binding ids to names for this module, and passes
 * lookups on to the mappers of five other modules. Its tables hold almost nothing. No layout is
 * marked as needing a tag, and no layout name has an id, so both getDataBinder overloads return
 * null and getLayoutId returns 0. Only binding id 0 has a name. Each lookup reads the static
 * tables held in the nested holder classes.
 */
package com.garsario.animation;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Empty, so get returns 0 for every layout id and the tag check is never reached.
     */
    private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Only layouts listed in tagRequiredIds would need a tag on the root view; every other
        // layout falls through to null.
        if(tagRequiredIds.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        // A null or empty array gives null before the first element is read.
        if(view == null || view.length == 0) {
            return null;
        } else {
            if (tagRequiredIds.get(layoutId) > 0) {
                if (view[0].getTag() == null) {
                    throw new RuntimeException("view must have a tag");
                }
            } else {
                return null;
            }
            return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        if(tag == null) {
            return 0;
        }
        // A tag that is not in the map gives 0, the value meaning no layout.
        Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Gives "_all" for id 0 and null for any other id, since SparseArray.get returns null for
        // a missing key.
        String tmpVal = BrIds.brIdMap.get(id);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Builds a new list on each call with one mapper per listed module, so their bindings can
        // be looked up too.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.garsario.data.DataBinderMapperImpl());
        result.add(new com.oz.libscreenlocation.DataBinderMapperImpl());
        result.add(new com.oz.report.DataBinderMapperImpl());
        result.add(new material.com.base.DataBinderMapperImpl());
        return result;
    }

    private static class BrIds {
        static final SparseArray<String> brIdMap = new SparseArray<String>(2);
        static {
            brIdMap.put(0, "_all");
        }
    }

    private static class LayoutIds {
        static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
    }
}
