/*
 * Keeps the number of tip dialogs shown and the time of the last one in stored preferences through
 * PreferenceUtils, so the limit checks can read them.
 */
package material.com.top.service.pubg;

import android.content.Context;

import material.com.base.util.PreferenceUtils;

public class PubgDialogStats {
    private Context appContext;
    // 记录弹窗次数
    private static final String KEY_DIALOG_COUNT = "key_pubg_dialog_count";
    // 记录最近一次弹窗的事件戳
    private static final String KEY_DIALOG_LAST_TIME_STAMP = "key_pubg_dialog_last_timestamp";

    PubgDialogStats(Context context) {
        // Only the application context is kept, so holding this object does not hold on to a
        // service or activity.
        appContext = context.getApplicationContext();
    }

    /**
     * 记录弹窗次数和弹窗的时间戳
     */
    public void recordDialogShown() {
        PreferenceUtils.put(appContext, KEY_DIALOG_LAST_TIME_STAMP, System.currentTimeMillis());
        // Reads the current count and writes it back plus one; with no stored value the first call
        // stores 1.
        PreferenceUtils.put(appContext, KEY_DIALOG_COUNT, getDialogCount() + 1);
    }

    /**
     * 上次弹窗的时间戳
     * @return 时间戳
     */
    public long getLastDialogTime() {
        return PreferenceUtils.get(appContext, KEY_DIALOG_LAST_TIME_STAMP, 0l);
    }

    /**
     * 获取当前弹窗次数的总量
     * @return 弹窗次数的总量
     */
    public int getDialogCount() {
        return PreferenceUtils.get(appContext, KEY_DIALOG_COUNT, 0);
    }
}
