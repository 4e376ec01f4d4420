/*
 * Shows the system screen-capture consent dialog as soon as the activity is created, hands the
 * outcome to CaptureManager, then closes. An approval passes the result Intent, a cancel passes
 * null, and any other result code is not forwarded.
 */
package com.oz.libscreenlocation;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

public class RequireCaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCapture();
    }

    private void requestCapture() {
        // 101 is the request code that onActivityResult matches against.
        startActivityForResult(getProjectionManager().createScreenCaptureIntent(),
                101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // The application context is passed rather than this activity, which is about to
                // finish.
                CaptureManager.getInstance().onResult(getApplicationContext(), data);
            } else if (resultCode == RESULT_CANCELED) {
                CaptureManager.getInstance().onResult(getApplicationContext(), null);
            }
        }
        // Runs for every result, including other request codes, so the activity never outlives the
        // dialog.
        finish();
    }

    private MediaProjectionManager getProjectionManager() {
        return (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
    }

}
