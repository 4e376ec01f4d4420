/*
 * Concrete inspector with advanced mode off, so construction skips supply data and image
 * preloading, and the floating window gets no groups, infos or marker listener.
 */
package com.oz.screencapture.inspect;

import android.content.Context;

public class BasicInspector extends BaseInspector {

    public static class BasicInspectorBuilder extends com.oz.screencapture.inspect.BaseInspector.BaseInspectorBuilder {
        public BasicInspectorBuilder(Context context) {
            super(context);
        }

        @Override
        public BaseInspector build() {
            return createInspector();
        }

        /**
         * Typed factory that build delegates to, returning the concrete class.
         */
        public BasicInspector createInspector() {
            return new BasicInspector(this);
        }
    }

    public BasicInspector(BasicInspectorBuilder builder) {
        super(builder);
    }

    @Override
    public boolean isAdvancedMode() {
        return false;
    }
}
