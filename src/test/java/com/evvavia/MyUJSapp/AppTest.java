/*
 * Checks the navigation the screens share, through ScreenTest's helpers. It covers both launcher
 * paths and each main button's label, class and NAME. On four screens it covers the exit dialog on
 * back, the home menu item and the missing exit item.
 */
package com.evvavia.MyUJSapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppTest extends ScreenTest {
	@Test
	public void launcherOpensMainScreenAndExitExtraOnlyFinishes() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evvavia.MyUJSapp");
		SplashScreen splash = open(SplashScreen.class, launch);
		// SplashScreen finishes in onCreate either way; without the exit extra it leaves
		// MainActivity as the started screen.
		assertTrue(splash.isFinishing());
		assertTrue(next(splash) instanceof MainActivity);

		SplashScreen exit = open(SplashScreen.class, new Intent(launch).putExtra("exit", true));
		assertTrue(exit.isFinishing());
		// With exit set, no activity is started at all.
		assertNull(shadowOf(exit).getNextStartedActivity());
	}

	@Test
	public void eachMainButtonOpensItsScreenWithItsName() {
		String[] expected = { "Consumer Detail InputDisplay 1", "Last Bill Pay Status InputDisplay 2",
				"Last Three Bills InputDisplay 3", "Connection Status InputDisplay 4",
				"Complaint Status InputDisplay 5", "Last Non Paid Bill InputDisplay 6",
				"My Consumers: Detail ConsView 1", "My Consumers: Bill Pay Status ConsView 2",
				"My Consumers: Last Three Bills ConsView 3", "Pay Bill ConsView 6", "Update Mobile/Email ConsView 7" };
		MainActivity main = open(MainActivity.class, null);
		LinearLayout buttons = main.findViewById(R.id.buttons);
		assertEquals(expected.length, buttons.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			Button button = (Button) buttons.getChildAt(i);
			click(button);
			Intent started = shadowOf(main).getNextStartedActivity();
			// getShortClassName gives ".InputDisplay" for a class in the app's package, and
			// substring(1) drops the dot. So the first button reads "Consumer Detail InputDisplay
			// 1".
			assertEquals(expected[i], button.getText() + " " + started.getComponent().getShortClassName().substring(1)
					+ " " + started.getStringExtra("NAME"));
		}
	}

	@Test
	public void homeOpensMainScreenAndBackAsksBeforeExit() throws Exception {
		// Each of the four screens is opened directly from its intent. MobileEmail's intent also
		// carries a consumer code and CC id.
		Activity[] screens = { open(InputDisplay.class, named(InputDisplay.class, "1")),
				open(ConsView.class, named(ConsView.class, "1")), open(AddCons.class, named(AddCons.class, "1")),
				open(MobileEmail.class, named(MobileEmail.class, "7").putExtra("Cons", "1234567").putExtra("Cc", "11")) };
		for (Activity screen : screens) {
			screen.onBackPressed();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
			// The negative button keeps the user here: the dialog closes and the activity is not
			// finishing.
			click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
			assertFalse(ask.isShowing());
			assertFalse(screen.isFinishing());

			// PopupMenu only supplies an empty Menu to inflate into. Each screen's menu must hold
			// a home item but no exit item.
			Menu menu = new PopupMenu(screen, null).getMenu();
			screen.onCreateOptionsMenu(menu);
			assertNull(menu.findItem(R.id.exit));
			screen.onOptionsItemSelected(menu.findItem(R.id.home));
			// Home starts MainActivity and finishes the current screen.
			assertTrue(next(screen) instanceof MainActivity);
			assertTrue(screen.isFinishing());
		}
	}
}
