/*
 * Asks at runtime for audio recording access under request code 500 and reports the result through
 * reportFlow. If the permission is already held, it reports 1 under code -1 and finishes without
 * asking. The runtime result reports 1 when the first entry is granted and -10 otherwise, then
 * finishes. onActivityResult maps RESULT_OK to 1 and RESULT_CANCELED to -2.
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

public class PermissionRecordActivity extends AbsPermissionActivity {
	private static final String TAG = PermissionRecordActivity.class.getSimpleName();

	private String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestRecordPermission();
	}

	/**
	 * Starts the request only when the permission is missing; the answer arrives in
	 * onRequestPermissionsResult with code 500.
	 */
	private void requestRecordPermission() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			Log.d(TAG, "requestRecordPermission: request get record permission");
			ActivityCompat.requestPermissions(this,
					audioPermissions, 500);
		} else {
			Log.d(TAG, "requestRecordPermission: already get record permission");
			reportFlow(-1, 1);
			finishOnce();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "result code: " + resultCode + " requestCode:"
				+ requestCode);

		// Other request codes and result codes finish without reporting.
		if (requestCode == 500) {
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

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The base class handles the result first. An empty grantResults, as from an interrupted
		// request, is reported as -10.
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);

		Log.d(TAG, "onRequestPermissionsResult: requestCode-->"+requestCode);

		if (requestCode == 500) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				reportFlow(requestCode, 1);
			} else {
				reportFlow(requestCode, -10);
			}
		}
		// Finishes for any request code, including codes other than 500.
		finishOnce();
	}

	/**
	 * NEW_TASK allows a start from a non-activity context; the activity is kept out of recents.
	 */
	public static Intent createRecordActivityIntent(Context context) {
		Intent startMain = new Intent(context,
				PermissionRecordActivity.class);
		startMain
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		return startMain;
	}
}
