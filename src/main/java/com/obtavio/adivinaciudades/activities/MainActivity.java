/*
 * Hosts the main menu and the level grid in one fragment container, with the grid put on the back
 * stack above the menu. Menu buttons reach this class through MenuFragment.Listener: Play swaps in
 * a LevelFragment, Learn starts LearnActivity, and Leaderboard opens the easy leaderboard.
 * loadFromSnapshot reads the save off the main thread with readSave, keeps it as mSaveGame and
 * asks the held LevelFragment to rebuild its adapter, which can read the save through
 * getmSaveGame.
 */
package com.obtavio.adivinaciudades.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.obtavio.adivinaciudades.R;
import com.obtavio.adivinaciudades.fragments.LevelFragment;
import com.obtavio.adivinaciudades.fragments.MenuFragment;
import com.obtavio.adivinaciudades.utils.Constants;
import com.obtavio.adivinaciudades.utils.SaveGame;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.example.games.basegameutils.BaseGameActivity;

/* MENU PRINCIPAL */
public class MainActivity extends BaseGameActivity implements MenuFragment.Listener {
	private SaveGame mSaveGame = new SaveGame();
	private LevelFragment levelFragment;

	public MainActivity() {
		super(9);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		MenuFragment menuFragment = MenuFragment.newInstance();
		menuFragment.setListener(this);
		getSupportFragmentManager().beginTransaction()
		.add(R.id.fragment_container, menuFragment).commit();
	}

	@Override
	public void onStartGameRequested() {
		// Kept in a field because loadFromSnapshot refreshes this fragment. addToBackStack lets
		// Back return to the menu.
		levelFragment = LevelFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.fragment_container, levelFragment).addToBackStack(null).commit();
	}

	@Override
	public void onShowLeaderboardsRequested() {
		startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
				getString(R.string.leaderboard_easy)), 0);
	}

	@Override
	public void onLearnRequested() {
		startActivity(new Intent(this, LearnActivity.class));
	}

	@Override
	public void onSignInSucceeded() {
		// The saved game is read when the level grid resumes.
	}

	@Override
	public void onSignInFailed() {
		Toast.makeText(this, getString(R.string.inicioSesionFallido), Toast.LENGTH_LONG).show();
	}

	public SaveGame getmSaveGame() {
		return mSaveGame;
	}

	/* CARGA LA PARTIDA GUARDADA Y REFRESCA LA REJILLA DE NIVELES */
	public void loadFromSnapshot() {
		new AsyncTask<Void, Void, SaveGame>() {
			@Override
			protected SaveGame doInBackground(Void... params) {
				return readSave(getApiClient());
			}

			@Override
			protected void onPostExecute(SaveGame saveGame) {
				// Null means the snapshot could not be opened, so the previous save and the grid
				// are left as they were.
				if (saveGame != null) {
					mSaveGame = saveGame;
					levelFragment.initAdapter();
				}
			}
		}.execute();
	}

	/** Opens the saved game off the main thread; null when it cannot be opened. */
	static SaveGame readSave(GoogleApiClient client) {
		// await blocks until the open finishes, so callers run this in doInBackground. The true
		// argument lets the open create the snapshot named SAVE_NAME when none exists.
		Snapshots.OpenSnapshotResult result = Games.Snapshots.open(client, Constants.SAVE_NAME, true).await();
		// Any status code other than 0 gives null.
		if (result.getStatus().getStatusCode() != 0) return null;
		SaveGame save = new SaveGame(result.getSnapshot().readFully());
		// The snapshot was only read, so it is closed with discardAndClose, which writes nothing
		// back.
		Games.Snapshots.discardAndClose(client, result.getSnapshot());
		return save;
	}
}
