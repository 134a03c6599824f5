/*
 * Checks InputDisplay, which sends one typed number to the service and lists the reply. It covers
 * each of the six lookup names and three failure messages.
 */
package com.evvavia.MyUJSapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LookupTest extends ScreenTest {
	@Test
	public void typedNumberGoesToTheMethodOfItsNameAndTheReplyIsListed() throws Exception {
		// Each case holds the main-screen label, the number typed and one row the reply must
		// contain. Connection and complaint lookups take a form or complaint number, not a
		// consumer code.
		String[][] cases = { { "Consumer Detail", "1234567", "Name=Ram Prasad" },
				{ "Last Bill Pay Status", "1234567", "Paid On=2026-08-14" },
				{ "Last Three Bills", "1234567", "Bill B1003 of 2026-09-01=Rs 450 unpaid" },
				{ "Connection Status", "F2026002", "Status=Under site inspection" },
				{ "Complaint Status", "C5001", "Status=Resolved on 2026-10-03" },
				{ "Last Non Paid Bill", "1234567", "Bill No=B1003" } };
		for (String[] c : cases) {
			InputDisplay screen = (InputDisplay) fromMain(c[0]);
			type(screen, R.id.editText1, c[1]);
			click(screen.findViewById(R.id.submitbutton));
			assertTrue(c[0] + ": " + rows(screen), rows(screen).contains(c[2]));
		}
	}

	@Test
	public void noNetworkWrongKeyAndNoReplyShowTheirMessages() {
		InputDisplay screen = open(InputDisplay.class, named(InputDisplay.class, "1"));
		type(screen, R.id.editText1, "1234567");
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// A null active network gives the connection message. The saved network info is then
		// restored so the later requests can go out.
		shadowOf(network).setActiveNetworkInfo(null);
		click(screen.findViewById(R.id.submitbutton));
		assertEquals("Please Check internet connection.", text(screen, R.id.textView));
		shadowOf(network).setActiveNetworkInfo(connected);

		// A changed keyvalue makes the service answer "Unauthenticated Request". The screen shows
		// that text as a toast and lists no rows.
		screen.v.keyvalue = "not the app's key";
		click(screen.findViewById(R.id.submitbutton));
		assertEquals("Unauthenticated Request", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(screen).size());

		// With the service stopped, no reply comes and the no-reply toast is shown.
		service.stop();
		click(screen.findViewById(R.id.submitbutton));
		assertEquals("Result Not Found,Plz Try Again.", ShadowToast.getTextOfLatestToast());
	}
}
