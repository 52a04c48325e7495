package com.talsatix.musicplayer;

import com.talsatix.musicplayer.Activities.AppState;
import com.supaslia.free.mp3.music.player.R;

public class MainPagerAdapter2 extends android.support.v4.app.FragmentPagerAdapter
{
	
	public MainPagerAdapter2(android.support.v4.app.FragmentManager fm)
	{
		super(fm);
		
	}
	// number of pages
	@Override
	public int getCount()
	{
		// Three base pages, plus one when help is shown and one when tabs are enabled. With both
		// on there are 5.
		int count=3;
		
		if (AppState.homeActivity.isHelpShown())
			count++;
		
		if (UiUtils.isTabsEnabled())
			count++;
			
		return count;
	}
	// page fragment for the given index
	@Override
	public android.support.v4.app.Fragment getItem(int index)
	{
		// With tabs enabled, the settings page sits at index 0 and every other page shifts up by
		// one.
		if (UiUtils.isTabsEnabled())
		{
			if (index!=0)
				UiUtils.hideKeyboard();
	
			if (index==0)
				return AppState.homeActivity.getSettings();
			if (index==1)
				return AppState.homeActivity.getAdTrackerA();
			if (index==2)
				return AppState.homeActivity.getAdTrackerB();
			if (index==3)
				return AppState.homeActivity.getPlayerSettings();
			if (AppState.homeActivity.isHelpShown()) 
			{
				return AppState.homeActivity.getUiSettings();
			}
			else
			{
				return AppState.homeActivity.getPlayerSettings();

			}				
		}
		else
		{
			if (index==0)
				return AppState.homeActivity.getAdTrackerA();
			if (index==1)
				return AppState.homeActivity.getAdTrackerB();
			if (index==2)
				return AppState.homeActivity.getPlayerSettings();

			if (AppState.homeActivity.isHelpShown()) 
			{
				return AppState.homeActivity.getUiSettings();
			}
			else
			{
				return AppState.homeActivity.getPlayerSettings();
			}				
		}
	}

	// page title
	@Override
	public CharSequence getPageTitle(int position)
	{
		// Titles shift the same way: page 0 uses entry 5 of the tabs array, and page n uses entry
		// n-1.
		if (UiUtils.isTabsEnabled())
		{
			if (position==0)
				position=5;
			else
				position--;
		}
		
		// An index outside the array gives an empty title.
		try
		{
			return AppState.homeActivity.getResources().getStringArray(R.array.tabs)[position];
		}
		catch (Exception e)
		{
		}		
		return "";
	}

}
