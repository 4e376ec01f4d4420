/*
 * Sends the user to the system usage-access settings screen, starts a guide animation 500 ms later
 * and, inside a flow on devices that need it, asks PermissionFlowService after 1500 ms to poll.
 * Results are checked with PermissionChecker.hasUsageAccess and reported under code 300: 1 when
 * access is held, -1 when access is still missing after OK or a runtime result, and -2 when
 * cancelled. finishOnce marks polling stopped and sends the stop intent. Each resume writes false
 * under usageRequestKey in PermissionFlowPrefs.
 */
package com.oz.permission.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garsario.animation.activity.PermissionUseageGuideActivity;
import com.oz.permission.device.PermissionChecker;
import com.oz.permission.service.PermissionFlowService;
import com.oz.report.ReportFacade;

import material.com.base.app.BaseApplication;
import material.com.base.util.PermissionFlowPrefs;

/**
 * 使用统计权限弹框逻辑
 */

public class PermissionFlowUsageActivity extends AbsPermissionActivity {

	private static final String TAG = PermissionFlowUsageActivity.class
			.getSimpleName();
	/**
	 * Preference key that onResume sets to false each time the activity comes to the foreground.
	 */
	public static String usageRequestKey = "pf_add_usage_permission_request";

	/**
	 * NEW_TASK allows a start from a non-activity context; the activity is kept out of recents.
	 */
	public static Intent createUsageActivityIntent(Context context) {
		Intent startMain = new Intent(context, PermissionFlowUsageActivity.class);
		startMain
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		return startMain;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e(TAG, "onCreate"+"--"+"REQUEST_PERMISSIONS_USAGE_ACCESS");
		// If access is already held, it reports success and finishes without opening settings.
		if (PermissionChecker.hasUsageAccess(this)) {
			Log.d(TAG, "REQUEST_PERMISSIONS_USAGE_ACCESS----"+"Has usageAccess permissions");
			reportFlow(300, 1);
			finishOnce();
		} else {
			Log.d(TAG, "No usageAccess permissions");
			openUsageAccessSettings();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = PermissionUseageGuideActivity
							.createIntent(BaseApplication.getInstance());
					intent.putExtra("inflow", inflow);
					BaseApplication.getInstance().startActivity(intent);
					ReportFacade.report("perDataCartoonShow");
				}
			}, 500);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// usageCheckStopped is set by finishOnce, so polling does not start if the
					// activity has already finished within the 1500 ms.
					if(!usageCheckStopped && PermissionChecker.needsPermissionPolling()){
						sendUsageCheckIntent("permission_usage_check");
					}
				}
			}, 1500);
		}
	}

	/**
	 * Declared after onCreate, but field initialisers run at construction, so it is set before
	 * onCreate posts to it.
	 */
	Handler handler = new Handler();

	private boolean usageCheckStopped;

	void sendUsageCheckIntent(String action){
		Log.d(TAG,"pUsageCheck：："+action);
		// Outside a flow no service intent is sent, for start or stop.
		if(inflow){
			Intent oIntent = new Intent(action);
			oIntent.setClass(this, PermissionFlowService.class);
			oIntent.putExtra("permission_name", flowItem.name);
			startService(oIntent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the settings screen.
		PermissionFlowPrefs.putBoolean(BaseApplication.getInstance(),
				usageRequestKey, false);
		

	}

	private void openUsageAccessSettings() {
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		try {
			// 300 is the request code that both result callbacks match on.
			startActivityForResult(intent,
					300);
		} catch (Exception ec) {

		}
	}

	@Override
	protected boolean finishOnce() {
		// Set before the stop intent so a pending 1500 ms task sees it and skips polling.
		usageCheckStopped = true;
		if(PermissionChecker.needsPermissionPolling()){
			sendUsageCheckIntent("permission_usage_check_stop");
		}
		return super.finishOnce();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "REQUEST_PERMISSIONS_USAGE_ACCESS result code: " + resultCode);
		
		if (requestCode == 300) {
			if(PermissionChecker.needsPermissionPolling()){
				sendUsageCheckIntent("permission_usage_check_stop");
			}
			// RESULT_OK does not prove access was granted, so it is re-checked. A cancel is
			// reported as -2 without a re-check.
			if (resultCode == RESULT_OK) {
				if (!PermissionChecker.hasUsageAccess(this)) {
					reportFlow(requestCode, -1);
				} else {
					reportFlow(requestCode,
							1);
				}
				Log.d(TAG, "onActivityResult ---"
						+ "REQUEST_PERMISSIONS_USAGE_ACCESS" + "--" + "ok");
				finishOnce();
			} else if (resultCode == RESULT_CANCELED) {
				Log.d(TAG, "onActivityResult ---"
						+ "REQUEST_PERMISSIONS_USAGE_ACCESS" + "---"
						+ "CANCEL");
				reportFlow(requestCode, -2);
				finishOnce();
				// Returns so the finishOnce below is not called a second time.
				return;
			} 
		}
		// Other request codes and result codes finish without reporting.
		finishOnce();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only code 300 is handled, and access is re-checked rather than read from grantResults.
		// Other codes neither report nor finish.
		switch (requestCode) {
		case 300:
			if(PermissionChecker.needsPermissionPolling()){
				sendUsageCheckIntent("permission_overlayer_check_stop");
			}
			if (PermissionChecker.hasUsageAccess(this)) {
				Log.d(TAG, "onRequestPermissionsResult -"+"---"+"REQUEST_PERMISSIONS_USAGE_ACCESS"+"---"+"OK");
				reportFlow(requestCode, 1);
				finishOnce();
			} else {
				Log.d(TAG, "onRequestPermissionsResult --"+"REQUEST_PERMISSIONS_USAGE_ACCESS"+"----"+"FAILED");
				reportFlow(requestCode, -1);
				finishOnce();
			}
			break;
		}
	}

}
