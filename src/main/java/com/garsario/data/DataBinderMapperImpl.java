/*
 * Maps layouts and binding ids to data binding classes for a module that registers no bound
 * layouts of its own. Both layout tables are empty, so every layout request yields null or 0, and
 * the binding-id table knows only id 0. collectDependencies returns four mappers of other modules,
 * so lookups can go on to them.
 */
package com.garsario.data;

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
   * Empty table, and SparseIntArray.get returns 0 for a missing key, so the > 0 checks below do
   * not pass and both getDataBinder methods return null.
   */
  private static final SparseIntArray viewTagIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (viewTagIds.get(layoutId) > 0) {     if (view.getTag() == null) { throw new RuntimeException("view must have a tag"); } } else {
      return null;
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty view array returns null before index 0 is read.
    if(view == null || view.length == 0) {
      return null;
    }
        if (viewTagIds.get(layoutId) > 0) {     if (view[0].getTag() == null) { throw new RuntimeException("view must have a tag"); } } else {
      return null;
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // A tag that is not in the empty layoutIds map yields 0, the same value returned for a null
    // tag.
    Integer tmpVal = LayoutIds.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  /**
   * Id 0 maps to '_all'. For any other id, SparseArray.get returns null.
   */
  @Override
  public String convertBrIdToString(int localId) { return BrIdNames.brNames.get(localId); }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 4 matches the four mappers added below.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.oz.DataBinderMapperImpl());
    result.add(new com.oz.report.DataBinderMapperImpl());
    result.add(new material.com.base.DataBinderMapperImpl());
    return result;
  }
  private static class LayoutIds {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
  private static class BrIdNames {
    static final SparseArray<String> brNames = new SparseArray<String>(2);
    static {
      brNames.put(0, "_all");
    }
  }
}
