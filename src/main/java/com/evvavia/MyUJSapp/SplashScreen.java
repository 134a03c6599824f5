package com.evvavia.MyUJSapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens MainActivity. Started with the "exit" extra, as the screens do when the
 * user leaves the app, it only finishes.
 */
public class SplashScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getIntent().getBooleanExtra("exit", false)) {
			startActivity(new Intent(SplashScreen.this, MainActivity.class));
		}
		finish();
	}
}
