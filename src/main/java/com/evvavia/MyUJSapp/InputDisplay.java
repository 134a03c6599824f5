/*
 * Looks up one consumer record from a SOAP web service and lists the reply as label/value rows.
 * The caller's "NAME" extra picks the input hint and length limit in onCreate, and the remote
 * method name on each submit click. A click stores the method name and trimmed input in fields,
 * then starts backMethod. Its doInBackground reads those fields off the UI thread, and its
 * onPostExecute splits the comma-separated reply into NewItem pairs for CustomListAdapter.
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
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class InputDisplay extends Activity {
	EditText eText;
	Button button;
	TextView txt1;
	ListView listview;
	String service = null;
	Object response;
	/**
	 * Static, so the last reply text is shared by every instance of this activity; onPostExecute
	 * overwrites it before parsing.
	 */
	public static String rslt="";
	Context c;
	public String SOAP_ACTION = null;
	public final String NAMESPACE = "http://tempuri.org/";
	/**
	 * The endpoint can be replaced by setting the soap.address system property; otherwise the
	 * default address is used.
	 */
	public final String SOAP_ADDRESS = System.getProperty("soap.address", "https://ujsbill.example/updn.asmx?wsdl");
	String METHOD_NAME = null;
	String cons_code=null;
	validate v = new validate();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputdisplay);
		final ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(52, 57, 79)));
		actionBar.show();
		
		eText = findViewById(R.id.editText1);
		listview = findViewById(R.id.listView1);
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf");
		txt1=findViewById(R.id.textView);   
		txt1.setTypeface(font1);
		Bundle bundle = getIntent().getExtras();
		// Both getExtras() and the NAME string must be present, or onCreate ends with an exception
		// before the click listener is set.
		service = bundle.getString("NAME");
		button=findViewById(R.id.submitbutton);
		c=this;
		eText.setMaxLines(1);
		// Services 1, 2, 3 and 6 take a consumer code capped at 7 characters; 4 and 5 take a form
		// or complaint number capped at 20; any other value leaves the field without hint or
		// limit.
		if (service.equals("1")) 
	    {	
			eText.setHint("Enter last 7 digit of Consumer Code");
			eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
			
		}
		else if (service.equals("2")) 
	    {
			eText.setHint("Enter last 7 digit of Consumer Code");
			eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
			
		}
		else if (service.equals("3")) 
	    {
			eText.setHint("Enter last 7 digit of Consumer Code");
			eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
				
		}
		else if (service.equals("4")) 
	    {
			
			eText.setHint("Enter Form Number");
			eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			
					
		}
		else if (service.equals("5")) 
	    {
			
			eText.setHint("Enter Complaint Number");
			eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			
					
		}
		else if (service.equals("6")) 
	    {
			
			eText.setHint("Enter last 7 digit of Consumer Code");
			eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
			
					
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				// The same service values map to the SOAP method name; an unmatched value keeps
				// the name from an earlier click, or null on the first one.
				if (service.equals("1")){
				 	METHOD_NAME ="ConsumerDetail";}
				else if (service.equals("2")){
				 	METHOD_NAME ="LastBillPayStatus";}
				else if (service.equals("3")){
				 	METHOD_NAME ="LastThreeBills";}
				else if (service.equals("4")){
				 	METHOD_NAME ="ConnectionStatus";}
				else if (service.equals("5")){
				 	METHOD_NAME ="ComplaintStatus";}
				else if (service.equals("6")){
				 	METHOD_NAME ="LastNonPaidBill";}
				 cons_code = eText.getText().toString().trim();
				 // The request only starts when an active network is connected; clearing txt1
				 // first removes an earlier connection warning.
				 if(isConnectingToInternet())
				 {
					 txt1.setText("");
					 // Each click starts a fresh task, since an AsyncTask instance can execute
					 // only once.
					 new backMethod().execute(); 
				 }
				 else
				 {
					txt1.setText("Please Check internet connection."); 
				 }
					
				}
				catch(Exception ex)
				{}
								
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
                 Intent a = new Intent(InputDisplay.this, SplashScreen.class);
                 // CLEAR_TOP with SINGLE_TOP returns to an existing SplashScreen and closes the
                 // activities above it, passing exit=true; System.exit(0) then ends the whole
                 // process.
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
	// This Class will connect to Webservice and displays the response in the list
		public class backMethod extends AsyncTask<String, Object, Object> {
			 /**
			  * Created with the task, so each execution has its own progress dialog, shown before
			  * the call and dismissed after the reply is handled.
			  */
			 private final ProgressDialog dialog = new ProgressDialog(InputDisplay.this);
			@Override
			protected void onPreExecute() {
				// pre Execute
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
				// On Post Execute
				if (result != null) {
					
					rslt = result.toString();
				
				// This exact reply text is treated as a rejection and shown as a toast instead of
				// being parsed.
				if(rslt.equals("Unauthenticated Request"))
				{
					Toast.makeText(getApplicationContext(), "Unauthenticated Request", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The reply is read as alternating headline and value tokens:
					// "Code,1234567,Units,120" gives four tokens and two rows, (Code, 1234567) and
					// (Units, 120); with three tokens, 3/2 is 1, so the last token is left out.
					final String[] str1=rslt.split(",");
				     ArrayList<NewItem> consNameList = new ArrayList<NewItem>();
					// i counts rows while j steps through the tokens two at a time, so str1[j] and
					// str1[j+1] stay in range while i < length/2.
					for (int i = 0, j = 0; i < ((str1.length) / 2); i++) {
						
						NewItem item = new NewItem();
						item.setHeadline(str1[j].toString());
						item.setReporterName(str1[++j].toString());
						j++;
					    consNameList.add(item);
					}
					 listview.setAdapter(new CustomListAdapter(InputDisplay.this, consNameList));
				}
				}
				
				else
				{
					Toast.makeText(getApplicationContext(), "Result Not Found,Plz Try Again.", Toast.LENGTH_LONG).show();
				}
								
				super.onPostExecute(result);
				if (dialog.isShowing()) {
					dialog.dismiss();

				}
				super.onPostExecute(result);
			
			}

			@Override
			protected Object doInBackground(String... params) {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				PropertyInfo appnoProp = new PropertyInfo();
				// The appno value is v.consval, the trimmed input and the encval result joined
				// with "|"; these fields are read here on the worker thread, so they must be set
				// before execute().
				String uniqueKey = v.encval(v.consval,v.keyvalue,cons_code);
				appnoProp.setName("appno");// Set Name
				appnoProp.setValue(v.consval+"|"+cons_code+"|"+uniqueKey);// Set Value
				appnoProp.setType(String.class);
				request.addProperty(appnoProp);// Add Property To Request Object
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				try {
					
					SOAP_ACTION = NAMESPACE + METHOD_NAME;
					// The second argument is the timeout in milliseconds, so 80000 is 80 seconds.
					HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS, 80000);
					androidHttpTransport.call(SOAP_ACTION, envelope);
					// Any transport, fault or cast failure becomes a null response, which
					// onPostExecute reports as "Result Not Found".
					response = (SoapPrimitive) envelope.getResponse();
				} catch (Exception e) {
					e.printStackTrace();
					response = null;
				}
				
				return response;
			}

		}  
		/**
		 * Relies on c, which onCreate sets to this activity; returns true only when an active
		 * network exists and is in the CONNECTED state.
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
