/*
 * Returns the network operator's display name from the telephony system service.
 */
package com.oz.reporter.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class OperatorUtil {

    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }
}
