/*
 * Parses the saved bytes into resID, a big-endian four-byte int in the layout
 * DataOutputStream.writeInt writes; bytes after the first four are ignored.
 */
package com.pelmerel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Saved preferences. resID is the asset level that the player chose.
 */
class SavePrefs
{
    public int resID;

    /** Reads the preferences back; data too short to hold them throws. */
    public void unserialize(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        resID = in.readInt();
    }
}
