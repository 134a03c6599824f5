/*
 * Builds the main screen from a table of services. onCreate colours the action bar and adds one
 * button per SERVICES row to the buttons layout, in table order. Each click starts that row's
 * screen class with the row's third element as the NAME extra. The options menu has an exit item
 * that starts SplashScreen with the exit extra, finishes this screen and then ends the process.
 */
package com.evvavia.MyUJSapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The main screen: one button per service, each opening its screen with its "NAME" extra.
 */
public class MainActivity extends Activity {
	/**
	 * Each row is {button label, screen class, NAME value}, and the casts in onCreate rely on that
	 * order and those types. A row of another shape throws ClassCastException when its button is
	 * built or clicked. NAME alone does not pick a row: "1" goes both to InputDisplay and to
	 * ConsView.
	 */
	static final Object[][] SERVICES = {
			{ "Consumer Detail", InputDisplay.class, "1" },
			{ "Last Bill Pay Status", InputDisplay.class, "2" },
			{ "Last Three Bills", InputDisplay.class, "3" },
			{ "Connection Status", InputDisplay.class, "4" },
			{ "Complaint Status", InputDisplay.class, "5" },
			{ "Last Non Paid Bill", InputDisplay.class, "6" },
			{ "My Consumers: Detail", ConsView.class, "1" },
			{ "My Consumers: Bill Pay Status", ConsView.class, "2" },
			{ "My Consumers: Last Three Bills", ConsView.class, "3" },
			{ "Pay Bill", ConsView.class, "6" },
			{ "Update Mobile/Email", ConsView.class, "7" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// This relies on the activity's theme giving it an action bar, since getActionBar()
		// returns null otherwise.
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(52, 57, 79)));
		actionBar.show();
		LinearLayout buttons = findViewById(R.id.buttons);
		// The loop variable is final so the anonymous listener can capture it, and each button
		// keeps its own row.
		for (final Object[] service : SERVICES) {
			Button button = new Button(this);
			button.setText((String) service[0]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent k = new Intent(MainActivity.this, (Class<?>) service[1]);
					k.putExtra("NAME", (String) service[2]);
					startActivity(k);
				}
			});
			buttons.addView(button);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.exit) {
			Intent a = new Intent(MainActivity.this, SplashScreen.class);
			// With exit set, SplashScreen finishes in onCreate without starting MainActivity, so
			// leaving does not reopen this screen.
			a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			a.putExtra("exit", true);
			startActivity(a);
			finish();
			// System.exit ends the process, so nothing after it in this method runs.
			System.exit(0);
			return true;
		}
		// Items other than exit, including any others inflated from R.menu.main, get Activity's
		// default handling.
		return super.onOptionsItemSelected(item);
	}
}
