/*
 * Shows the intent's status extra in the screen's text view under a coloured action bar; nothing
 * is sent or stored.
 */
package com.evvavia.MyUJSapp;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the payment status that BillPayView hands on as the "status" extra.
 */
public class ResponseBilldesk extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.responsebilldesk);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(52, 57, 79)));
		actionBar.show();
		TextView txt1 = findViewById(R.id.textView);
		// If the status extra is missing, getStringExtra gives null, and setText shows an empty
		// view.
		txt1.setText(getIntent().getStringExtra("status"));
	}
}
