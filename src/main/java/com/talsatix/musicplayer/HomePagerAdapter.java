package com.talsatix.musicplayer;

import com.talsatix.musicplayer.Activities.AppState;
import com.supaslia.free.mp3.music.player.R;

public class HomePagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
	
	public HomePagerAdapter(android.support.v4.app.FragmentManager fm)
	{
		super(fm);
		
	}
	// number of pages
	@Override
	public int getCount()
	{
		// Three base pages, plus one when help is shown and one when search is shown. With both
		// on there are 5.
		int count=3;
		
		if (AppState.homeActivity.isHelpShown())
			count++;
		
		if (UiUtils.isSearchShown())
			count++;
			
		return count;
	}
	// page fragment for the given index
	@Override
	public android.support.v4.app.Fragment getItem(int index)
	{
		// With search shown, the search page sits at index 0 and every other page shifts up by
		// one.
		if (UiUtils.isSearchShown())
		{
			if (index!=0)
				UiUtils.hideKeyboard();
	
			if (index==0)
				return AppState.homeActivity.getSearchFragment();
			if (index==1)
				return AppState.homeActivity.getAlbumsFragment();
			if (index==2)
				return AppState.homeActivity.getArtistsFragment();
			if (index==3)
				return AppState.homeActivity.getFolderBrowserFragment();
			if (AppState.homeActivity.isHelpShown()) 
			{
				return AppState.homeActivity.getHelpFragment();
			}
			else
			{
				return AppState.homeActivity.getFolderBrowserFragment();

			}				
		}
		else
		{
			if (index==0)
				return AppState.homeActivity.getAlbumsFragment();
			if (index==1)
				return AppState.homeActivity.getArtistsFragment();
			if (index==2)
				return AppState.homeActivity.getFolderBrowserFragment();

			if (AppState.homeActivity.isHelpShown()) 
			{
				return AppState.homeActivity.getHelpFragment();
			}
			else
			{
				return AppState.homeActivity.getFolderBrowserFragment();
			}				
		}
	}

	// page title
	@Override
	public CharSequence getPageTitle(int position)
	{
		// Titles shift the same way: page 0 uses entry 5 of the tabs array, and page n uses entry
		// n-1.
		if (UiUtils.isSearchShown())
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
