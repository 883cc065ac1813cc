/*
 * Shows a MainView, built with this activity passed twice, as the activity's whole content.
 */
package com.fenbenex.freegame_topfree;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new MainView(this, MainActivity.this));
	}
}
