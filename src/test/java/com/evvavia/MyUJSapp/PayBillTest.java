/*
 * Checks bill payment. ConsView's Pay Now starts BillPayView with the bill's details and a payment
 * message from the service. BillPayView loads a bundled page and then the result page, and the
 * status reaches ResponseBilldesk. The test fires the page events itself through the WebView
 * shadow.
 */
package com.evvavia.MyUJSapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class PayBillTest extends ScreenTest {
	@Test
	public void payNowOpensThePaymentPageAndShowsItsStatus() throws Exception {
		save("cons.txt", "1234567-11,Ram Prasad");
		Activity consView = fromMain("Pay Bill");
		choose(consView, 0, R.id.viewbutton);
		assertEquals("Pay Now", text(consView, R.id.submitbutton));
		click(consView.findViewById(R.id.submitbutton));
		// peek leaves the intent in place, so next() can still open BillPayView below.
		Intent pay = shadowOf(consView).peekNextStartedActivity();
		assertEquals("1234567 B1003 450 ram@example.com 9876543210", pay.getStringExtra("conscode") + " "
				+ pay.getStringExtra("billno") + " " + pay.getStringExtra("amount") + " "
				+ pay.getStringExtra("user-email") + " " + pay.getStringExtra("user-mobile"));
		// The message is pipe-separated with the transaction id second, so "UJS|TXN123456789|..."
		// gives TXN123456789.
		String txn = pay.getStringExtra("msg").split("\\|")[1];

		BillPayView billPay = (BillPayView) next(consView);
		WebView web = billPay.findViewById(R.id.webview);
		ShadowWebView page = shadowOf(web);
		assertEquals("file:///android_asset/payRedirect.html", page.getLastLoadedUrl());
		InputStream asset = billPay.getAssets().open("payRedirect.html");
		assertTrue(new String(asset.readAllBytes(), "UTF-8").contains("function onLoadSubmit(msg)"));
		asset.close();
		// Robolectric's WebView runs no script: the test plays the pages' part.
		page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
		// When the bundled page finishes loading, BillPayView calls its onLoadSubmit with code,
		// bill number, amount, transaction id and MOBA, joined by commas.
		assertEquals("javascript:onLoadSubmit('1234567,B1003,450," + txn + ",MOBA')", page.getLastLoadedUrl());
		page.getWebViewClient().onPageFinished(web, "https://service.example/MobResponseBillDesk.aspx");
		// On the result page BillPayView evaluates getMsg(), which passes the status to the
		// AndroidFunction interface; the test calls gotMsg directly instead.
		assertEquals("getMsg()", page.getLastEvaluatedJavascript());
		String status = "Transaction " + txn + " for bill B1003 of Rs 450: not paid";
		((BillPayView.WebAppInterface) page.getJavascriptInterface("AndroidFunction")).gotMsg(status);
		// The callback receives the script's value, which is "null" because getMsg() returns
		// nothing. The status has already arrived through gotMsg.
		page.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
		Activity response = next(billPay);
		assertEquals(status, text(response, R.id.textView));
	}

	@Test
	public void noMobileOrEmailNoUnpaidBillAndNoPayMessageAreRefused() throws Exception {
		// Each consumer hits one refusal: Sita Devi lacks a mobile and email, Mohan Lal gets no
		// Pay Now button, and Ram Prasad's request is sent with the service stopped.
		save("cons.txt", "2345678-12,Sita Devi,3456789-13,Mohan Lal,1234567-11,Ram Prasad");
		Activity consView = fromMain("Pay Bill");
		choose(consView, 0, R.id.viewbutton);
		click(consView.findViewById(R.id.submitbutton));
		assertEquals("Please Add Mobile No. and Email id.", ShadowToast.getTextOfLatestToast());

		consView = fromMain("Pay Bill");
		choose(consView, 1, R.id.viewbutton);
		assertEquals("Back to Main Screen", text(consView, R.id.submitbutton));

		consView = fromMain("Pay Bill");
		choose(consView, 2, R.id.viewbutton);
		service.stop();
		click(consView.findViewById(R.id.submitbutton));
		assertEquals("Result Not Found,Plz Try Again.", ShadowToast.getTextOfLatestToast());
		// Without a reply, BillPayView is never started.
		assertNull(shadowOf(consView).getNextStartedActivity());
	}
}
