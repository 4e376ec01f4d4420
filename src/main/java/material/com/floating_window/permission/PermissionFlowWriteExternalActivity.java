/*
 * Screen for the storage step. If write access is already granted, it reports success and closes
 * at once; otherwise it asks for write and read storage access under request code 400. The answer,
 * from the permission callback or an activity result, goes to the flow with a type code and to an
 * analytics event, and the screen then finishes.
 */
package material.com.floating_window.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.oz.report.ReportFacade;

import java.util.HashMap;
import java.util.Map;

public class PermissionFlowWriteExternalActivity extends BasePermissionActivity {

  private static final String TAG = PermissionFlowWriteExternalActivity.class.getSimpleName();

  public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, PermissionFlowWriteExternalActivity.class);
    // New task is needed because callers start it from the application context; excluding it from
    // recents keeps it out of that list.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    return intent;
  }


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e(TAG, "onCreate");
    if (hasWritePermission()) {
      Log.d(TAG, "Has Write permissions");
      // Already granted: it reports type 1 with request code -1 and closes without showing the
      // system prompt.
      reportFlow(-1,1);
      finishOnce();
    } else {
      Log.d(TAG, "NO Write permissions");
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 400);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.e(TAG, "result code: " + resultCode + " requstCode:"+requestCode);
    // Only code 400 is handled here; other codes, and results other than OK or canceled, fall
    // through to the plain finish below.
    if (requestCode == 400) {
      if (resultCode == RESULT_OK) {
        Log.d(TAG, "onActivityResult ---GET recorder permissions--Success");
        reportFlow(requestCode,1);
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("state", String.valueOf(1));
        ReportFacade.reportWithParams("perDataCartoonShow", maps);
        finishOnce();
      } else if (resultCode == RESULT_CANCELED) {
        Log.d(TAG, "onActivityResult ---CANCEL recorder permissions--Start");
        reportFlow(requestCode,-2);
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("state", String.valueOf(2));
        ReportFacade.reportWithParams("perDataCartoonShow", maps);

        finishOnce();
        return;
      }
    }

    finishOnce();
  }

  private boolean hasWritePermission() {
    boolean result = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        getPackageName()) == PackageManager.PERMISSION_GRANTED;
    return result;
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    if (requestCode == 400) {
      // Only the first result, write storage, decides the outcome; an empty array from an
      // interrupted request counts as denied and reports -10.
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        this.reportFlow(requestCode,1);
        HashMap<String, Object> param = new HashMap<>();
        param.put("state",String.valueOf(1));
        ReportFacade.reportWithParams("perMemoryClick",param);
      } else {
        this.reportFlow(requestCode,-10);
        HashMap<String, Object> param = new HashMap<>();
        param.put("state",String.valueOf(2));
        ReportFacade.reportWithParams("perMemoryClick",param);
      }
    }
    // Finishes for every request code, so the screen never stays open after a permission answer.
    finishOnce();
  }
}
