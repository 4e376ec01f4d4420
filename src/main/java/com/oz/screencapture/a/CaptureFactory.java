/*
 * Picks and builds the inspector for a package name, pairing each of the two known game packages
 * with its strategy and sending any other package to a basic inspector with no strategy.
 */
package com.oz.screencapture.a;

import android.content.Context;
import android.os.Handler;

import com.oz.screencapture.inspect.BaseInspector;
import com.oz.screencapture.inspect.BasicInspector;
import com.oz.screencapture.inspect.GameStateInspector;
import com.oz.screencapture.inspect.StrategyInspector;
import com.oz.screencapture.detect.strategy.base.FortniteStrategy;
import com.oz.screencapture.detect.strategy.base.PubgStrategy;

/**
 * Desc : 截图检测工厂
 */
public class CaptureFactory {


    /**
     * The caller's handler goes to whichever builder runs.
     */
    public static BaseInspector createCapture(Context appContext, String currentPkg, Handler handler) {
        BaseInspector curr = null;
        // Switching on a String throws NullPointerException when currentPkg is null.
        switch (currentPkg) {
            case "com.epicgames.fortnite":
                curr = new StrategyInspector.StrategyBuilder(appContext)
                .setPkg("com.epicgames.fortnite")
                        .setDelegate(new FortniteStrategy(appContext,"com.epicgames.fortnite"))
                        .setHandler(handler)
                        .build();
                break;
            case "com.tencent.ig":
            // This package gets the same inspector as "com.tencent.ig", with that package name and
            // strategy, not its own.
            case "cn.jzvd.demo":
                curr = new GameStateInspector.GameStateBuilder(appContext)
                        .setPkg("com.tencent.ig")
                        .setDelegate(new PubgStrategy(appContext,"com.tencent.ig"))
                        .setHandler(handler)
                        .build();
                break;
            // Only this branch passes the caller's package name through unchanged.
            default:
                curr = new BasicInspector.BasicInspectorBuilder(appContext)
                        .setPkg(currentPkg)
                        .setHandler(handler)
                        .build();
        }
        return curr;
    }


}
