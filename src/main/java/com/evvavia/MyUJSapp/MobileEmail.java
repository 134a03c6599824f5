/*
 * Updates the mobile number and email held for one consumer code through a two-step SOAP exchange.
 * The OTP button checks that both mobile entries and both email entries match and are well formed,
 * then calls GetUniqueKey. Its reply is written to the private file otp.txt, the input fields are
 * locked and the save button is enabled. The save button reads otp.txt back, compares it with the
 * typed code and, on a match, calls update_mob_email with the same values. METHOD_NAME, mobno and
 * email are set on the UI thread before each backMethod run, which reads them in the background.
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
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MobileEmail extends Activity {
	EditText txtmob1;
	EditText txtmob2;
	EditText txtemail1;
	EditText txtemail2;
	EditText txtotp;
	/**
	 * Both come from the "Cons" and "Cc" extras and are sent unchanged as appno and cc_id with
	 * every request.
	 */
	String cons_code;
	String cc_id;
	String mobno;
	String email;
	/**
	 * Holds the last reply text; unlike InputDisplay's, this one belongs to each instance.
	 */
	String rslt="";
	Context c;
	TextView txtmsg;
	TextView txt1;
	Button btnOtp;
	Button btnSave;
	Button btnBack;
	Object response;
	public String SOAP_ACTION = null;
	public final String NAMESPACE = "http://tempuri.org/";
	public final String SOAP_ADDRESS = System.getProperty("soap.address", "https://ujsbill.example/updn.asmx?wsdl");
	String METHOD_NAME = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobileemail);
		final ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(52, 57, 79)));
		actionBar.show();
		Bundle bd=getIntent().getExtras();
		cons_code=bd.getString("Cons");
		cc_id=bd.getString("Cc");
		c=this;
		txtmsg = findViewById(R.id.textView);
		txt1=findViewById(R.id.textView2);   
		txt1.setText("Consumer Code - "+cons_code.toString());
		txtmob1 = findViewById(R.id.editText1);
		txtmob2 = findViewById(R.id.editText2);
		// Number input brings up a numeric keyboard; the filters below cap each mobile entry at 10
		// characters, the length checkString demands.
		txtmob1.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		txtmob2.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		txtemail1 = findViewById(R.id.editText3);
		txtemail2 = findViewById(R.id.editText4);
		txtotp = findViewById(R.id.editText5);
		btnOtp = findViewById(R.id.submitbutton1);
		btnSave = findViewById(R.id.submitbutton);
		btnBack = findViewById(R.id.backbutton);
		txtmob1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		txtmob2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		// Save stays disabled until an OTP reply arrives, so the first request this screen makes
		// is GetUniqueKey.
		btnSave.setEnabled(false);
		btnOtp.setEnabled(true);
		btnOtp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			 txtmsg.setText("");
			 if(checkString())
			 {
				 if(isConnectingToInternet())
				 {
					 METHOD_NAME = "GetUniqueKey";
					 // Only the first entry of each pair is sent; checkString has already
					 // confirmed that the second entries match.
					 mobno = txtmob1.getText().toString().trim();
					 email = txtemail1.getText().toString().trim();
					 new backMethod().execute();
				 }
				 else
				 {
				 Toast.makeText(getApplicationContext(), "Please Check internet connection.", Toast.LENGTH_LONG).show();
				 }
			 }
			 else
			 {
			   txtmsg.setText("Wrong Data. Please Try again.");
			 }
					
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtmsg.setText("");
				
				    try {
				    	try
				    	{
				    	StringBuffer datax = new StringBuffer("");
						// The stored OTP is read byte by byte as characters; if no file exists
						// yet, the user is asked to regenerate the code.
						FileInputStream fIn1 = openFileInput("otp.txt");
						int read1 = -1;
						while ( (read1 = fIn1.read()) != -1) {
				    		datax.append((char)read1);
				    	}
				    	fIn1.close();
				    	String OTP=new String(datax);
				    	String otpNo= txtotp.getText().toString().trim();
				    	// All three must hold: the typed code equals the stored reply exactly, the
				    	// entries still pass checkString, and a network is connected; otherwise
				    	// the click does nothing.
				    	if((OTP.equals(otpNo)) && checkString() && isConnectingToInternet())
				    	{	
				    	 // A code of one character or none is not sent, so a stored reply such as
				    	 // "1" cannot be matched by typing "1".
				    	 if(otpNo.trim().length()>1)
				    	 {
				    		 METHOD_NAME = "update_mob_email";
							 mobno = txtmob1.getText().toString().trim();
							 email = txtemail1.getText().toString().trim();
							 new backMethod().execute();
				    	 }
						}
				    	}
				    	catch(FileNotFoundException ex)
				    	{
				    		txtmsg.setText("Please regenerate OTP Code");
				    	}
				    } 
				    	catch (IOException ex) {
				    	}
					
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent homeIntent = new Intent(MobileEmail.this, ConsView.class);
				// ConsView receives service value 7 when the user returns from this screen.
				homeIntent.putExtra("NAME","7");
	        	startActivity(homeIntent);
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
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                 // Returns to SplashScreen with exit=true, then ends the process with
                 // System.exit(0).
                 Intent a = new Intent(MobileEmail.this, SplashScreen.class);
                 a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                 a.putExtra("exit", true);
                 startActivity(a);
                 finish();
                 System.exit(0);
            }

        })
        .setNegativeButton("No", null)
        .show();
 }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		menu.removeItem(R.id.exit);
		return true;
		
	}
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle item selection
	        switch (item.getItemId()) {
	        
	        case R.id.home:
	        	Intent homeIntent = new Intent(this, MainActivity.class);
	        	startActivity(homeIntent);
	        	finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }
	public boolean checkString(){
		String mobno1=txtmob1.getText().toString().trim();
        String mobno2=txtmob2.getText().toString().trim();
        String email1=txtemail1.getText().toString().trim();
        String email2=txtemail2.getText().toString().trim();
        return mobno1.equals(mobno2) && mobno1.length() == 10 && mobno2.length() == 10 && email1.equals(email2) && isValidEmail(email1) && email1.length() > 0;
	}
	public final static boolean isValidEmail(CharSequence target) {
	    // Null returns false instead of reaching the matcher.
	    if (target == null) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	public class backMethod extends AsyncTask<String, Object, Object> {
		 /**
		  * One dialog per task run, shown in onPreExecute.
		  */
		 private final ProgressDialog dialog = new ProgressDialog(MobileEmail.this);
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait...");
	 		dialog.setTitle("Processing.");
	 		dialog.show();
		}

		@Override
		protected void onCancelled(Object result) {
			// when Cancelled
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result means the call failed or returned nothing; only non-null replies are
			// compared and stored.
			if (result != null) {
				
				rslt = result.toString();
				
				// "0" is treated as a rejection from either method and changes only the message on
				// screen.
				if(rslt.equals("0"))
				{
				Toast.makeText(getApplicationContext(), "Wrong Data.Please Try Again.", Toast.LENGTH_LONG).show();
				txtmsg.setText("Wrong Data.Please Try Again.");
				}
				else
				{
					try
					{
					try
					{
					StringBuffer datax = new StringBuffer("");
					// Any reply other than "0", whether an OTP or an update result, overwrites
					// otp.txt; the content read here first is not used, and a missing file drops
					// into the catch, which writes the same bytes.
					FileInputStream fIn = openFileInput("otp.txt");
					int read = -1;
					while ( (read = fIn.read()) != -1) {
			    		datax.append((char)read);
			    	}
			    	fIn.close();
			    	
					// MODE_PRIVATE replaces the file's content and keeps it readable only by this
					// app.
					FileOutputStream fOut = c.openFileOutput("otp.txt",MODE_PRIVATE);
					fOut.write(rslt.getBytes());
					fOut.close();
					}
					catch ( FileNotFoundException ex)
					{
						FileOutputStream fOut = c.openFileOutput("otp.txt",MODE_PRIVATE);
						fOut.write(rslt.getBytes());
						fOut.close();
					}
					
					
						// "1" marks a successful update and disables both buttons; any other reply
						// is taken as the OTP, so the entries are locked to the values it was
						// issued for and save is enabled.
						if(rslt.toString().trim().equals("1"))
						{
							Toast.makeText(getApplicationContext(), "Mobile and Email Updated", Toast.LENGTH_LONG).show();
							txtmsg.setText("Mobile and Email Updated.");
							btnSave.setEnabled(false);
							btnOtp.setEnabled(false);
						}
						else
						{
						Toast.makeText(getApplicationContext(), "OTP Code Sent to your Mobile.", Toast.LENGTH_LONG).show();
						txtmob1.setEnabled(false);
						txtmob2.setEnabled(false);
						txtemail1.setEnabled(false);
						txtemail2.setEnabled(false);
						btnSave.setEnabled(true);
						btnOtp.setEnabled(false);
						}
					}
						catch ( IOException ex)
					{
					    	}
				
				}
			}
		
			else
			{
			Toast.makeText(getApplicationContext(), "Result Not Found,Plz Try Again.", Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed on every path, including failed and rejected replies.
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();

			}
		
		}

		@Override
		protected Object doInBackground(String... params) {
			// Every request carries the same four parameters, appno, cc_id, mobno and email,
			// whichever method METHOD_NAME names.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			PropertyInfo appnoProp = new PropertyInfo();
			appnoProp.setName("appno");// Set Name
			appnoProp.setValue(cons_code);// Set Value
			appnoProp.setType(String.class);
			request.addProperty(appnoProp);// Add Property To Request Object
			
			PropertyInfo ccIdProp = new PropertyInfo();
			ccIdProp.setName("cc_id");// Set Name
			ccIdProp.setValue(cc_id);// Set Value
			ccIdProp.setType(String.class);
			request.addProperty(ccIdProp);// Add Property To Request Object
			
			PropertyInfo mobnoProp = new PropertyInfo();
			mobnoProp.setName("mobno");// Set Name
			mobnoProp.setValue(mobno);// Set Value
			mobnoProp.setType(String.class);
			request.addProperty(mobnoProp);// Add Property To Request Object
			
			PropertyInfo emailProp = new PropertyInfo();
			emailProp.setName("email");// Set Name
			emailProp.setValue(email);// Set Value
			emailProp.setType(String.class);
			request.addProperty(emailProp);// Add Property To Request Object
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			try {
				
				SOAP_ACTION = NAMESPACE + METHOD_NAME;
				// 80000 is the timeout in milliseconds, or 80 seconds; any exception, including a
				// reply that fails the SoapPrimitive cast, gives a null response.
				HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS, 80000);
				androidHttpTransport.call(SOAP_ACTION, envelope);
				response = (SoapPrimitive) envelope.getResponse();
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			
			return response;
		}

	}
	/**
	 * Uses c from onCreate; returns true only when an active network is reported CONNECTED.
	 */
	public  boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
            if (activeInfo != null && activeInfo.getState() == NetworkInfo.State.CONNECTED)
            {
                return true;
            }

        }
        return false;
    }
}
