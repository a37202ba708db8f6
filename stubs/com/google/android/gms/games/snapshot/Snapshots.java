// Stand-in for Google Play Games saved games (a game's server, not served here), kept in memory
// for the process: a snapshot opened by name holds the bytes last committed under that name (empty
// when new, created when asked); commitAndClose stores them with the change's description and a
// new last-modified time; discardAndClose keeps nothing of the opened copy; resolveConflict commits
// the chosen snapshot and opens it again.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class Snapshots {
    public static final int STATUS_OK = 0;
    public static final int STATUS_NOT_FOUND = 4000;

    private final Map<String, Snapshot> committed = new HashMap<>();
    private long lastModified;

    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
        Snapshot stored = committed.get(name);
        if (stored == null) {
            if (!createIfMissing) return result(new OpenSnapshotResult(STATUS_NOT_FOUND, null, null, null));
            stored = new Snapshot(name, new byte[0], new SnapshotMetadata("", nextModified()));
            committed.put(name, stored);
        }
        // This never reports a conflict, unlike the real service, so the conflict fields stay
        // null.
        return result(new OpenSnapshotResult(STATUS_OK, new Snapshot(name, stored.readFully(), stored.getMetadata()), null, null));
    }

    public synchronized void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata metadata = new SnapshotMetadata(change.description, nextModified());
        committed.put(snapshot.name, new Snapshot(snapshot.name, snapshot.readFully(), metadata));
    }

    public synchronized void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        // The opened copy's bytes were never kept here, so closing it leaves the committed ones.
    }

    public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        // The conflict id is ignored; the real call resolves only that named conflict.
        commitAndClose(client, snapshot, new SnapshotMetadataChange.Builder()
                .setDescription(snapshot.getMetadata().getDescription()).build());
        return open(client, snapshot.name, false);
    }

    private long nextModified() {
        lastModified = Math.max(lastModified + 1, System.currentTimeMillis());
        return lastModified;
    }

    private static PendingResult<OpenSnapshotResult> result(OpenSnapshotResult result) {
        return new PendingResult<>(result);
    }

    public static final class OpenSnapshotResult {
        private final Status status;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;
        private final String conflictId;

        public OpenSnapshotResult(int statusCode, Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
            this.status = new Status(statusCode);
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
            this.conflictId = conflictId;
        }

        public Status getStatus() {
            return status;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }
    }
}
