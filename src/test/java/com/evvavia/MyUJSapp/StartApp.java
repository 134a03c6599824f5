package com.evvavia.MyUJSapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not a test (surefire's default names leave it out): opens the app from its
 * launcher, as the manifest declares it, and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evvavia.MyUJSapp");
		Activity main = ScreenTest.next(ScreenTest.open(launch));
		System.out.println(main.getTitle() + ", " + main.getLocalClassName() + ", service at "
				+ System.getProperty("soap.address", "the address the code gives"));
		LinearLayout buttons = main.findViewById(R.id.buttons);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			System.out.println("  [" + ((Button) buttons.getChildAt(i)).getText() + "]");
		}
	}
}
