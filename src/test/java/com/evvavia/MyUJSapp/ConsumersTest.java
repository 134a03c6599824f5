/*
 * Exercises the saved list of consumers: adding codes through AddCons, refusing bad entries,
 * viewing a saved consumer through ConsView under each lookup name, and deleting. The list is the
 * private file cons.txt, a comma-separated run of "code-ccid" and name pairs. The tests write it
 * with save and check it with read.
 */
package com.evvavia.MyUJSapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConsumersTest extends ScreenTest {
	/**
	 * This is the exact text ConsView shows when cons.txt holds no consumer, both on first use and
	 * after the last one is deleted.
	 */
	static final String NOT_REGISTERED = "You are not a Registered Consumer with this app.Please click 'Add New Record' button to Register";

	@Test
	public void addedCodesAreVerifiedSavedAndListed() throws Exception {
		Activity consView = fromMain("My Consumers: Detail");
		assertEquals(NOT_REGISTERED, text(consView, R.id.textView));
		click(consView.findViewById(R.id.submitbutton));
		AddCons add = (AddCons) next(consView);
		for (String code : new String[] { "1234567", "3456789" }) {
			type(add, R.id.editText1, code);
			// Both fields get the same code; differing codes are refused, as the next test checks.
			type(add, R.id.editText2, code);
			click(add.findViewById(R.id.submitbutton));
			assertEquals("Consumer Code Added", text(add, R.id.textView));
		}
		// Stopping the service makes the third code's verification fail, so only the first two are
		// saved. The toast is the same no-reply text the lookup, mobile/email and pay tests
		// expect.
		service.stop();
		type(add, R.id.editText1, "2345678");
		type(add, R.id.editText2, "2345678");
		click(add.findViewById(R.id.submitbutton));
		assertEquals("Result Not Found,Plz Try Again.", ShadowToast.getTextOfLatestToast());
		// Each verified code is stored with its CC id and name, so 1234567 with 11 and Ram Prasad
		// becomes "1234567-11,Ram Prasad".
		assertEquals("1234567-11,Ram Prasad,3456789-13,Mohan Lal", read("cons.txt"));
		click(add.findViewById(R.id.backbutton));
		consView = next(add);
		assertEquals(Arrays.asList("1234567-11=Ram Prasad", "3456789-13=Mohan Lal"), rows(consView));
	}

	@Test
	public void differingSavedAndUnknownCodesAreRefused() throws Exception {
		save("cons.txt", "1234567-11,Ram Prasad");
		AddCons add = open(AddCons.class, named(AddCons.class, "1"));
		// The cases, in order, are mismatched fields, a code already in cons.txt and a code the
		// service does not know. The file must stay unchanged after all three.
		String[][] cases = { { "1234567", "1234568", "Please Enter valid Consumer Code in both fields." },
				{ "1234567", "1234567", "Consumer Code Already Exists" },
				{ "7654321", "7654321", "Please Enter Valid Consumer Code" } };
		for (String[] c : cases) {
			type(add, R.id.editText1, c[0]);
			type(add, R.id.editText2, c[1]);
			click(add.findViewById(R.id.submitbutton));
			assertEquals(c[2], text(add, R.id.textView));
		}
		assertEquals("1234567-11,Ram Prasad", read("cons.txt"));
	}

	@Test
	public void viewListsTheReplyOfItsNameAndLeavesForTheMainScreen() throws Exception {
		// Each lookup name is paired with one row it must list for the second saved consumer,
		// 3456789, which is row 1 below.
		String[][] cases = { { "My Consumers: Detail", "Address=88 Market Street" },
				{ "My Consumers: Bill Pay Status", "Paid On=2026-09-09" },
				{ "My Consumers: Last Three Bills", "Bill B3001 of 2026-09-01=Rs 510 paid on 2026-09-09" } };
		save("cons.txt", "1234567-11,Ram Prasad,3456789-13,Mohan Lal");
		for (String[] c : cases) {
			Activity consView = fromMain(c[0]);
			choose(consView, 1, R.id.viewbutton);
			assertTrue(c[0] + ": " + rows(consView), rows(consView).contains(c[1]));
			assertEquals("Back to Main Screen", text(consView, R.id.submitbutton));
			// Once the reply is listed, tapping a row opens no new dialog, so the latest dialog is
			// the one already closed.
			tap(consView, 0);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			click(consView.findViewById(R.id.submitbutton));
			assertTrue(next(consView) instanceof MainActivity);
		}
	}

	@Test
	public void deleteRemovesTheCodeAndItsName() throws Exception {
		// Deleting the middle row keeps the others in order. Deleting the last remaining row
		// leaves cons.txt empty rather than removed, and the screen falls back to the
		// not-registered text.
		save("cons.txt", "1234567-11,Ram Prasad,2345678-12,Sita Devi,3456789-13,Mohan Lal");
		Activity consView = open(ConsView.class, named(ConsView.class, "1"));
		choose(consView, 1, R.id.delbutton);
		assertEquals(Arrays.asList("1234567-11=Ram Prasad", "3456789-13=Mohan Lal"), rows(consView));
		choose(consView, 0, R.id.delbutton);
		assertEquals(Arrays.asList("3456789-13=Mohan Lal"), rows(consView));
		choose(consView, 0, R.id.delbutton);
		assertEquals("", read("cons.txt"));
		assertEquals(NOT_REGISTERED, text(consView, R.id.textView));
	}
}
