/*
 * Shows a PermissionHelperOverlayView inside the container of permission_flow_layout, and closes
 * the screen through finishOnce when a touch is released or cancelled or when back is pressed. The
 * view is released in onDestroy.
 */
package com.oz.permission.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.oz.permission.R;
import com.oz.permission.view.PermissionBaseView;
import com.oz.permission.view.PermissionHelperOverlayView;

public class PermissionHelperOverlayActivity extends AbsPermissionActivity {
	

	private RelativeLayout container;
	private PermissionBaseView helperView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.permission_flow_layout);

		container = findViewById(R.id.permission_container_layout);
		helperView = new PermissionHelperOverlayView(this);

		attachHelperView();
	}

	/**
	 * The null check keeps the container from being handed a missing view.
	 */
	private void attachHelperView() {
		if (helperView != null) {
			container.addView(helperView);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();
		// Only ACTION_UP and ACTION_CANCEL finish the activity; down, move and outside touches
		// fall through. This runs only for touches that no child view consumed.
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishOnce();
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		if (helperView != null) {
			// Releases the helper view before the activity is torn down.
			helperView.release();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the default back handling, so closing goes through finishOnce
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishOnce();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
