/*
 * Base for toolbar activities that implement BackPressHandler: the toolbar's up button goes
 * through onBackPressed, and onBackKeyPressed decides whether a released back key closes the
 * activity.
 */
package io.meltelor.activities;

import android.view.KeyEvent;

import io.meltelor.g.BackPressHandler;

public abstract class  AbstractFragmentsActivity extends BaseToolbarActivity implements BackPressHandler {

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish only when the handler reports that the activity should close
			if (onBackKeyPressed()) {
				finish();
			}
			// The back key is consumed either way, so the superclass never receives it.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
