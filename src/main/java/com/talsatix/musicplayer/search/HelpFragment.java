/*
 * Shows the help page, inflating its layout once and reusing it. On every view creation it asks
 * HomeActivity's shared NativeAdManager to load a medium ad into the native_ad_help container,
 * when the layout has one.
 */
package com.talsatix.musicplayer.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatix.musicplayer.Activities.HomeActivity;
import com.talsatix.musicplayer.NativeAdManager;
import com.supaslia.free.mp3.music.player.R;

public class HelpFragment extends Fragment {
	private View helpView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(helpView ==null) {
			helpView = inflater.inflate(R.layout.help, container, false);
		}

		ViewGroup nativeAdHelp = (ViewGroup) helpView.findViewById(R.id.native_ad_help);

		// The null check skips the ad request for a layout that has no ad container.
		if (nativeAdHelp != null) {
			System.out.println("Cargando nativo");
			HomeActivity.getNativeAdManager().loadAd(nativeAdHelp, NativeAdManager.AdSize.MEDIUM);
		}
		return helpView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


}
