// Stand-in for Google Play Games saved games (not served here): an opened snapshot, whose bytes
// are kept by Snapshots only once it is committed.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    final String name;
    private final SnapshotMetadata metadata;
    private byte[] contents;

    public Snapshot(String name, byte[] contents, SnapshotMetadata metadata) {
        this.name = name;
        this.contents = contents.clone();
        this.metadata = metadata;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public byte[] readFully() {
        return contents.clone();
    }

    public boolean writeBytes(byte[] content) {
        contents = content.clone();
        return true;
    }
}
