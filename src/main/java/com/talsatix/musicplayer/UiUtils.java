package com.talsatix.musicplayer;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talsatix.musicplayer.Activities.AppState;

public class UiUtils
{
	/**
	 * The search page shows when the home activity's search setting is on.
	 * AppState.homeActivity must already be set.
	 */
	static public boolean isSearchShown()
	{
		return AppState.homeActivity.isSearchShown();
	}
	
	static public void hideKeyboard()
	{
        try
        {
	 	    View view = AppState.homeActivity.getCurrentFocus();
	        // Nothing to hide when no view has focus. Any failure is only logged.
	        if (view != null)
	        {
	             InputMethodManager imm = (InputMethodManager)AppState.homeActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	             imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	        }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }		
		
	}
}
