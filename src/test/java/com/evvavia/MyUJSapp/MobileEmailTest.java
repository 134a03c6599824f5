/*
 * Checks MobileEmail, which changes a consumer's mobile number and email in two steps: one button
 * asks the service for an OTP, and the other sends it back with the new details. The first test
 * follows the whole path from the main screen and confirms the change through a Last Non Paid Bill
 * lookup. The second sends wrong or incomplete requests.
 */
package com.evvavia.MyUJSapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MobileEmailTest extends ScreenTest {
	/**
	 * Types the mobile number into both of its fields and the email into both of its own, so the
	 * screen sees matching pairs.
	 */
	static void fill(Activity screen, String mobile, String email) {
		type(screen, R.id.editText1, mobile);
		type(screen, R.id.editText2, mobile);
		type(screen, R.id.editText3, email);
		type(screen, R.id.editText4, email);
	}

	@Test
	public void otpThenSaveUpdatesMobileAndEmail() throws Exception {
		save("cons.txt", "2345678-12,Sita Devi");
		Activity consView = fromMain("Update Mobile/Email");
		choose(consView, 0, R.id.viewbutton);
		MobileEmail screen = (MobileEmail) next(consView);
		assertEquals("Consumer Code - 2345678", text(screen, R.id.textView2));
		fill(screen, "9000000001", "sita@example.com");
		click(screen.findViewById(R.id.submitbutton1));
		// The OTP is read from otp.txt, where the screen keeps it, and then typed as the user
		// would.
		String otp = read("otp.txt");
		assertTrue(otp, otp.matches("\\d{4,}"));
		// After the OTP is requested, the entry fields are locked (the first and last are checked)
		// and the save button is enabled.
		assertFalse(screen.findViewById(R.id.editText1).isEnabled());
		assertFalse(screen.findViewById(R.id.editText4).isEnabled());
		assertTrue(screen.findViewById(R.id.submitbutton).isEnabled());

		type(screen, R.id.editText5, otp);
		click(screen.findViewById(R.id.submitbutton));
		assertEquals("Mobile and Email Updated.", text(screen, R.id.textView));
		assertFalse(screen.findViewById(R.id.submitbutton).isEnabled());
		assertFalse(screen.findViewById(R.id.submitbutton1).isEnabled());
		click(screen.findViewById(R.id.backbutton));
		assertTrue(next(screen) instanceof ConsView);

		InputDisplay lookup = open(InputDisplay.class, named(InputDisplay.class, "6"));
		type(lookup, R.id.editText1, "2345678");
		click(lookup.findViewById(R.id.submitbutton));
		assertTrue(rows(lookup).contains("Mobile=9000000001"));
		assertTrue(rows(lookup).contains("Email=sita@example.com"));
	}

	@Test
	public void wrongDataNoOtpRefusedKeyAndNoReplyShowTheirMessages() throws Exception {
		Intent unknown = named(MobileEmail.class, "7").putExtra("Cons", "7654321").putExtra("Cc", "99");
		MobileEmail screen = open(MobileEmail.class, unknown);
		fill(screen, "9000000001", "sita@example.com");
		type(screen, R.id.editText4, "other@example.com");
		click(screen.findViewById(R.id.submitbutton1));
		assertEquals("Wrong Data. Please Try again.", text(screen, R.id.textView));

		type(screen, R.id.editText4, "sita@example.com");
		// The save button is enabled by hand, since no OTP was ever requested; with no otp.txt the
		// screen asks for a new OTP.
		screen.btnSave.setEnabled(true);
		click(screen.findViewById(R.id.submitbutton));
		assertEquals("Please regenerate OTP Code", text(screen, R.id.textView));

		click(screen.findViewById(R.id.submitbutton1));
		assertEquals("Wrong Data.Please Try Again.", text(screen, R.id.textView));
		// The service's refusal of the unknown consumer leaves no otp.txt behind.
		assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("otp.txt").exists());

		// With the service stopped, the OTP request gets no reply and shows the no-reply toast.
		service.stop();
		click(screen.findViewById(R.id.submitbutton1));
		assertEquals("Result Not Found,Plz Try Again.", ShadowToast.getTextOfLatestToast());
	}
}
