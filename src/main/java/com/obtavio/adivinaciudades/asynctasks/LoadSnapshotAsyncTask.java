/*
 * Loads the saved game from a Google Play Games snapshot off the main thread and hands it to
 * GameActivity. doInBackground blocks on opening the snapshot named by Constants.SAVE_NAME,
 * creating it if absent. It then turns the snapshot's bytes into a SaveGame and discards the
 * snapshot without writing. onPostExecute calls finCargaDatos only if that succeeded.
 */
package com.obtavio.adivinaciudades.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.obtavio.adivinaciudades.activities.GameActivity;
import com.obtavio.adivinaciudades.utils.Constants;
import com.obtavio.adivinaciudades.utils.SaveGame;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

public class LoadSnapshotAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private GameActivity mAct;
	
	/**
	 * Stays null on a bad status or an exception, which tells onPostExecute not to notify the
	 * activity.
	 */
	private SaveGame mSaveGame;
	
	public LoadSnapshotAsyncTask(GameActivity mAct) {		
		this.mAct = mAct;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Open the snapshot, creating if necessary
			Snapshots.OpenSnapshotResult result = Games.Snapshots
					.open(this.mAct.getApiClient(), Constants.SAVE_NAME, true)
					.await();
			// Status 0 is the only code treated as a successful open.
			int status = result.getStatus().getStatusCode();			
			// 0 = STATUS_OK
			if (status == 0) {
				Snapshot snapshot = result.getSnapshot();
				mSaveGame = new SaveGame(snapshot.readFully());
				Games.Snapshots.discardAndClose(this.mAct.getApiClient(), snapshot);
			} else {
				Log.e("TAG", "Error while loading: " + status);
			}
		} catch (Exception e) {
			Log.v("", "fallo con snapshots");
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mSaveGame != null) {
			mAct.finCargaDatos(mSaveGame);
		}
	}
}
