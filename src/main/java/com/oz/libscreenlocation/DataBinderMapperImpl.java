/*
 * Maps data-binding layouts and binding ids for this module and chains to three other modules'
 * mappers. No layouts are registered here, so both getDataBinder overloads return null,
 * getLayoutId returns 0 for any tag, and only binding id 0 resolves to a name. Actual bindings
 * come only from the mappers that collectDependencies returns.
 */
package com.oz.libscreenlocation;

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

  private static class BrIds {
    static final SparseArray<String> brIds = new SparseArray<String>(2);
    static {
      brIds.put(0, "_all");
    }
  }

  private static class LayoutIds {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  /**
   * This table is empty, so get returns 0 for every layout id and the tag checks below never
   * throw.
   */
  private static final SparseIntArray tagRequired = new SparseIntArray(0);
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutresID) {
    if(tagRequired.get(layoutresID) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutresID) {
    // Only the first view's tag is checked, and a null or empty array skips the check.
    if(views != null && views.length != 0 && tagRequired.get(layoutresID) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag missing from the empty table both yield 0.
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get returns null for any id other than 0.
    return BrIds.brIds.get(id);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each listed mapper is created fresh on every call.
    final List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.oz.libaws.DataBinderMapperImpl());
    result.add(new material.com.base.DataBinderMapperImpl());
    return result;
  }
}
