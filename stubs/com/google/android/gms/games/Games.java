// Stand-in for Google Play Games services (not served here): the entry points to the saved games
// and leaderboards stand-ins, kept in memory for the process.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    public static final Snapshots Snapshots = new Snapshots();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }
}
