/*
 * Downloads a URL's body on a background thread, parses it as a JSON array for getJson, then calls
 * an optional callback on the UI thread. fetch records the callback and starts the task. When
 * asked to block, it waits on a private lock until doInBackground sets the fetched flag and
 * notifies. Static helpers pick a string from a JSON object by trying locale and country keys in
 * turn, with the country taken from the SIM or the network.
 */
package com.talsatix.musicplayer;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFetchTask extends AsyncTask<URL,Void,String>
{
	public interface FetchCallback
	{
		public void onFetched();
	}
	
	private JSONArray json=null;
	private synchronized void setJson(JSONArray json)
	{
		this.json=json;
	}
	private FetchCallback callback=null;
	private FetchCallback getCallback()
	{
		return callback;
	}
	private JsonFetchTask setCallback(FetchCallback callback)
	{
		this.callback=callback;
		return this;
	}
	
	private final Object lock=new Object();
	private boolean fetched=false;
	private Object getLock()
	{
		return lock;
	}
	
	/**
	 * Lines are joined with no separators, which does not change the JSON; any I/O failure returns
	 * null.
	 */
	private static String downloadString( URL url )
	{
		try (BufferedReader in=new BufferedReader(new InputStreamReader( url.openStream() ) ))
		{
			StringBuilder buffer=new StringBuilder();
			String inputLine;
			
			while ((inputLine=in.readLine() )!=null)
				buffer.append(inputLine);
			in.close();
			
			return buffer.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	    @Override
	protected String doInBackground(URL... params)
	{
		// Only the first URL is fetched. A null download makes the JSONArray constructor throw, so
		// json ends up null.
		String result=downloadString(params[0]);
		try
		{
			JSONArray json=new JSONArray(result);
			setJson(json);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			setJson(null);
		}
		
		try
		{
		    // Wakes any thread waiting in fetch. This runs after setJson, so that thread sees the
		    // stored array; the flag tells a caller that reaches fetch's wait later not to wait.
		    synchronized(getLock())
			{
				fetched=true;
				getLock().notifyAll();
			}			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
    @Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		if (getCallback()!=null)
			getCallback().onFetched();
	}
	public void fetch(URL url,FetchCallback callback, boolean block)
	{
		setCallback(callback);
		// An AsyncTask instance can execute only once, so each instance serves a single fetch
		// call.
		this.execute(url);
		
		if (block)
		{
			try
			{
				synchronized(getLock())
				{
					// The loop checks fetched again after each wakeup. With block true it returns
					// once the download and parse finish, while the callback is still delivered
					// separately through onPostExecute.
					while (!fetched)
						getLock().wait();
				}			
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public JSONArray getJson()
	{
		return json;
	}
	public static String getLocalizedString(JSONObject json)
	{
		String currentLocale = null;
		// For a default locale of en_US the keys tried are "en_US", then "en", then "default"; if
		// none exists the result is an empty string.
		try { currentLocale=json.getString(Locale.getDefault().toString() ); } catch (Exception e1) {
			try { currentLocale=json.getString(Locale.getDefault().getLanguage() ); } catch (Exception e2) {
				try { currentLocale=json.getString("default"); } catch (Exception e3) {
					currentLocale="";
				}
			}
		}
		return currentLocale;
	}
	public static String getLocalizedStringForContext(JSONObject json,Context context)
	{
		String result;
		String countryCode=getCountryCode(context);

		// With country "us" and locale en_US the keys tried are "us_en_US", "us_en", then "us",
		// and after that the locale-only chain.
		try { result=json.getString(countryCode+"_"+Locale.getDefault().toString() ); } catch (Exception e1) {
			try { result=json.getString(countryCode+"_"+Locale.getDefault().getLanguage() ); } catch (Exception e2) {
				try { result=json.getString(countryCode); } catch (Exception e3) {
					try { result=getLocalizedString(json); } catch (Exception e4) {
						try { result=json.getString("default"); } catch (Exception e5) {
							result="";
						}
					}
				}
			}
		}
		return result;
	}
	
	public static String getCountryCode(Context context)
	{
		String countryCode=null;
		// Any failure here, such as a missing telephony service, leaves the result null.
		try
		{
			TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String locale=tm.getSimCountryIso();
			if (locale!=null && locale.length()==2)
				countryCode=locale.toLowerCase(Locale.US);
			else
			{
				// The network country is checked only when the SIM gives no two-letter code and
				// the phone is not CDMA.
				int t = tm.getPhoneType();
				if (t!=TelephonyManager.PHONE_TYPE_CDMA)
				{
					String iso=tm.getNetworkCountryIso();
					if (iso!=null && iso.length()==2)
						countryCode=iso.toLowerCase(Locale.US);
				}
			}
			
			// The code "es" is stored as "sp" before it is used as a key prefix.
			if (countryCode!=null && countryCode.equals("es"))
				countryCode="sp";					
		}
		catch (Exception e){}
		
		return countryCode;
	}

}
