/*
 * Guide panel for the floating-window permission. It inflates a fixed layout and swaps the title
 * string when RomUtils.isXiaomi() is true; release has nothing to tear down.
 */
package com.oz.permission.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.oz.permission.R;
import com.oz.permission.device.RomUtils;

public class PermissionFloatWindowView extends PermissionBaseView {

    public PermissionFloatWindowView(Context context) {
        super(context);
    }

    public PermissionFloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initViews() {
        TextView mTitleTxt = findViewById(R.id.permission_guide_float_title);
        if (RomUtils.isXiaomi()) {
            mTitleTxt.setText(R.string.permission_guide_float_title_xiaomi);
        }
    }

    @Override
    public void release() {

    }

    @Override
    int getLayoutRes() {
        return R.layout.permission_flow_float_layout;
    }
}
