/*
 * Stand-in for an outside hook that the activity calls first thing in onCreate. The hook has no
 * work to do in this project, so it does nothing.
 */
package lohan;

import android.content.Context;

public class SmaliHook {

    public static void sm(Context context) {
    }
}
