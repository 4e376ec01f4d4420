/*
 * Requests the draw-over-other-apps permission, starts a guide animation 300 ms later and, where
 * the device needs polling, asks PermissionFlowService after 1500 ms to watch for the grant. The
 * result comes back through onActivityResult or onRequestPermissionsResult. Both stop the polling
 * and pass unclear outcomes to handleOverlayResult, which re-checks through PermissionManager and,
 * where PermissionChecker allows it, tests the permission by adding a 2x2 system window. Inside a
 * flow (inflow), the activity also watches PermissionManager's state LiveData and finishes when an
 * overlay state with request code 1 arrives. Outcomes end in finishOnce, which sends the
 * stop-polling intent first.
 */
package com.oz.permission.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsario.animation.activity.PermissionGuideActivity;
import com.oz.permission.device.PermissionChecker;
import com.oz.permission.device.PermissionRequestHelper;
import com.oz.permission.device.RomUtils;
import com.oz.permission.device.WindowUtils;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;
import com.oz.permission.service.PermissionFlowService;
import com.oz.report.ReportFacade;

import material.com.base.app.BaseApplication;
import material.com.base.util.DeviceUtil;

public class PermissionFlowOverlayActivity extends AbsPermissionActivity {

	private static final String TAG = PermissionFlowOverlayActivity.class
			.getSimpleName();
	private WindowManager windowManager;
	private TextView overlayView;
	/**
	 * Created during field initialisation, so it posts to the looper of the thread that builds the
	 * activity; it carries the delayed guide and polling tasks.
	 */
	Handler mHandler = new Handler();
	/**
	 * Set before addView and cleared when adding fails or the view is removed, so a repeated probe
	 * returns true without adding a second window.
	 */
	volatile boolean overlayViewAdded = false;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen, and the exclude flag
	 * keeps it out of the recents list.
	 */
	public static Intent createOverlayActivityIntent(Context context) {
		Intent startMain = new Intent(context,
				PermissionFlowOverlayActivity.class);
		startMain
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		return startMain;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate");
		// Outside a flow there is no flow item from the base class, so one is built here for the
		// later reads of flowItem.name in the guide and service intents.
		if (!inflow) {
			flowItem = new PermissionFlowItem(1, "overlay");
		}
		if (inflow) {
			// Registered with this activity as lifecycle owner and removed explicitly in onDestroy
			// under the same inflow condition.
			PermissionManager.getInstance().getStateLiveData()
					.observe(this, overlayObserver);

		}
		checkOverlayPermission();
	}

	/**
	 * If the permission is already held, it reports 1 under code 123 and finishes. Otherwise it
	 * launches the request, starts the guide 300 ms later, and at 1500 ms starts polling only if
	 * the activity has not finished yet.
	 */
	protected void checkOverlayPermission() {
		if (isOverlayGranted()) {
			onOverlayGranted();
			reportFlow(123, 1);
			finishOnce();
		} else {
			// 123 is the request code that both result callbacks match on.
			requestOverlayPermission(123);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = PermissionGuideActivity
							.createIntent(BaseApplication.getInstance());
					intent.putExtra("inflow", inflow);
					intent.putExtra("permission_name", flowItem.name);
					BaseApplication.getInstance().startActivity(intent);
					ReportFacade.report("perFloatingCartoonShow");

				}
			}, 300);

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The finished check stops polling from starting after a quick result has
					// already closed the activity.
					if(!finished.get() && PermissionChecker.needsPermissionPolling()){
						sendOverlayCheckIntent("permission_overlayer_check");
					}
				}
			}, 1500);
		}
	}
	
	/**
	 * Sends nothing outside a flow. The same method carries both the start and the stop actions,
	 * and the service gets the permission name as an extra.
	 */
	void sendOverlayCheckIntent(String action){
		Log.d(TAG,"pOverLayCheck：："+action);

		if (inflow) {
			Intent oIntent = new Intent(action);
			oIntent.setClass(this, PermissionFlowService.class);
			oIntent.putExtra("permission_name", flowItem.name);
			startService(oIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	void onOverlayGranted() {

	}

	void onOverlayCancelled() {

	}
	
	/**
	 * Picks one request path in order: ROM-specific, then special device, then the default
	 * checker. The first match wins.
	 */
	private void requestOverlayPermission(int requestCode) {
		Log.e(TAG,"checkCapturePermission");
        if (RomUtils.isSupportedRom() ) {
            RomUtils.requestOverlayPermission(this, requestCode);
        } else if (DeviceUtil.isSpecialDevice()) {
            PermissionRequestHelper.requestOverlayPermission(this, requestCode);
        } else {
            PermissionChecker.requestOverlayPermission(this, requestCode);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "result code: " + resultCode);

		// Polling is stopped before the result is judged. RESULT_OK counts as a grant.
		// RESULT_CANCELED is re-checked rather than taken as a denial, after 1000 ms where
		// PermissionChecker asks for a delayed check.
		if (requestCode == 123) {
			if(PermissionChecker.needsPermissionPolling()){
				sendOverlayCheckIntent("permission_overlayer_check_stop");
			}
			if (resultCode == RESULT_OK) {
				onOverlayGranted();
				Log.d(TAG, "onActivityResult ---" + "GET float permissions"
						+ "--" + "Success");
				reportFlow(requestCode, 1);
				finishOnce();
			} else if (resultCode == RESULT_CANCELED) {
				if(PermissionChecker.needsDelayedResultCheck()){
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							handleOverlayResult(requestCode);
						}
					}, 1000);
				}else{
					handleOverlayResult(requestCode);
				}
				// Returning here skips the finishOnce below, so the possibly delayed re-check can
				// still run and report before the activity ends.
				return;
			}
		}
		// Other request codes and result codes finish without reporting.
		finishOnce();
	}

	@Override
	protected boolean finishOnce() {
		if(PermissionChecker.needsPermissionPolling()){
			sendOverlayCheckIntent("permission_overlayer_check_stop");
		}
		return super.finishOnce();
	}

	/**
	 * Tries three checks in turn. If PermissionManager reports the grant, it reports 1. If not, a
	 * successful window probe stores true in PermissionManager.overlayGranted and reports 1. If
	 * both fail, it reports -2 as cancelled. Each branch finishes.
	 */
	private void handleOverlayResult(int requestCode) {
		if (isOverlayGranted()) {
			onOverlayGranted();
			reportFlow(requestCode, 1);
			finishOnce();
			return;
		}
		if(PermissionChecker.canProbeOverlayWindow()){
			boolean granted = tryAddOverlayView();
			PermissionManager.getInstance().overlayGranted = granted;
			if (PermissionManager.getInstance().overlayGranted) {
				onOverlayGranted();
				reportFlow(requestCode, 1);
				finishOnce();
				return;
			}
		}

		onOverlayCancelled();
		Log.d(TAG, "onActivityResult ---" + "CANCEL float permissions" + "--"
				+ "Start");
		reportFlow(requestCode, -2);
		finishOnce();
	}

	private boolean isOverlayGranted() {
		return PermissionManager.getInstance().checkOverlayPermission();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// grantResults is not read; the outcome comes from the same re-check used for a cancelled
		// settings result. Other request codes are ignored and do not finish the activity.
		if (requestCode == 123) {
			if(PermissionChecker.needsPermissionPolling()){
				sendOverlayCheckIntent("permission_overlayer_check_stop");
			}
			if(PermissionChecker.needsDelayedResultCheck()){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						handleOverlayResult(requestCode);
					}
				}, 1000);
			}else{
				handleOverlayResult(requestCode);
			}
		}
	}
	

	// Probes the overlay permission by adding a tiny view as a system window.
	private synchronized boolean tryAddOverlayView() {
		// Synchronized so a delayed and a direct check cannot both add a window.
		if(!PermissionChecker.canProbeOverlayWindow()){
			return false;
		}
		if (overlayViewAdded) {
			return true;
		}

		overlayViewAdded = true;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowUtils.getWindowType();
		params.format = PixelFormat.RGBA_8888;
		// Not focusable and not touchable, so the 2x2 probe takes no input from whatever is on
		// screen.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		params.x = 0;
		params.y = 0;
		params.width = 2;
		params.height = 2;

		overlayView = new TextView(getApplicationContext());
		overlayView.setTextColor(Color.RED);

		// Adding an overlay-type window without the permission throws, so any Throwable here
		// counts as not granted and resets the state for a later try.
		try {
			 windowManager.addView(overlayView, params);

			PermissionManager.getInstance().overlayGranted = true;
			return true;
		} catch (Throwable e) {
			Log.d(TAG, "e::" + e);
			overlayView = null;
			overlayViewAdded = false;
			return false;
		}
	}

	/**
	 * Removes the probe window if one was added. Removal errors are logged, and the flag is
	 * cleared either way.
	 */
	private void removeOverlayView() {
		try {
			if (overlayView != null) {
				windowManager.removeView(overlayView);
				overlayView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		overlayViewAdded = false;
	}

	@Override
	protected void onDestroy() {
		// The probe window was added through the window manager and is removed here, before the
		// activity is destroyed.
		removeOverlayView();
		if(inflow){
			PermissionManager.getInstance().getStateLiveData()
			.removeObserver(overlayObserver);
		}
		super.onDestroy();
	}

	/**
	 * A raw Observer, so each change is cast to PermissionManager.RequestState before it is
	 * handled.
	 */
	Observer overlayObserver = new Observer() {
		@Override
		public void onChanged(@Nullable Object stateObject) {
			handleRequestState((PermissionManager.RequestState) stateObject);
		}

		

		public void handleRequestState(
				@Nullable PermissionManager.RequestState state) {
			// Null states, other permissions and request codes other than 1 are ignored. The name
			// is compared without regard to case.
			if ((state != null)
					&& (state.permission.equalsIgnoreCase("overlay"))
					&& (state.requestCode == 1)) {
				try {
					Log.d(TAG, "pOverLayCheck===========Done Done Done...");
					finishOnce();
				} catch (Exception ec) {
					ec.printStackTrace();
				}

			}
		}
		
	};

}
