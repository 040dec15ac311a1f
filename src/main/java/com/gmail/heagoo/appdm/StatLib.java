/*
 * Sends a one-off usage report in the background: run gathers the package name, a nanoTime value,
 * the device's ANDROID_ID and a two-letter country code, then hands them to StatTask. StatTask
 * POSTs them as a form body to a URL assembled from two encoded constants around the package name.
 * gul turns each encoded constant into text.
 */
package com.gmail.heagoo.appdm;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class StatLib {

	public Context context;
	public long hash;
	public String report_name = "";
	String deviceModel;
	
	public StatLib(Context context) {
		this.context = context;
	}
	
	/**
	 * Base64-decodes the input as UTF-8 and returns the characters in reverse order; it returns an
	 * empty string if UTF-8 is unsupported.
	 */
	public static String gul(String base64Str) {
		String decodeString = "";
		byte[] decodeBytes = Base64.decode(base64Str, Base64.DEFAULT);
		try {
			decodeString = new String(decodeBytes, "UTF-8");
			StringBuffer xx=new StringBuffer(decodeString);
			xx= xx.reverse();
			decodeString = xx.toString();
		} catch (UnsupportedEncodingException e1) {
		}
		return decodeString;
	}
	
	/**
	 * Get the user country
	 */
	public String getCountry() {
        String country = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = manager.getSimCountryIso();
        if (simCountry != null && !simCountry.isEmpty()) {
            // SIM country code is available
            country = simCountry.toUpperCase(Locale.US);
        } else if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            // not a CDMA phone
            String networkCountry = manager.getNetworkCountryIso();
            if (networkCountry != null && !networkCountry.isEmpty()) {
                // network country code is available
                country = networkCountry.toUpperCase(Locale.US);
            }
        }
        
        if (country == null) {
        	country = context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
        }
        
        // Only the first two characters are kept. A shorter code, such as an empty locale country,
        // makes substring throw, so the "US" default is returned instead.
        String realCountry = "US";
        try {
        	if (country != null) {
        		realCountry = country.substring(0, 2);
        	}
        } catch (Exception ex) {
        }
		return realCountry;
	}
	
	public void run() {
		String country = getCountry();
    	
    	// get the package name as a report name
    	try {
	    	report_name = context.getPackageName();
	    	// The nanoTime value is sent as the report's "id" field and is shared with StatTask
	    	// through this field.
	    	hash = System.nanoTime();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	
    	// get the device identifier
    	String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);  	
    	
    	StatTask task = new StatTask();
    	// The three params reach doInBackground in this order: the URL, the device id and the
    	// country.
    	task.execute(new String[]{gul("L3Ryb3Blci9zdGF0cy9kaW9yZG5hL3N0YXRzL21vYy5pcGFveG94Ly86cHR0aA==") + report_name + gul("cGhwLnN0YXRzLg=="),
    			id,
    			country});
	}
	
	class StatTask extends AsyncTask<String, String, String> {
    	
		// Run in background thread
		@Override
		protected String doInBackground(String... params) {
		
			String url = params[0];
			
			try {
				URL requestURL = new URL(url);
				HttpURLConnection conn = (HttpURLConnection)requestURL.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				
				OutputStream os = conn.getOutputStream();
				ContentValues postData = new ContentValues();
				postData.put("id", hash);
				postData.put("device_id", params[1]);
				postData.put("locale", params[2]);
				
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
				// The body is written as url-encoded form text from hash and the two params,
				// without escaping.
				writer.write("id=" + hash + "&" + "device_id=" + params[1] + "&" + "locale=" + params[2]);
				
				// Flushing pushes the buffered body into the connection before getResponseCode
				// sends the request and waits for the reply.
				writer.flush();
				
				int response = conn.getResponseCode();
				if(response == HttpURLConnection.HTTP_OK)
				{
					Log.e("test","stats ok");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return "";
		}

		// After all background jobs done
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
    }

}
