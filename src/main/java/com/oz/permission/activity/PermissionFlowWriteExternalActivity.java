/*
 * Asks at runtime for external storage write and read access under request code 400 and reports
 * the outcome through reportFlow. If write access is already held, it reports 1 under code -1 and
 * finishes at once. The runtime result reports 1 when the first entry, which is write access, is
 * granted and -10 otherwise. Every runtime result then finishes.
 */
package com.oz.permission.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

/**
 * 读写SD卡权限弹框逻辑
 */

public class PermissionFlowWriteExternalActivity extends AbsPermissionActivity {

	private static final String TAG = PermissionFlowWriteExternalActivity.class
			.getSimpleName();

	/**
	 * NEW_TASK allows a start from a non-activity context; the activity is kept out of recents.
	 */
	public static Intent createWriteExternalActivityIntent(Context context) {
		Intent startMain = new Intent(context,
				PermissionFlowWriteExternalActivity.class);
		startMain
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		return startMain;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e(TAG, "onCreate");
		if (hasWriteStoragePermission()) {
			Log.d(TAG, "Has Write permissions");
			reportFlow(-1, 1);
			finishOnce();
		} else {
			Log.d(TAG, "NO Write permissions");
			// Both permissions are asked for in one request; the answer arrives in
			// onRequestPermissionsResult with code 400.
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE },
					400);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "result code: " + resultCode + " requstCode:"
				+ requestCode);

		// RESULT_OK is reported as 1 and RESULT_CANCELED as -2. Other codes finish without a
		// report.
		if (requestCode == 400) {
			if (resultCode == RESULT_OK) {
				Log.d(TAG, "onActivityResult ---" + "GET recorder permissions"
						+ "--" + "Success");
				reportFlow(requestCode, 1);
				finishOnce();
			} else if (resultCode == RESULT_CANCELED) {
				Log.d(TAG, "onActivityResult ---" + "CANCEL recorder permissions"
						+ "--" + "Start");
				reportFlow(requestCode, -2);
				finishOnce();
				return;
			}
		}
		finishOnce();
	}

	/**
	 * Checks only write access, so held write access skips the request even when read access is
	 * missing.
	 */
	private boolean hasWriteStoragePermission() {
		return (getPackageManager().checkPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 400) {
			// Only the first entry (write) decides. An empty array, as from an interrupted
			// request, is reported as -10.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				reportFlow(requestCode, 1);
			} else {
				reportFlow(requestCode, -10);
			}
		}
		// Finishes for any request code, including codes other than 400.
		finishOnce();
	}

}
