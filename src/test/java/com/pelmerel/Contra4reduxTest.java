/*
 * Drives the activity through Robolectric and checks what it sets up: window flags, the launch
 * counter and banner placement, and the keyboard subtype by phone model. It also checks the asset
 * level from slot 1 or the screen, key mapping per keyboard type, configuration changes, and the
 * services the game calls on the activity. FS is static and outlives each activity, so tests reset
 * it before detecting again.
 */
package com.pelmerel;

import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(GameTestRunner.class)
public class Contra4reduxTest {

    @Before
    public void unsetAssetLevel() {
        // Clears a level left by an earlier test so that detection runs again.
        FS.setAssetLevel(0);
    }

    private static Contra4redux create() {
        // Runs onCreate only, which is enough for the checks made at creation.
        return Robolectric.buildActivity(Contra4redux.class).create().get();
    }

    /** The start command: the whole lifecycle, with the engine started once. */
    @Test
    public void launch() throws Exception {
        ActivityController<Contra4redux> controller = Game.start();
        Contra4redux activity = controller.get();
        // The engine is read before the restart so that the later check can compare it.
        DashEngine engine = Contra4redux.ash;

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(activity.findViewById(R.id.Contra4redux) instanceof Contra4reduxView);
        // The reported version is the resource upper-cased; the second check needs the resource to
        // contain lower-case letters, or the two would match.
        assertEquals(activity.getString(R.string.build_version).toUpperCase(), activity.getBuildVersion());
        assertNotEquals(activity.getString(R.string.build_version), activity.getBuildVersion());

        // A full stop and restart; the sleep and the identity check confirm that no second engine
        // was built.
        controller.pause().stop().restart().start().resume();
        Thread.sleep(100);
        assertSame(engine, Contra4redux.ash);
        controller.pause().stop().destroy();
    }

    /**
     * Returns the gravity of the window holding the AdView, or -1 when no such window was added.
     */
    private static int bannerGravity(Contra4redux activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        int gravity = -1;
        for (View view : wm.getViews())
            if (view instanceof AdView)
                gravity = ((WindowManager.LayoutParams) view.getLayoutParams()).gravity;
        return gravity;
    }

    @Test
    public void launchCounterPlacesTheBanner() {
        int top = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        int bottom = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The banner gravity expected for launches one to nine, in turn.
        int[] expected = { top, bottom, bottom, top, top, top, bottom, bottom, top };
        for (int launch = 0; launch < expected.length; launch++) {
            Contra4redux activity = create();
            assertEquals("launch " + (launch + 1), expected[launch], bannerGravity(activity));
            // The counter file gains one byte per launch, so its length equals the launch number.
            assertEquals(launch + 1, activity.getFileStreamPath("dulieu.txt").length());
        }
    }

    @Test
    public void keyboardSubtypeFollowsThePhoneModel() {
        // Model strings map to subtypes 1 and 2; any other model yields 0 and a phone model of
        // UNDEFINED.
        ShadowBuild.setModel("SPH-M900");
        assertEquals(1, create().m_iKeyboardSubType);
        ShadowBuild.setModel("T-Mobile myTouch 3G Slide");
        assertEquals(2, create().m_iKeyboardSubType);
        ShadowBuild.setModel("Unlisted phone");
        Contra4redux activity = create();
        // String.valueOf turns a null model into "null", so the check fails instead of throwing.
        assertEquals("UNDEFINED", String.valueOf(activity.getPhoneModel()));
        assertEquals(0, activity.m_iKeyboardSubType);
    }

    private static void saveSlot1(byte[] data) throws Exception {
        // Mode 0 is private and overwrites, so each call replaces slot1.dat, the file DashStorage
        // reads for slot 1.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("slot1.dat", 0)) {
            out.write(data);
        }
    }

    @Test
    public void assetLevelComesFromSlot1OrTheScreen() throws Exception {
        // No slot 1: detected from the 320x470 screen, then from a large screen and a listed board.
        create();
        // 21000 is below 30000, which gives the small art set.
        assertEquals(21000, FS.getAssetLevel());
        FS.setAssetLevel(0);
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        create();
        assertEquals(31000, FS.getAssetLevel());
        FS.setAssetLevel(0);
        // The board stays set for the rest of this test, which is why the bad-data case below also
        // ends at 32000.
        ShadowBuild.setBoard("aries");
        create();
        assertEquals(32000, FS.getAssetLevel());

        // Slot 1 holds the level the player chose.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // Four big-endian bytes, the layout that SavePrefs reads back as resID.
        new DataOutputStream(bytes).writeInt(30500);
        saveSlot1(bytes.toByteArray());
        FS.setAssetLevel(0);
        create();
        // 30500 lies between 30000 and 32000, so it picks the large art set.
        assertEquals(30500, FS.getAssetLevel());

        // Bad data in slot 1 leaves an unset level to detection.
        saveSlot1(new byte[] { 1, 2 });
        FS.setAssetLevel(0);
        create();
        assertEquals(32000, FS.getAssetLevel());
    }

    /** Presses and releases keyCode; returns whether it was mapped, checking the game key it held. */
    private static boolean press(Contra4redux activity, int keyCode, int gameKey) {
        boolean mapped = activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // A mapped key holds its game key until released; an unmapped key holds nothing.
        assertEquals(mapped, Contra4redux.ash.m_heldKeys.contains(gameKey));
        // onKeyUp must report the same result as onKeyDown.
        assertEquals(mapped, activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
        assertFalse(Contra4redux.ash.m_heldKeys.contains(gameKey));
        return mapped;
    }

    @Test
    public void keysMapByKeyboardTypeAndSubtype() throws Exception {
        Contra4redux activity = Game.start().get();

        activity.m_iKeyboardType = Configuration.KEYBOARD_QWERTY;
        activity.m_iKeyboardSubType = 0;
        assertTrue(press(activity, KeyEvent.KEYCODE_E, -1));
        activity.m_iKeyboardSubType = 1;
        assertTrue(press(activity, KeyEvent.KEYCODE_Q, -3));
        // Game keys can also be character codes: '*' is held as its int value.
        assertTrue(press(activity, KeyEvent.KEYCODE_Z, '*'));
        activity.m_iKeyboardSubType = 2;
        assertTrue(press(activity, KeyEvent.KEYCODE_X, -2));
        // B has no mapping in this subtype, so game key 0 is never held.
        assertFalse(press(activity, KeyEvent.KEYCODE_B, 0));

        activity.m_iKeyboardType = Configuration.KEYBOARD_12KEY;
        assertTrue(press(activity, KeyEvent.KEYCODE_POUND, '#'));
        assertTrue(press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, -4));

        activity.m_iKeyboardType = Configuration.KEYBOARD_NOKEYS;
        assertTrue(press(activity, KeyEvent.KEYCODE_MENU, -6));
        // With no keyboard the directional pad is unmapped, while MENU still gives -6.
        assertFalse(press(activity, KeyEvent.KEYCODE_DPAD_LEFT, -3));
    }

    @Test
    public void configurationChangeUpdatesTheKeyboard() {
        ActivityController<Contra4redux> controller = Robolectric.buildActivity(Contra4redux.class).setup();
        Contra4redux activity = controller.get();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.keyboard = Configuration.KEYBOARD_QWERTY;
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
        controller.configurationChange(config);
        // The same activity afterwards shows the change was handled in place, not by recreating
        // the activity.
        assertSame(activity, controller.get());
        assertEquals(Configuration.KEYBOARD_QWERTY, activity.m_iKeyboardType);
        // A hidden hard keyboard keeps the QWERTY type but marks it unavailable.
        assertFalse(activity.m_bKeyboardAvailable);

        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        controller.configurationChange(config);
        assertTrue(activity.m_bKeyboardAvailable);
    }

    @Test
    public void activityServesTheGame() {
        Contra4redux activity = Robolectric.buildActivity(Contra4redux.class).setup().get();
        View view = activity.findViewById(R.id.Contra4redux);
        assertTrue(activity.getScreenWidth() > 0);
        // The screen size is the game view's size after layout.
        assertEquals(view.getWidth(), activity.getScreenWidth());
        assertEquals(view.getHeight(), activity.getScreenHeight());
        assertFalse(activity.getAppName().isEmpty());
        assertEquals("1.0", activity.getAppVersion());
        assertNull(activity.getAppProperty("MIDlet-Version"));

        // Touch controls stay hidden, with a keyboard or without.
        activity.m_bKeyboardAvailable = false;
        assertFalse(activity.ShowTouchControls());

        activity.add_tv("hello");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The text view sits inside the layer added last to the content view.
        ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("hello", ((TextView) layer.getChildAt(0)).getText().toString());

        // Repainting from the test thread must not throw.
        activity.repaint();

        FS.setAssetLevel(0);
        // The default test screen detects 21000 again, as in assetLevelComesFromSlot1OrTheScreen.
        activity.autoDetectScreenSize();
        assertEquals(21000, FS.getAssetLevel());
    }
}
