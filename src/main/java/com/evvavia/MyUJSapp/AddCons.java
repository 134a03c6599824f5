/*
 * Lets the user add a consumer code to a locally stored list once the billing web service accepts
 * it. The submit handler needs both seven-digit fields to match and a connected network. It then
 * reads cons.txt and starts the backMethod task only when checkConsCode finds no entry with that
 * code. The task's doInBackground sends the code in a SOAP VerifyConsumer call, and onPostExecute
 * appends the reply to cons.txt or shows the error. The click handler sets cons_code and
 * METHOD_NAME before it starts the task, and the task reads both fields, so they must be assigned
 * before execute.
 */
package com.evvavia.MyUJSapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AddCons extends Activity {
	Button button, button1;
	EditText eText;
	EditText eText1;
	TextView txt1;
	Context c;
	String rslt = "";
	public String SOAP_ACTION = null;
	String service = null;

	public final String NAMESPACE = "http://tempuri.org/";
	validate v = new validate();

	/**
	 * The endpoint comes from the soap.address system property when it is set, and from the
	 * built-in default address otherwise.
	 */
	public final String SOAP_ADDRESS = System.getProperty("soap.address", "https://billing.example/updn.asmx?wsdl");
	Object response;
	String METHOD_NAME = null;

	String cons_code = null;
	String cons_code1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcons);
		ActionBar bar1 = getActionBar();
		bar1.setBackgroundDrawable(new ColorDrawable(Color.rgb(52, 57, 79)));
		bar1.show();

		button = findViewById(R.id.submitbutton);
		button1 = findViewById(R.id.backbutton);
		eText = findViewById(R.id.editText1);
		eText1 = findViewById(R.id.editText2);
		// Both fields take only numeric input of up to seven characters, so a code longer than
		// seven digits cannot be typed.
		eText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		eText1.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		eText1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });

		txt1 = findViewById(R.id.textView);
		c = this;
		Bundle extras1 = getIntent().getExtras();
		// The service number is kept only to be passed back to ConsView by the back button.
		service = extras1.getString("NAME");

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					cons_code = eText.getText().toString().trim();
					cons_code1 = eText1.getText().toString().trim();
					METHOD_NAME = "VerifyConsumer";

					// Two empty fields also count as equal, so an empty code goes on to the
					// duplicate check and the service.
					if (cons_code.equals(cons_code1)) {


						if (isConnectingToInternet() == true) {
							try {


								StringBuffer data = new StringBuffer("");

								FileInputStream fIn = openFileInput("cons.txt");
								int ch;
								while ((ch = fIn.read()) != -1) {

									data.append((char) ch);
								}
								fIn.close();

								String s = new String(data);

								// Only a code missing from the stored list is sent for
								// verification; a duplicate stops here with a message.
								if (checkConsCode(s)) {
									txt1.setText("Consumer Code Already Exists");
								} else {
									txt1.setText("");
									new backMethod().execute();
								}

							} catch (FileNotFoundException e) {
								// A missing cons.txt means nothing is stored yet, so verification
								// goes ahead without a duplicate check.
								txt1.setText("");
								new backMethod().execute();
							} catch (IOException e) {

							}
						} else

							txt1.setText("Please Check internet connection.");
					} else {
						txt1.setText("Please Enter valid Consumer Code in both fields.");
					}
				} catch (Exception e) {

				}

			}
		});

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(AddCons.this, ConsView.class);
				intent.putExtra("NAME", service);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Exit")
				.setMessage("Are you sure you want to exit?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Yes returns to SplashScreen with the clear-top and single-top
								// flags and an exit extra, finishes this activity and ends the
								// process; No only closes the dialog.
								Intent startMain = new Intent(AddCons.this,
										SplashScreen.class);
								startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startMain.putExtra("exit", true);
								startActivity(startMain);
								finish();
								System.exit(0);

							}

						}).setNegativeButton("No", null).show();

	}

	// Stored entries are comma-separated, each starting with the consumer code followed by '-'
	public boolean checkConsCode(String consData) {
		// Matching uses the text before the first '-' of each entry and compares it with the
		// cons_code field, not the parameter. For example, with "1234567-A,7654321-B" and
		// cons_code "7654321", the second entry splits into "7654321" and "B", so the method
		// returns true. An empty string gives one empty entry, which matches only an empty code.
		String arr[] = consData.split(",");

		for (String s : arr) {
			String[] temp = s.split("-");

			if (temp[0].equals(cons_code))
				return true;

		}

		return false;

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The shared main menu is inflated, and its exit item is dropped for this screen.
		menu.removeItem(R.id.exit);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home item opens MainActivity and finishes this screen; other items get the default
		// handling.
		case R.id.home:
			Intent startMain = new Intent(AddCons.this, MainActivity.class);
			startActivity(startMain);
			finish();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * True only when a connectivity service exists and its active network reports CONNECTED; no
	 * active network gives false.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Runs the verification off the UI thread, with a progress dialog shown from onPreExecute
	 * until onPostExecute dismisses it.
	 */
	public class backMethod extends AsyncTask<String, Object, Object> {

		private final ProgressDialog dialog = new ProgressDialog(AddCons.this);

		@Override
		protected void onPreExecute() {

			dialog.setMessage("Please wait...");
			dialog.setTitle("Processing.");
			dialog.show();

		}

		@Override
		protected void onCancelled(Object result) {
			super.onCancelled(result);
		}

		// can use UI thread here
		protected void onPostExecute(Object result) {

			// A null result, which doInBackground returns when the call throws, only shows a retry
			// toast. The two known error strings show a message, and any other reply is stored as
			// the verified entry.
			if (result != null) {
				rslt = result.toString();
				if (rslt.equals("Invalid Consumer Code"))
					txt1.setText("Please Enter Valid Consumer Code");
				else if (rslt.equals("Unauthenticated Request"))
					txt1.setText("Unauthenticated Request");
				else {
					try {
						StringBuffer data = new StringBuffer("");

						String consData;
						FileInputStream fis;
						try {
							fis = openFileInput("cons.txt");
							// Reads the existing list as UTF-8 to decide whether the new entry
							// needs a leading comma.
							InputStreamReader isr = new InputStreamReader(fis,"UTF8");
							BufferedReader buffreader = new BufferedReader(isr);

							int ch;

							while((ch=buffreader.read()) != -1){

								data.append((char) ch);

							}

							buffreader.close();
							fis.close();

							String s = new String(data);

							// An empty file gets the result with no leading comma, and later
							// results are appended as ",result". This keeps the comma-separated
							// layout that checkConsCode splits.
							if (s.equals("")) {

								// MODE_PRIVATE replaces the file, which is empty at this point.
								consData = rslt.toString();

								FileOutputStream fOut = c.openFileOutput("cons.txt",
										Context.MODE_PRIVATE);
								OutputStreamWriter osw = new OutputStreamWriter(fOut,"UTF8");
								osw.write(consData);
								osw.close();

							} else {
								// Only this append path trims the reply before writing it.
								consData = "," + rslt.toString().trim();

								FileOutputStream fOut = c.openFileOutput("cons.txt",
										Context.MODE_APPEND);
								OutputStreamWriter osw = new OutputStreamWriter(fOut,"UTF8");
								osw.write(consData);
								osw.close();

							}
						} catch (FileNotFoundException e) {
							// With no file yet, the reply becomes the first entry, and cons.txt is
							// created.
							consData = rslt.toString();

							FileOutputStream fOut = c.openFileOutput("cons.txt",
									Context.MODE_PRIVATE);
							OutputStreamWriter osw = new OutputStreamWriter(fOut,"UTF8");
							osw.write(consData);
							osw.close();
						}
						Toast.makeText(getApplicationContext(),
								"Consumer Code Added.", Toast.LENGTH_LONG)
								.show();
						txt1.setText("Consumer Code Added");

					} catch (IOException ioe) {

					}

				}
			}

			else

				Toast.makeText(getApplicationContext(),
						"Result Not Found,Plz Try Again.", Toast.LENGTH_LONG)
						.show();

			// For Progress Dailog
			super.onPostExecute(result);
			// The dialog is dismissed only while it is still showing, whichever branch ran above.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(result);

		}

		protected Object doInBackground(String... params) {
			String enc_code;
			// The request uses the METHOD_NAME set by the click handler; the envelope is SOAP 1.1
			// with .NET encoding turned on.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			PropertyInfo appnoProp = new PropertyInfo();

			// The single appno property sends consval, the entered code and the encval result
			// joined by '|'.
			enc_code = validate.encval(v.consval, v.keyvalue, cons_code);

			appnoProp.setName("appno");
			appnoProp.setValue(v.consval + "|" + cons_code + "|" + enc_code);
			appnoProp.setType(String.class);
			request.addProperty(appnoProp);

			try {
				// The SOAP action is the namespace followed by the method name, so here it ends in
				// VerifyConsumer.
				SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

				HttpTransportSE transport = new HttpTransportSE(SOAP_ADDRESS);

				transport.call(SOAP_ACTION, envelope);
				// The reply is expected as a primitive value, and its string form is what
				// onPostExecute compares and stores.
				response = (SoapPrimitive) envelope.getResponse();

			} catch (Exception e) {
				e.printStackTrace();
				// No reply: a previous call's response must not stand for this one.
				response = null;

			}

			return response;
		}

	}
}
