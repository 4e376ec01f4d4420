package material.com.top.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves an 8 dp gap after each item, where the page background shows as the divider: below it
 * in a vertical list (orientation 1), to its right in a horizontal one (0).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;

    public DividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        this.size = Math.round(context.getResources().getDisplayMetrics().density * 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }
}
