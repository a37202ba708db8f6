package com.obtavio.adivinaciudades;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;

import com.obtavio.adivinaciudades.utils.Constants;
import com.obtavio.adivinaciudades.utils.SaveGame;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import photohost.PhotoHost;

/** What the tests and the start share: the photo host, the Play Games save, waiting, colours. */
public final class Support {
    private Support() {
    }

    /** Starts the photo host as the http proxy and lets MediaPlayer.create answer. */
    public static void startHosts() throws Exception {
        // Only the first call starts the server; later calls just point the proxy properties at it
        // again.
        PhotoHost.startAsHttpProxy(new File("stubs/photos"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Runs the main looper, step by step of the clock, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, Duration step) throws InterruptedException {
        // This runs at most 2000 rounds of 5 ms real sleep. The sleep lets other threads, like the
        // photo server, make progress while the looper clock moves only by step.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A zero step runs only tasks already due.
        waitFor(condition, Duration.ZERO);
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Commits the save as the "mySave" snapshot of the Play Games stand-in. */
    public static void store(SaveGame save) {
        // The snapshot is created when missing, so the first store works. Snapshots never reads
        // the client, so null passes.
        Snapshot snapshot = Games.Snapshots.open(null, Constants.SAVE_NAME, true).await().getSnapshot();
        snapshot.writeBytes(save.toBytes());
        Games.Snapshots.commitAndClose(null, snapshot, new SnapshotMetadataChange.Builder().build());
    }

    public static Snapshot stored() {
        return Games.Snapshots.open(null, Constants.SAVE_NAME, true).await().getSnapshot();
    }

    public static SaveGame storedSave() {
        return new SaveGame(stored().readFully());
    }

    /** The fill colour that a view's background shows now. */
    public static int colorOf(View view) {
        // This throws unless the current drawable is a GradientDrawable.
        return ((GradientDrawable) view.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    public static int colorOf(int drawable) {
        return ((GradientDrawable) RuntimeEnvironment.getApplication().getDrawable(drawable).getCurrent())
                .getColor().getDefaultColor();
    }
}
