/*
 * Shows the learned cities in a ViewPager, one page per level up to Constants.MAX_NIVEL. The pages
 * start from an empty adapter. Once sign-in succeeds, the saved game is read on a background
 * thread through MainActivity.readSave. If that read returns a save, it becomes mSaveGame and the
 * pager gets a StagesPagerAdapter, which can read the save through getmSaveGame. A failed sign-in
 * shows a toast and closes the screen.
 */
package com.obtavio.adivinaciudades.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.obtavio.adivinaciudades.R;
import com.obtavio.adivinaciudades.adapters.EmptyStagesPagerAdapter;
import com.obtavio.adivinaciudades.adapters.StagesPagerAdapter;
import com.obtavio.adivinaciudades.utils.Constants;
import com.obtavio.adivinaciudades.utils.SaveGame;
import com.google.example.games.basegameutils.BaseGameActivity;

/* CIUDADES APRENDIDAS, UNA PAGINA POR NIVEL */
public class LearnActivity extends BaseGameActivity {
	public SaveGame mSaveGame = new SaveGame();
	private ViewPager mPager;

	public LearnActivity() {
		super(9);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Until sign-in succeeds there is no save to read, so the pages come from the empty
		// adapter.
		mPager.setAdapter(new EmptyStagesPagerAdapter(this, getSupportFragmentManager(), Constants.MAX_NIVEL));
	}

	@Override
	public void onSignInSucceeded() {
		new AsyncTask<Void, Void, SaveGame>() {
			@Override
			protected SaveGame doInBackground(Void... params) {
				return MainActivity.readSave(getApiClient());
			}

			@Override
			protected void onPostExecute(SaveGame saveGame) {
				if (saveGame != null) {
					mSaveGame = saveGame;
					mPager.setAdapter(new StagesPagerAdapter(LearnActivity.this, getSupportFragmentManager(), Constants.MAX_NIVEL));
				}
			}
		}.execute();
	}

	@Override
	public void onSignInFailed() {
		Toast.makeText(this, getString(R.string.inicioSesionFallido), Toast.LENGTH_LONG).show();
		finish();
	}

	public SaveGame getmSaveGame() {
		return mSaveGame;
	}
}
