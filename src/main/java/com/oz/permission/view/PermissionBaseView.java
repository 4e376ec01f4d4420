/*
 * Base for permission guide panels: construction inflates the subclass layout into this
 * RelativeLayout, then has the subclass bind its views.
 */
package com.oz.permission.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class PermissionBaseView extends RelativeLayout {

    protected Context context;

    public PermissionBaseView(Context context) {
        super(context);
        init(context);
    }

    public PermissionBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // initViews runs inside the superclass constructor, before subclass field initializers, so
        // subclass fields assigned there must have no initializer of their own.
        inflate(context, getLayoutRes(), this);
        initViews();
    }

    @LayoutRes
    abstract int getLayoutRes();

    abstract void initViews();

    public abstract void release();

    // 返回true表示上下文不可用（为空、不是Activity或Activity正在结束）
    protected boolean isContextInvalid() {
        return context == null || !(context instanceof Activity) || ((Activity) context).isFinishing();
    }
}
