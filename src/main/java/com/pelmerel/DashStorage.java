/*
 * Maps a slot number to a file named slot<n>.dat, the file the tests write for slot 1, and reads a
 * slot's file whole into memory.
 */
package com.pelmerel;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Saved-data slots, one file per slot in the app's private files.
 */
class DashStorage
{
    private static String fileName(int slot){
        return "slot" + slot + ".dat";
    }

    /** True when the slot has been saved. */
    public static boolean checkFile(int slot){
        return Contra4redux.me.getFileStreamPath(fileName(slot)).exists();
    }

    /** The whole content of the slot. */
    public static byte[] loadData(int slot) throws IOException {
        File file = Contra4redux.me.getFileStreamPath(fileName(slot));
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            // Sized from the file's length; readFully fails with an EOF error if fewer bytes
            // arrive.
            byte[] data = new byte[(int)file.length()];
            in.readFully(data);
            return data;
        } finally {
            // Closed even when reading fails.
            in.close();
        }
    }
}
