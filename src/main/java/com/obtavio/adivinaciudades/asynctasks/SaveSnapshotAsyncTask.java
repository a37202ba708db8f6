/*
 * Writes a SaveGame to the Google Play Games snapshot off the main thread, then tells GameActivity
 * the level is over. doInBackground blocks on opening the snapshot named by Constants.SAVE_NAME,
 * creating it if needed. The activity's processSnapshotOpenResult turns the result into a
 * Snapshot, which writeSnapshot receives along with the data.
 */
package com.obtavio.adivinaciudades.asynctasks;

import android.os.AsyncTask;

import com.obtavio.adivinaciudades.activities.GameActivity;
import com.obtavio.adivinaciudades.utils.Constants;
import com.obtavio.adivinaciudades.utils.SaveGame;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

public class SaveSnapshotAsyncTask extends AsyncTask<Void, Void, Void> {

	private SaveGame mSaveGame;
	private GameActivity mAct;

	public SaveSnapshotAsyncTask(SaveGame mSaveGame, GameActivity mAct) {
		this.mSaveGame = mSaveGame;
		this.mAct = mAct;
	}

	@Override
	protected Void doInBackground(Void... params) {		
		// Open the saved game using its name.
		Snapshots.OpenSnapshotResult result = Games.Snapshots.open(this.mAct.getApiClient(),
				Constants.SAVE_NAME, true).await();
		
		// Check the result of the open operation
		Snapshot toWrite = this.mAct.processSnapshotOpenResult(result, 0);
		
		this.mAct.writeSnapshot(toWrite, mSaveGame);	
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the main thread only after the blocking write in doInBackground has returned.
		mAct.finalizarNivel();
	}
}
