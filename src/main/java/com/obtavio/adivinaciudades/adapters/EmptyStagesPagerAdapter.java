/*
 * Pager adapter that shows numPages blank pages: every position gets a new empty Fragment, so only
 * the page count fixed at construction matters.
 */
package com.obtavio.adivinaciudades.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class EmptyStagesPagerAdapter extends FragmentStatePagerAdapter {
	
	private Context c;
	
	private int numPages;
	
	public EmptyStagesPagerAdapter(Context c, FragmentManager fm, int numPages) {
		super(fm);
		this.c = c;
		this.numPages = numPages;
	}

	@Override
	public Fragment getItem(int position) {
		return new Fragment();
	};
	
	 
	@Override
	public int getCount() {
		return numPages;
	}

}
