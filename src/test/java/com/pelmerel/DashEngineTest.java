/*
 * Starts a running game for each test and drives it through the engine's key handlers, the
 * activity's touch and key events, and the lifecycle controller. The loop thread updates the
 * player every FRAME_MS, so most checks wait for a condition on the live player rather than a
 * fixed time. animationRules alone builds a player controller by hand and never uses the loop.
 */
package com.pelmerel;

import static com.pelmerel.DashEngine.*;
import static com.pelmerel.Game.waitFor;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.security.Permission;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameTestRunner.class)
public class DashEngineTest {

    private ActivityController<Contra4redux> controller;
    private Contra4redux activity;
    private DashEngine ash;
    private DAC_WorldObj player;

    @Before
    public void startGame() throws Exception {
        FS.setAssetLevel(0);
        controller = Game.start();
        activity = controller.get();
        ash = Contra4redux.ash;
        player = ash.player;
        // Each test begins only once the first frames have put the player on the ground.
        waitFor(() -> player.onGround);
    }

    @Test
    public void heldKeysRunAndFaceThatWay() throws Exception {
        int x = player.pos.x;
        ash.keyPressed(-4);
        // At RUN_SPEED 4 per frame, passing 20 pixels takes six frames, about 180 ms at FRAME_MS
        // 30.
        waitFor(() -> player.pos.x > x + 20);
        assertTrue(player.facingRight);
        assertEquals(STATE_RUN, player.getCurrentState());

        ash.keyReleased(-4);
        // With no direction held, applyKeys sets velX to 0 and returns the player to STAND.
        waitFor(() -> player.getCurrentState() == STATE_STAND);
        int stopped = player.pos.x;
        // A wait of several frames shows the player has really stopped.
        Thread.sleep(100);
        assertEquals(stopped, player.pos.x);

        ash.keyPressed(-3);
        waitFor(() -> player.pos.x < stopped - 20);
        assertFalse(player.facingRight);
        ash.keyReleased(-3);
    }

    @Test
    public void jumpLeavesTheGroundAndLandsInStand() throws Exception {
        int ground = player.pos.y;
        ash.keyPressed(-1);
        // The key is released before any frame can run; the pressed set still makes the jump
        // happen.
        ash.keyReleased(-1);
        // The jump peaks 56 pixels up, so the 20-pixel mark is passed early in the rise.
        waitFor(() -> player.pos.y < ground - 20);
        assertEquals(STATE_JUMP, player.getCurrentState());
        waitFor(() -> player.onGround);
        // Landing snaps the feet back onto exactly the ground line.
        assertEquals(ground, player.pos.y);
        waitFor(() -> player.getCurrentState() == STATE_STAND);
    }

    @Test
    public void fireAttacksInFrontAndEndsAfterItsDurationButNotWhilePaused() throws Exception {
        ash.keyPressed(-5);
        ash.keyReleased(-5);
        waitFor(() -> player.getCurrentState() == STATE_FIRE);
        AEERect attack = player.getAttackArea();
        // Facing right, the attack starts at or past the body's right edge.
        assertTrue(attack.dx > 0 && attack.x >= player.pos.x + player.pos.dx);

        // Pausing freezes the game clock, so waiting 600 ms is not enough to end a 400 ms fire.
        controller.pause();
        long paused = DashResourceProvider.getTime(1);
        Thread.sleep(FIRE_DURATION + 200);
        assertEquals(STATE_FIRE, player.getCurrentState());
        assertEquals(paused, DashResourceProvider.getTime(1));
        controller.resume();
        // Once resumed, the remaining fire time runs out and STATE_END leads back to STAND.
        waitFor(() -> player.getCurrentState() == STATE_STAND);

        ash.keyPressed(-3);
        waitFor(() -> !player.facingRight);
        ash.keyReleased(-3);
        ash.keyPressed(-5);
        ash.keyReleased(-5);
        waitFor(() -> player.getCurrentState() == STATE_FIRE);
        attack = player.getAttackArea();
        // Facing left, the mirrored attack ends at or before the body's left edge.
        assertTrue(attack.x + attack.dx <= player.pos.x);
    }

    private boolean touch(int action, int x, int y) {
        // A single pointer, id 0 at index 0.
        return activity.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A second finger, pointer id 1 at index 1, beside the first at (x0, y0). */
    private boolean touch2(int action, int x0, int y0, int x, int y) {
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x;
        coords[1].y = y;
        // Pointer index 1 is packed into the action, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        return activity.onTouchEvent(MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void touchZonesActAsTheirKeys() throws Exception {
        int w = activity.getScreenWidth();
        int h = activity.getScreenHeight();

        // x 5 is in the left third, so this touch holds -3.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 5, h / 2));
        assertTrue(ash.m_heldKeys.contains(-3));
        // Moving the same finger into the right third releases -3 and holds -4.
        touch(MotionEvent.ACTION_MOVE, w - 5, h / 2);
        assertFalse(ash.m_heldKeys.contains(-3));
        assertTrue(ash.m_heldKeys.contains(-4));
        waitFor(() -> player.facingRight && player.velX > 0);

        // The top middle gives -1, while the first finger keeps holding -4.
        touch2(MotionEvent.ACTION_POINTER_DOWN, w - 5, h / 2, w / 2, 5);
        assertTrue(ash.m_heldKeys.contains(-1));
        touch2(MotionEvent.ACTION_POINTER_UP, w - 5, h / 2, w / 2, 5);
        assertFalse(ash.m_heldKeys.contains(-1));
        // The bottom middle gives -5.
        touch2(MotionEvent.ACTION_POINTER_DOWN, w - 5, h / 2, w / 2, h - 5);
        assertTrue(ash.m_heldKeys.contains(-5));
        touch2(MotionEvent.ACTION_POINTER_UP, w - 5, h / 2, w / 2, h - 5);

        touch(MotionEvent.ACTION_UP, w - 5, h / 2);
        // Each pointer released its own key, which leaves nothing held.
        assertTrue(ash.m_heldKeys.isEmpty());
        waitFor(() -> player.velX == 0);
    }

    @Test
    public void screenEdgesHoldThePlayerIn() throws Exception {
        ash.keyPressed(-3);
        // Holding left pins x at 0 once the player gets there.
        waitFor(() -> player.pos.x == 0);
        Thread.sleep(100);
        assertEquals(0, player.pos.x);
        ash.keyReleased(-3);

        ash.keyPressed(-4);
        // The right stop is the screen width less the body width.
        int right = activity.getScreenWidth() - player.pos.dx;
        waitFor(() -> player.pos.x == right);
        Thread.sleep(100);
        assertEquals(right, player.pos.x);
        ash.keyReleased(-4);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp")
    public void paintShowsSkyGroundAndThePlayerInTheArtOfTheAssetLevel() {
        // Native graphics mode gives the Bitmap real pixels to read back; the larger screen
        // selects asset level 31000.
        assertEquals(31000, FS.getAssetLevel());
        int w = activity.getScreenWidth();
        int h = activity.getScreenHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ash.paint(new Graphics(new Canvas(bitmap)));

        // The top-left pixel is sky and the bottom row is ground, each in the opaque form setColor
        // draws.
        assertEquals(0xFF000000 | SKY_COLOR, bitmap.getPixel(0, 0));
        assertEquals(0xFF000000 | GROUND_COLOR, bitmap.getPixel(0, h - 1));
        // The large art is 24x36, beyond the small art's 16x24.
        assertEquals(24, player.pos.dx);
        // Point (20, 30) inside the player lies within the 24x36 large art but outside the 16x24
        // small art, so this pixel shows which set was drawn.
        assertEquals(0xFF2040C0, bitmap.getPixel(player.pos.x + 20, player.pos.y + 30));
    }

    @Test
    public void backEndsTheProcess() {
        // An array, so that the anonymous security manager can record the exit code.
        int[] status = { -1 };
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so the test itself can run on.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // The back key is expected to end in a process exit with status 0; throwing stops
                // that exit and surfaces it in the catch below.
                throw new SecurityException("exit");
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the process goes on");
        } catch (SecurityException expected) {
            assertEquals(0, status[0]);
        } finally {
            // Removed in finally so that later tests run without it.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void animationRules() {
        // Built without the game loop, so states change only through these direct calls.
        DAC_WorldObj obj = new DAC_WorldObj(DashEngine.createPlayerController());

        // No next state for the event: nothing changes.
        obj.m_state = STATE_STAND;
        // STAND has no transition for EDACPE_HIT_GROUND, so the event is refused.
        assertFalse(obj.HandleEvent(DAC_WorldObj.EDACPE_HIT_GROUND, 5));
        assertEquals(STATE_STAND, obj.getCurrentState());

        // The attack area mirrors about the middle of the body.
        obj.m_state = STATE_FIRE;
        obj.facingRight = true;
        AEERect right = obj.getAttackArea();
        obj.facingRight = false;
        AEERect left = obj.getAttackArea();
        assertEquals(right.dx, left.dx);
        // obj.pos is still the default rectangle at the origin. With the 16-wide small art, right
        // has x 16 and dx 16, so left.x = 16 - 32 = -16.
        assertEquals(obj.getPhysicalArea().dx - (right.x + right.dx), left.x);

        // A looping state never ends.
        obj.m_state = STATE_RUN;
        // A start 100 s back passes any duration, yet RUN's duration is 0, so RUN loops on.
        obj.m_stateStart = DashResourceProvider.getTime(1) - 100000;
        obj.Update();
        assertEquals(STATE_RUN, obj.getCurrentState());
    }
}
