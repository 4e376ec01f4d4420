// Stand-in for the com.chad.library adapter helper (BaseRecyclerViewAdapterHelper), which no
// registry serves: an item that names its own view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
