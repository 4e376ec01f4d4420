/*
 * Supplies the data-binding lookups for this module and names the binding mappers of the other
 * packages it depends on. Its lookup tables are nearly empty. Both getDataBinder overloads
 * therefore return null, and they can throw only when a view has no tag and its layout is marked
 * as needing one. getLayoutId yields 0 for every tag, convertBrIdToString knows only id 0, and
 * collectDependencies builds eight other mapper instances on each call.
 */
package material.com.floating_window;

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
   * The table is empty, so get returns its default of 0 for every layoutId, and neither
   * getDataBinder overload reaches its tag check.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = tagRequiredIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which would otherwise throw an
    // index or null error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = tagRequiredIds.get(layoutId);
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
    if(tag == null) {
      return 0;
    }
    // layoutIds is never filled, so the lookup gives null and the method returns 0 for every
    // non-null tag.
    final Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is mapped, to "_all". SparseArray.get returns null for any other id.
    String tmpVal = BrIdHolder.brNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 8 matches the eight mappers added below. New instances are created on every
    // call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garsario.data.DataBinderMapperImpl());
    result.add(new com.oz.DataBinderMapperImpl());
    result.add(new com.oz.libscreenlocation.DataBinderMapperImpl());
    result.add(new com.oz.permission.DataBinderMapperImpl());
    result.add(new com.oz.report.DataBinderMapperImpl());
    result.add(new gamera.oz.com.libmediaprocess.DataBinderMapperImpl());
    result.add(new material.com.base.DataBinderMapperImpl());
    return result;
  }

  /**
   * By Java class-initialization rules, this holder is initialized, and id 0 is filled, on the
   * first access to brNames.
   */
  private static class BrIdHolder {
    static final SparseArray<String> brNames = new SparseArray<String>(2);
    static {
      brNames.put(0, "_all");
    }
  }

  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
