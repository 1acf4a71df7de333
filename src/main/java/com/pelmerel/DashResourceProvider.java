/*
 * Keeps one game clock for every caller, measured from startClock and frozen between pauseClock
 * and resumeClock. It also caches frame images by name, so each is decoded once per art set. All
 * methods synchronize on the class, so the loop and UI threads see one consistent offset.
 */
package com.pelmerel;

import android.content.res.Resources;

import java.io.IOException;
import java.util.HashMap;

import javax.microedition.lcdui.Image;

/**
 * The game clock, and the frame images of the art set that the asset level picks.
 */
class DashResourceProvider
{
    /** The wall time of the clock's zero, moved on by each pause, and the wall time of the pause under way. */
    private static long s_offset = System.currentTimeMillis();
    private static long s_pausedAt = -1;

    private static final HashMap<String, Image> s_images = new HashMap<String, Image>();

    /** The game clock in ms since startClock(); it stands still while paused. */
    public static synchronized long getTime(int clock){
        // The argument plays no part. Example: started at wall 1000 and paused at 5000, the clock
        // reads 4000; resumed at 8000, the offset grows by 3000 to 4000, so it still reads 4000
        // and moves on from there.
        return (s_pausedAt >= 0 ? s_pausedAt : System.currentTimeMillis()) - s_offset;
    }

    public static synchronized void startClock(){
        s_offset = System.currentTimeMillis();
        s_pausedAt = -1;
    }

    public static synchronized void pauseClock(){
        s_pausedAt = System.currentTimeMillis();
    }

    public static synchronized void resumeClock(){
        // A resume with no pause under way does nothing.
        if (s_pausedAt >= 0)
        {
            s_offset += System.currentTimeMillis() - s_pausedAt;
            s_pausedAt = -1;
        }
    }

    /** Level 32000 and up takes the huge art, 30000 and up the large, others the small. */
    private static String artSet(){
        int level = FS.getAssetLevel();
        // From the tests: 21000 gives small_, 31000 gives large_, and 32000 gives huge_.
        return level >= 32000 ? "huge_" : level >= 30000 ? "large_" : "small_";
    }

    /** The frame image resID of the current art set, loaded on first use. */
    public static synchronized Image getImage(int resID){
        // The name includes the art set, so the cache keeps levels apart: level 31000 with resID 3
        // reads large_commonresf3.
        String name = artSet() + "commonresf" + resID;
        Image img = s_images.get(name);
        if (img == null)
        {
            Resources res = Contra4redux.me.getResources();
            int id = res.getIdentifier(name, "drawable", Contra4redux.me.getPackageName());
            try {
                img = Image.createImage(res.openRawResource(id));
            } catch (IOException e) {
                // A decode failure becomes unchecked and names the image, so drawing code needs no
                // throws clause.
                throw new RuntimeException(name, e);
            }
            s_images.put(name, img);
        }
        return img;
    }
}
