/*
 * Hands a bill payment to a local web page and returns the page's payment status. onCreate builds
 * a comma-joined payment message from the intent extras and loads payRedirect.html with a
 * JavaScript bridge. When that page finishes loading, MyWebViewClient passes the escaped message
 * to onLoadSubmit. When a page whose URL contains MobResponseBillDesk finishes, getMsg is run, and
 * the status stored through gotMsg goes on to ResponseBilldesk.
 */
package com.evvavia.MyUJSapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class BillPayView extends Activity {

	String rslt = null;
	String email = null;
	String mob = null;
	String orderAmount = null;
	String consCode = null;
	String billNo = null;
	String merchantTxnId = null;
	String currency = null;
	String paymsg=null;
	// Set by gotMsg on the WebView's thread, read on the UI thread.
	volatile String status=null;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billpayview);

		Bundle extras1 = getIntent().getExtras();

		rslt = extras1.getString("msg");
		email = extras1.getString("user-email");
		mob = extras1.getString("user-mobile");
		orderAmount = extras1.getString("amount");
		consCode = extras1.getString("conscode");
		billNo = extras1.getString("billno");
		// The transaction id is the second field of msg once '|' is turned into ','; for
		// "A|T123|X" that is "T123", so msg needs at least two fields.
		merchantTxnId = (rslt.replace("|", ",").split(","))[1].toString();
		currency = "MOBA";
		paymsg = consCode+","+billNo+","+orderAmount+","+merchantTxnId+","+currency;

		ActionBar bar1 = getActionBar();
		bar1.setBackgroundDrawable(new ColorDrawable(Color.rgb(52, 57, 79)));
		bar1.show();

		WebView webView = findViewById(R.id.webview);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/payRedirect.html");
		
		webView.addJavascriptInterface(new WebAppInterface(), "AndroidFunction");
		webView.setWebViewClient(new MyWebViewClient());

	}

	private class MyWebViewClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {

			
		 if (url.contains("payRedirect")) {
			 view.loadUrl("javascript:onLoadSubmit('"+jsString(paymsg)+"')");
			}else if (url.contains("MobResponseBillDesk")) {
				 
				// The next screen starts once getMsg() has run and handed the status to gotMsg.
				view.evaluateJavascript("getMsg()", new ValueCallback<String>() {
					public void onReceiveValue(String value) {
						Intent intent = new Intent(BillPayView.this,
								ResponseBilldesk.class);

						intent.putExtra("status",status);
						startActivity(intent);
						finish();
					}
				});
			 
			}
			
		}
	}

	private static String jsString(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
					|| (ch >= '0' && ch <= '9') || ch == ',' || ch == '.'
					|| ch == '-' || ch == '_') {
				sb.append(ch);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) ch));
			}
		}
		return sb.toString();
	}

	public class WebAppInterface{

		WebAppInterface() {
		}

		/**
		 * Receives the payment status from the web page
		 */
		@JavascriptInterface
		public void gotMsg(String str)
		{
			// The page calls this through the AndroidFunction bridge, and the value is read later
			// in the getMsg callback.
			status = str;

		}

	}

}
