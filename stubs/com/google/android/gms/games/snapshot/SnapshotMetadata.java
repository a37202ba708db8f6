// Stand-in for Google Play Games saved games (not served here): a snapshot's description and the
// time it was last committed.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
    private final String description;
    private final long lastModifiedTimestamp;

    public SnapshotMetadata(String description, long lastModifiedTimestamp) {
        this.description = description;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getDescription() {
        return description;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }
}
