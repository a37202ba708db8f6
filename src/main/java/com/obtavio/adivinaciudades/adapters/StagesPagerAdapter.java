/*
 * Pager with numPages pages, each titled with the localized level word and a 1-based number.
 * Positions below Constants.MAX_NIVEL get a LearnFragment for level position+1, and any later
 * position gets an empty Fragment.
 */
package com.obtavio.adivinaciudades.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obtavio.adivinaciudades.R;
import com.obtavio.adivinaciudades.fragments.LearnFragment;
import com.obtavio.adivinaciudades.utils.Constants;

public class StagesPagerAdapter extends FragmentStatePagerAdapter {
	
	private Context c;
	
	private int numPages;
	
	public StagesPagerAdapter(Context c, FragmentManager fm, int numPages) {
		super(fm);
		this.c = c;
		this.numPages = numPages;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 becomes level 1, so the last real level sits at position MAX_NIVEL-1.
		if (position < Constants.MAX_NIVEL) {
			return LearnFragment.newInstance(position+1);
		} else {
			return new Fragment();
		}
		
	};
	
	@Override
	public CharSequence getPageTitle(int position) {
		return c.getResources().getString(R.string.nivelMAYUS) + " " + (position+1);
	}
	 
	@Override
	public int getCount() {
		return numPages;
	}

}
