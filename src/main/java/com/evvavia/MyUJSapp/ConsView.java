/*
 * Lists the consumer records saved in the private file cons.txt, lets the user open, delete or pay
 * for one, and fetches the matching details from a SOAP web service. The extra NAME passed by the
 * calling screen sets service, which picks the web method when a record is opened. A list tap
 * feeds dialogShow, which sets cons_code, cc_id and METHOD_NAME before backMethod runs, because
 * doInBackground reads those fields when it runs. backMethod's reply replaces the list, and its
 * field count sets the main button's label, whose text then decides what the next click does. A
 * reply of 16 fields enables Pay Now, which sends a second request and passes both replies to the
 * payment screen.
 */
package com.evvavia.MyUJSapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ConsView extends Activity {
	Button button;
	ListView listview;
	TextView txt1;
	Context c;
	public final String NAMESPACE = "http://tempuri.org/";
	String service = null;
	String rslt,rslt1=null;     
	/**
	 * When the system property soap.address is set, it replaces the default service address.
	 */
	public final String SOAP_ADDRESS =System.getProperty("soap.address", "https://service.example/updn.asmx?wsdl");
  /**
   * Request inputs shared with backMethod; they must be set before each execute because
   * doInBackground reads them when it runs.
   */
  String METHOD_NAME=null,cons_code=null,cc_id=null,mobno=null,email=null,payAmt=null;
    public String SOAP_ACTION = null;
    Object response;
    /**
     * Set to 1 while a Pay Now request is in flight; onPostExecute then skips rebuilding the list
     * and opens the payment screen instead.
     */
    int payFlag=0;
    validate v = new validate();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consview);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(52,57,79)));
		actionBar.show();
		button = findViewById(R.id.submitbutton);
		listview = findViewById(R.id.listView1);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf");
		txt1= findViewById(R.id.textView);
		txt1.setTypeface(font);
		
		// The starting intent must carry extras with NAME, since getExtras() returns null when
		// there are none and this line would then throw.
		service = getIntent().getExtras().getString("NAME");		
		// c must be set before isConnectingToInternet and the delete handler use it.
		c = ConsView.this;
	try{
		// A missing cons.txt throws FileNotFoundException, which is an IOException, so a
		// first-time user sees the register prompt instead of a list.
		ReadRawFiles();}
	catch(IOException e)
	{
		txt1.setText("You are not a Registered Consumer with this app.Please click 'Add New Record' button to Register");		
	}
		button.setOnClickListener(new View.OnClickListener() {
			String btn_text;
			public void onClick(View v){
				// The label, set by onPostExecute, is the only state that decides which action
				// this click takes.
				btn_text = button.getText().toString();
			if(btn_text.equals("Add New Record"))
			{
				Intent k = new Intent(ConsView.this,AddCons.class);
				k.putExtra("NAME",service);				
		        startActivity(k);
				finish();
			}
			else if(btn_text.equals("Back to Main Screen"))
			{
				Intent k = new Intent(ConsView.this,MainActivity.class);
		        startActivity(k);
				finish();
			}
			else if(btn_text.equals("Pay Now"))
			{
				// Keeps the reply the payment is built from, because the next backMethod call
				// overwrites rslt.
				rslt1=rslt;
				// Pay Now is only shown for a reply of exactly 16 fields, so indices up to 15
				// exist here.
				String results2[]=rslt.split(",");
				payFlag=0;				
				
				// Field 11 must be a 10-character mobile number and field 13 a well-formed email
				// before any payment request is made.
				if(results2[11].toString().trim()!="" && results2[13].toString().trim()!="" && results2[11].toString().length() == 10 && isValidEmail(results2[13].toString().trim()))
				{
					try
					{					
					// The payment request sends fields 1, 5, 15 and 3 joined by commas as
					// cons_code, and field 9 as cc_id.
					cons_code=results2[1].toString()+","+results2[5].toString()+","+results2[15].toString()+","+results2[3].toString();
				    cc_id=results2[9].toString();
					// Normalises the amount, so "0125" becomes "125". A non-integer such as
					// "12.50" makes parseInt throw, and the catch says so.
					payAmt=""+Integer.parseInt(results2[9].toString());
					email=results2[13].toString();
					mobno=results2[11].toString();					
					METHOD_NAME="CreatePayMsg";				
					if(isConnectingToInternet())
					{
						txt1.setText(""); 
					    payFlag=1;
						new backMethod().execute();
					}
					else
					{
						txt1.setText("Please Check internet connection.");
						payFlag=0;
					}		
				 }
				 catch(Exception e){
					 Toast.makeText(getApplicationContext(),"Wrong Data.Please Try Again.",Toast.LENGTH_LONG).show();
				 }
				}				
				else				
				{					
					Toast.makeText(getApplicationContext(),"Please Add Mobile No. and Email id.",Toast.LENGTH_LONG).show();					
				}
			}
			}});		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			 @Override
			 public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
			 {
			  TextView headlines = v.findViewById(R.id.title);
			  TextView reporter = v.findViewById(R.id.reporter);
			  try{
				  // A headline such as "1234567-12" splits into cons_code "1234567" and cc_id
				  // "12". Without a dash, index 1 throws and the tap is ignored.
				  String str= headlines.getText().toString().trim();					    
			      String results1[]=str.split("-");
			      cons_code=results1[0].toString();
			      cc_id=results1[1].toString();
			      
			      // service becomes "0" after a reply has replaced the list, so taps on reply rows
			      // open no dialog.
			      if(!service.equals("0"))
			      {
			    	  dialogShow(v,cons_code,cc_id,position,id);
			      }
			  }
			  catch(Exception e){}
			 }});
	}
	
	public static final boolean isValidEmail(CharSequence target) 
	{
	    if (target == null) {
	        return false;
	    } else {
	        // The whole sequence must match the pattern, not just a part of it.
	        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	 @Override
	 public void onBackPressed() 
	 {
		 new AlertDialog.Builder(this)
		 .setIcon(android.R.drawable.ic_dialog_alert)
		 .setTitle("Exit")
		 .setMessage("Are you sure you want to exit?")
		 .setPositiveButton("Yes", new DialogInterface.OnClickListener()
		 {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				Intent intent = new Intent(ConsView.this,SplashScreen.class);          
	            // Clears every activity above SplashScreen so the exit extra reaches it, then the
	            // process is ended.
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            intent.putExtra("exit", true);
	            startActivity(intent);
	            finish();
	            System.exit(0);
			}
		 })
		 .setNegativeButton("No", null)
		 .show();
	}
	 
	 public void dialogShow(final View v,final String cons_code,final String cc_id,final int position,final long id)
	 {
		 this.cons_code=cons_code;	      
	     this.cc_id=cc_id;
		 // Cleared so that a service value with no web method, such as "7", makes no call below.
		 METHOD_NAME="";
		 final Dialog dialog = new Dialog(this);
		 dialog.setContentView(R.layout.dialogdisplay);
		 dialog.setTitle("Choose Option");
		 final Button viewbutton = dialog.findViewById(R.id.viewbutton); 
		 final Button delbutton = dialog.findViewById(R.id.delbutton);
       
       viewbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent j;
			   try{
			      // Only seven-character consumer codes are looked up; any other code just closes
			      // the dialog.
			      if(ConsView.this.cons_code.length()==7)
			      {	            
	               if(service.equals("1"))
	               {
		               METHOD_NAME="ConsumerDetail";
	               }
	               else if(service.equals("2"))
	               {
		               METHOD_NAME="LastBillPayStatus";
	               }
	               else if(service.equals("3"))
	               {
		               METHOD_NAME="LastThreeBills";
	               }	               	
	               else if(service.equals("6"))
	               {
		               METHOD_NAME="LastNonPaidBill";	               
	               }
	               else if(service.equals("7"))
	               {	            	   
		               j = new Intent(ConsView.this,MobileEmail.class);
		               j.putExtra("Cons",ConsView.this.cons_code);
	            	   j.putExtra("Cc",ConsView.this.cc_id);
	            	   j.putExtra("NAME","7");
	            	   startActivity(j);
	            	   finish();
	               }
	              
	               // A service value with no mapping leaves METHOD_NAME empty, so nothing is sent.
	               if(METHOD_NAME.toString().trim().length()>0)
	               {
						if(isConnectingToInternet())
						{
							txt1.setText(""); 
							dialog.dismiss();  						
							new backMethod().execute();
						}
						else
						{
							Toast.makeText(getApplicationContext(),"Please Check internet connection.",Toast.LENGTH_LONG).show();
						}
				   }
			   
			 }
			}
			   catch(Exception e){}
			   // Runs on every path, including after an exception.
			   dialog.dismiss();
			   }});

       delbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)
			{
				try
				{
					String data="";					
					try 
					{
					      StringBuffer datax = new StringBuffer("");
						  FileInputStream fIn = openFileInput("cons.txt");
					      InputStreamReader isr = new InputStreamReader(fIn,"UTF8");
					      BufferedReader buffreader = new BufferedReader(isr);
					      int read;
					      while ((read = buffreader.read()) > -1)
					      {
					       datax.append((char) read);
					      }
					      fIn.close();
					      buffreader.close();
					      data = new String(datax);					      
					      // The file holds alternating code and name entries separated by commas.
					      String results[] = data.split(",");
					      int rl = results.length;
					      String data1 = "";
					      
					      // Keep every entry except the selected consumer and the name stored after it
					      for(int i=0;i<rl;i++)
					      {
					    	  if(data1=="")
					    	  {
					    	    // Only the part before the first dash is compared, so "1234567-12"
					    	    // matches code "1234567" whatever its cc_id.
					    	    if(!results[i].toString().trim().split("-")[0].equals(ConsView.this.cons_code))
					    	    {
					    		 data1=results[i].toString().trim();}
					    	    else
					    	    {
					    		  // Skipping one more index also drops the name that follows the
					    		  // code. For "1234567-12,Ram,7654321-3,Shyam" with cons_code
					    		  // "1234567", i goes from 0 to 2 and the result is
					    		  // "7654321-3,Shyam".
					    		  i++;
					    	    }
					    	  }
					    	  else
					    	  {
					    		  if(!results[i].toString().trim().split("-")[0].equals(ConsView.this.cons_code))
						    	    {
						    		 data1=data1+","+results[i].toString().trim();
					    		  }
						    	  else
						    	  {
							    	  i++;
						    	  }
					    	  }
					    	  }
						     
					// Rewrites the whole file, then ReadRawFiles reloads the list from it.
					FileOutputStream fOut = c.openFileOutput("cons.txt", MODE_PRIVATE);
					OutputStreamWriter osw = new OutputStreamWriter(fOut,"UTF8");		      
					osw.write(data1);
					osw.close();
					ReadRawFiles();   
				}
				   catch (FileNotFoundException e)
				   {
					   // With no file to read, data is still empty, so this creates an empty
					   // cons.txt and the list then shows the register prompt.
					   FileOutputStream fOut = c.openFileOutput("cons.txt", MODE_PRIVATE);
					  OutputStreamWriter osw = new OutputStreamWriter(fOut,"UTF8");		      
					  osw.write(data);
					  osw.close();
					  ReadRawFiles();
					  }  
		}
				catch (IOException e) 
				{
					
				}
			dialog.dismiss();
			}});
		dialog.show();  
	}	
	/**
	 * Reads cons.txt character by character into one string and turns each code/name pair into a
	 * list row. It throws FileNotFoundException when the file does not exist, and callers rely on
	 * that to show the register prompt.
	 */
	public void ReadRawFiles() throws IOException
	{		
		txt1.setText("");		
		StringBuffer datax = new StringBuffer("");
		FileInputStream fIn = openFileInput("cons.txt");
	    InputStreamReader isr = new InputStreamReader(fIn,"UTF8");
	    BufferedReader buffreader = new BufferedReader(isr);
	    int read;
	    while ((read = buffreader.read()) > -1)
	    {
	     datax.append((char) read);
	    }
	    buffreader.close();
	    fIn.close();
	    String data = datax.toString();
		if(data!=null)
		{
		    String results[] = data.split(",");
			// An odd count leaves the last entry out, because only rl/2 pairs are built. An empty
			// file splits to one empty entry, which gives no rows.
			int rl = results.length;	
			ArrayList<NewItem> newsList = new ArrayList<NewItem>();			
			NewItem newsData = null;			
			int j=0;
			// Entries are stored as pairs: consumer code, then name
			for(int i=0;i<rl/2;i++)
		    {						
				newsData = new NewItem();
				newsData.setHeadline(results[j].toString());
				j++;
				newsData.setReporterName(results[j].toString());
				j++;
				newsList.add(newsData);
		    }						
			listview.setAdapter(new CustomListAdapter(this, newsList));												
		 }
		// For an empty file the list is emptied above and the register prompt is shown.
		if(data==null || data.equals(""))
	    {
		   txt1.setText("You are not a Registered Consumer with this app.Please click 'Add New Record' button to Register");
	    }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The shared main menu is reused without its exit item.
		menu.removeItem(R.id.exit);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
			if (item.getItemId() == R.id.home) 
			{
				Intent i = new Intent(ConsView.this,MainActivity.class);
				startActivity(i);
				finish();
				return true;
			}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Returns true only when an active network exists and is in the CONNECTED state; a null
	 * manager or a null network gives false.
	 */
	public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null) 
          {
              NetworkInfo info = connectivity.getActiveNetworkInfo();
              if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
              {
                  return true;
              }
 
          }
          return false;
    }
	
    
/**
 * Makes one SOAP call for METHOD_NAME with the current cons_code and cc_id, shows a progress
 * dialog while it runs, and applies the reply on the UI thread.
 */
public class backMethod extends AsyncTask<String, Object, Object> {
	/**
	 * One progress dialog per task instance, shown in onPreExecute and closed at the end of
	 * onPostExecute.
	 */
	private final ProgressDialog dialog = new ProgressDialog(ConsView.this);
		@Override
	    protected Object doInBackground(String... params) {		    
		    SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);		    
		    //Property which holds input parameters
            String val = validate.encval(v.consval, v.keyvalue, cons_code);            
		    PropertyInfo authProp =new PropertyInfo();
		    authProp.setName("auth");//Define the variable name in the WS method
		    // The auth value joins v.consval, the consumer code and the encval result with "|".
		    authProp.setValue(v.consval+"|"+cons_code+"|"+val);//Define value for that variable
		    authProp.setType(String.class);//Define the type of the variable
		    request.addProperty(authProp);
	
		    //Property which holds input parameters
		    PropertyInfo paramProp =new PropertyInfo();
		    paramProp.setName("appno");//Define the variable name in the WS method
		    paramProp.setValue(cons_code);//Define value for that variable
		    paramProp.setType(String.class);//Define the type of the variable
		    request.addProperty(paramProp);
		    
		    paramProp =new PropertyInfo();
		    paramProp.setName("cc_id");//Define the variable name in the WS method
		    paramProp.setValue(cc_id);//Define value for that variable
		    paramProp.setType(String.class);//Define the type of the variable
		    request.addProperty(paramProp);
		    
		    //Create envelope
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    envelope.dotNet = true;
		    envelope.setOutputSoapObject(request);
		  
		     try 
		     {
		      SOAP_ACTION = NAMESPACE+METHOD_NAME;
		      //Make the soap call.
		      HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS,80000);
		      androidHttpTransport.call(SOAP_ACTION, envelope);
		      // A reply that is not a SoapPrimitive fails the cast and is handled like any other
		      // error, so null is returned.
		      response = (SoapPrimitive) envelope.getResponse();
		      
		     } 
		     catch (Exception exception) 
		     {
		     Log.e("YOUR_APP_LOG_TAG", "I got an error", exception);
		     response = null;
		     }
		     return response;
		}
	    @Override
		protected void onPostExecute(Object result) 
	    {
	    	if(result != null) {
			    rslt = result.toString();
			    if(rslt.equals("Unauthenticated Request"))
			    {
			        Toast.makeText(getApplicationContext(),"Unauthenticated Request", Toast.LENGTH_LONG).show();			        
			     }
			    else
			    {
				                
                // The reply is comma-separated; when it is not a payment reply, consecutive fields
                // are shown as label/value rows.
                String results[] = rslt.split(",");
				ArrayList<NewItem> newsList = new ArrayList<NewItem>();
				NewItem newsData = null;
				int rl = results.length;
				if(payFlag==0)
				{
					int j=0;
					for(int i=0;i<rl/2;i++)
				    {
						newsData = new NewItem();
						newsData.setHeadline(results[j].toString());
						j++;
						newsData.setReporterName(results[j].toString());
						j++;
						newsList.add(newsData);
				    }
					listview.setAdapter(new CustomListAdapter(ConsView.this, newsList));
					service="0";
				}
			    // Exactly 16 fields means a bill that can be paid. Once Pay Now is shown, later
			    // replies leave the label unchanged.
			    if(rl==16)
			    	button.setText("Pay Now");
			    else if(!button.getText().toString().equals("Pay Now"))
			    button.setText("Back to Main Screen");
			    }			    
			 }
	    	else
	    	{
				Toast.makeText(getApplicationContext(),"Result Not Found,Plz Try Again.", Toast.LENGTH_LONG).show();
			}
	    	super.onPostExecute(result);
	    	// The new reply goes on as msg, while conscode (field 1) and billno (field 5) come
	    	// from the reply the payment was built from. With no reply, or a refused one, the
	    	// payment page is not opened.
	    	if(payFlag==1 && result != null && !rslt.equals("Unauthenticated Request"))
	    	{
	    		try
	    		{
	    		String results3[]=rslt1.split(",");
	    	    Intent g= new Intent(ConsView.this,BillPayView.class);
	    	    g.putExtra("msg",rslt);
	    	    g.putExtra("conscode",results3[1].toString());
	    	    g.putExtra("billno",results3[5].toString());
	    	    g.putExtra("user-email",email);
		    	g.putExtra("user-mobile",mobno);
		    	g.putExtra("amount",payAmt);
	    	    startActivity(g);
	    	    finish();
	    	}
	        catch(Exception e){}
	        }
	    	// The progress dialog is closed last, after any payment screen has been started.
	    	if(dialog.isShowing()){
	            dialog.dismiss();
	        }
	  }    
    @Override
	 protected void onPreExecute()
	 {
			dialog.setMessage("Please wait...");
	        dialog.setTitle("Processing.");
	        dialog.show();
	}
    @Override
    protected void onCancelled(Object result)
    {
		super.onCancelled(result);
	}
	}
}
