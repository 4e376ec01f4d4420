/*
 * Supplies the data binding lookups for this module: creating a binder for a layout id, finding a
 * layout id from a view tag, and naming a binding resource id. It also passes two other modules'
 * mappers back through collectDependencies. Every table here is empty except resource id 0, so
 * both getDataBinder methods end in null and getLayoutId ends in 0.
 */
package com.oz.libaws;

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
   * An empty map from layout id to required tag count. SparseIntArray.get returns 0 for a missing
   * key, so each lookup below takes the null branch.
   */
  private static final SparseIntArray tagRequirements = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int tagRequiredSize = tagRequirements.get(layoutId);
    // A positive count would require the root view to carry a tag. With the empty table this
    // branch is never entered.
    if (tagRequiredSize > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    } else {
      return null;
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return before views[0] is read, so no index exception is thrown.
    if(views == null || views.length == 0) {
      return null;
    }
    int tagRequiredSize = tagRequirements.get(layoutId);
    if (tagRequiredSize > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    } else {
      return null;
    }
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    // An unknown tag maps to 0, the same value returned for a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }
  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get gives null for any id other than 0, which maps to "_all".
    return BrIdHolder.brIds.get(id);
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new material.com.base.DataBinderMapperImpl());
    return result;
  }
  private static class LayoutIdHolder {
    final static HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
  private static class BrIdHolder {
    final static SparseArray<String> brIds = new SparseArray<String>(2);
    static {
      brIds.put(0, "_all");
    }
  }
}
