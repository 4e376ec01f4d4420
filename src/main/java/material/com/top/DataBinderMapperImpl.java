/*
 * Data-binding mapper for a module that registers no binding layouts of its own. Its tag-id table
 * and layout-id table are both empty, so getDataBinder returns null and getLayoutId returns 0 for
 * every input. convertBrIdToString knows only id 0. Lookups for bindings in other modules go to
 * the 14 module mappers returned by collectDependencies.
 */
package material.com.top;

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
   * Empty table: get(viewId) yields the default 0 for any id, so the tag checks below can never
   * throw.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);
  public DataBinderMapperImpl() {
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int viewId) {
    // SparseIntArray.get returns 0 for an absent key, so internalId > 0 would mean the layout is
    // registered as needing a tag.
    int internalId = tagRequiredIds.get(viewId);
    if(internalId > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int viewId) {
    // Guards the view[0] access below; a null or empty array returns null before any lookup.
    if(view == null || view.length == 0) {
      return null;
    }
    int internalId = tagRequiredIds.get(viewId);
    if(internalId > 0) {
      // Only the first root view's tag is checked.
      if(view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  @Override
  public String convertBrIdToString(int id) {
    // Returns null for any id except 0.
    String tmpVal = BrIdHolder.brIdNames.get(id);
    return tmpVal;
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 14 matches the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(14);
    result.add(new cn.ol.DataBinderMapperImpl());
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garsario.animation.DataBinderMapperImpl());
    result.add(new com.garsario.data.DataBinderMapperImpl());
    result.add(new com.oz.DataBinderMapperImpl());
    result.add(new com.oz.gameboost.DataBinderMapperImpl());
    result.add(new com.oz.keepalive.DataBinderMapperImpl());
    result.add(new com.oz.libaws.DataBinderMapperImpl());
    result.add(new com.oz.permission.DataBinderMapperImpl());
    result.add(new com.oz.report.DataBinderMapperImpl());
    result.add(new com.oz.screencapture.DataBinderMapperImpl());
    result.add(new com.youth.banner.DataBinderMapperImpl());
    result.add(new material.com.base.DataBinderMapperImpl());
    result.add(new material.com.floating_window.DataBinderMapperImpl());
    return result;
  }
    private static class BrIdHolder {
        /**
         * Id 0 is data binding's "_all" id, used when every property of a bound object changes.
         */
        static final SparseArray<String> brIdNames = new SparseArray<String>(2);
        static {
            brIdNames.put(0, "_all");
        }
    }

    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }
}
