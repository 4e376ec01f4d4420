/*
 * Data binding mapper for this module that binds no layouts itself. Its lookup tables are empty or
 * hold only the "_all" id, so both getDataBinder overloads return null and getLayoutId returns 0.
 * collectDependencies hands back the mappers of five other modules, which the data binding library
 * consults for layouts and ids this mapper does not know.
 */
package com.garsario.capture_uploader;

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
     * Empty map from layout id to tag count, so get returns 0 for every key and the tag checks
     * below never run.
     */
    private static final SparseIntArray viewIdTags;

    static {
        viewIdTags = new SparseIntArray(0);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
                                         int layoutId) {
        if (viewIdTags.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component,
                                         View[] view, int layoutId) {
        // A null or empty view array returns null before view[0] is read.
        if (view == null || view.length == 0) {
            return null;
        }
        if (viewIdTags.get(layoutId) > 0) {
            if (view[0].getTag() == null) {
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
        // layoutIds is empty, so any non-null tag also yields 0.
        Integer tmpVal = LayoutIds.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Id 0 maps to "_all" and every other id returns null.
        String tmpVal = BrIds.brIds.get(id);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(5);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.oz.DataBinderMapperImpl());
        result.add(new com.oz.libaws.DataBinderMapperImpl());
        result.add(new com.oz.report.DataBinderMapperImpl());
        result.add(new material.com.base.DataBinderMapperImpl());
        return result;
    }

    private static class BrIds {
        static final SparseArray<String> brIds = new SparseArray<>(2);

        static {
            brIds.put(0, "_all");
        }
    }

    private static class LayoutIds {
        static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }
}
