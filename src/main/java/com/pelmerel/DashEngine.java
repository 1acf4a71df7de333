/*
 * Runs the game on whichever thread calls go. It waits for the screen to get a size and builds the
 * player, then every FRAME_MS it applies the keys, moves the player and asks the app to repaint.
 * Input arrives on other threads through the key and pointer handlers, which share the key sets
 * and touch map with applyKeys; all of these are synchronized on the engine. Touch zones become
 * the same game key codes as the keypad, so both take one path.
 */
package com.pelmerel;

import java.util.HashMap;
import java.util.HashSet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: one player on a flat ground across the screen, moved by the game keys.
 */
class DashEngine
{
    /** The player's states. */
    static final int STATE_STAND = 0;
    static final int STATE_RUN = 1;
    static final int STATE_JUMP = 2;
    static final int STATE_FIRE = 3;

    /** Frame images (resIDs of the commonresf drawables). */
    static final int RES_STAND = 0;
    static final int RES_RUN_1 = 1;
    static final int RES_RUN_2 = 3;
    static final int RES_JUMP = 5;
    static final int RES_FIRE = 6;

    static final int RUN_SPEED = 4;
    static final int JUMP_SPEED = 16;
    static final int FIRE_DURATION = 400;
    static final int FRAME_MS = 30;

    static final int SKY_COLOR = 0x87CEEB;
    static final int GROUND_COLOR = 0x8B5A2B;

    Contra4redux app;
    DAC_WorldObj player;
    /**
     * Written by the UI thread in hideNotify and showNotify and read by the loop thread, hence
     * volatile.
     */
    private volatile boolean m_paused = false;

    /** Game keys held down, and those pressed since the last frame, so a short tap still acts. */
    final HashSet<Integer> m_heldKeys = new HashSet<Integer>();
    private final HashSet<Integer> m_pressedKeys = new HashSet<Integer>();

    /** The game key that each touching pointer id holds. */
    private final HashMap<Integer, Integer> m_touchKeys = new HashMap<Integer, Integer>();

    /** Builds the player and runs the game loop for as long as the process lives. */
    public void go(Contra4redux app)
    {
        this.app = app;
        DashResourceProvider.startClock();

        // The view has no size until its first layout.
        while (app.getScreenWidth() == 0)
            sleep();

        DAC_WorldObj obj = new DAC_WorldObj(createPlayerController());
        AEERect pa = obj.m_pDac.getPhysicalArea(STATE_STAND);
        // Centred on the ground. On a 320-wide screen with 16-wide art, x = (320 - 16) / 2 = 152,
        // and y puts the feet on groundY.
        obj.pos = new AEERect((app.getScreenWidth() - pa.dx) / 2, groundY() - pa.dy, pa.dx, pa.dy);
        player = obj;

        while (true)
        {
            // While paused the loop still repaints but nothing moves or advances state.
            if (!m_paused)
            {
                // Keys are applied before physics, so a jump's velY takes effect in the same
                // frame.
                applyKeys();
                player.updatePhysics(groundY(), app.getScreenWidth());
                player.Update();
            }
            app.repaint();
            sleep();
        }
    }

    private static void sleep()
    {
        try {
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
        }
    }

    private int groundY()
    {
        // Four fifths down the screen: a height of 470 gives 376.
        return app.getScreenHeight() * 4 / 5;
    }

    private static DashAnimDrawInfo frame(int index, int resID)
    {
        DashAnimDrawInfo info = new DashAnimDrawInfo();
        info.frame = index;
        info.resID = resID;
        return info;
    }

    /** The player's states; each physical area is the size of the state's art. */
    static DashAnimationController createPlayerController()
    {
        Image art = DashResourceProvider.getImage(RES_STAND);
        int w = art.getWidth();
        int h = art.getHeight();
        AEERect body = new AEERect(0, 0, w, h);
        AEERect none = new AEERect();

        DashAnimationController dac = new DashAnimationController(4);
        dac.setState(STATE_STAND, new DashAnimDrawInfo[] { frame(0, RES_STAND) }, 100, 0,
                body, none);
        dac.setState(STATE_RUN, new DashAnimDrawInfo[] { frame(0, RES_RUN_1), frame(1, RES_RUN_2) }, 150, 0,
                body, none);
        dac.setState(STATE_JUMP, new DashAnimDrawInfo[] { frame(0, RES_JUMP) }, 100, 0,
                body, none);
        // The shot reaches one body width in front of the player, at chest height.
        dac.setState(STATE_FIRE, new DashAnimDrawInfo[] { frame(0, RES_FIRE) }, 100, FIRE_DURATION,
                body, new AEERect(w, h / 4, w, h / 4));
        // Only these two transitions exist; applyKeys changes the other states directly through
        // setState.
        dac.setNextState(STATE_JUMP, DAC_WorldObj.EDACPE_HIT_GROUND, STATE_STAND);
        dac.setNextState(STATE_FIRE, DAC_WorldObj.EDACPE_STATE_END, STATE_STAND);
        return dac;
    }

    private void setState(int state)
    {
        // Re-entering the same state must not restart m_stateStart, or a timed state would never
        // reach its duration.
        if (player.m_state != state)
        {
            player.m_state = state;
            player.m_stateStart = DashResourceProvider.getTime(1);
        }
    }

    private boolean isDown(int key)
    {
        return m_heldKeys.contains(key) || m_pressedKeys.contains(key);
    }

    /** Left and right run, up jumps from the ground, centre fires. */
    private synchronized void applyKeys()
    {
        // Right minus left: when both are held this gives 0, so the player stops and keeps its
        // facing.
        int dir = (isDown(-4) ? 1 : 0) - (isDown(-3) ? 1 : 0);
        if (dir != 0)
            player.facingRight = dir > 0;
        player.velX = dir * RUN_SPEED;

        // Input changes the state only on the ground and never during FIRE, which ends by its own
        // duration; in the air the state is left as it is.
        if (player.onGround && player.m_state != STATE_FIRE)
        {
            if (isDown(-1))
            {
                // GRAVITY 2 is added before each move, so -16 rises 14, 12, ... 2 pixels, 56 in
                // all over seven frames, before falling.
                player.velY = -JUMP_SPEED;
                setState(STATE_JUMP);
            }
            else if (isDown(-5))
                setState(STATE_FIRE);
            else
                setState(dir != 0 ? STATE_RUN : STATE_STAND);
        }
        // Cleared only after every check, so a key pressed and released between two frames still
        // counts for one frame.
        m_pressedKeys.clear();
    }

    /** Fills the sky and the ground, and draws the player. */
    public void paint(Graphics g)
    {
        int w = app.getScreenWidth();
        int ground = groundY();
        g.setColor(SKY_COLOR);
        g.fillRect(0, 0, w, ground);
        g.setColor(GROUND_COLOR);
        g.fillRect(0, ground, w, app.getScreenHeight() - ground);
        player.draw(g, 0, 0);
    }

    /** Back (-8) quits; other game keys are held until released. */
    public synchronized void keyPressed(int key)
    {
        if (key == -8)
        {
            app.notifyDestroyed();
            // Returns so that the back key is never recorded as held.
            return;
        }
        m_heldKeys.add(key);
        m_pressedKeys.add(key);
    }

    public synchronized void keyReleased(int key)
    {
        // Only the held set changes; the pressed set keeps the key until applyKeys has seen it.
        m_heldKeys.remove(key);
    }

    /** The game key of a screen zone: the left and right thirds, the middle's upper and lower half. */
    private int touchKey(int x, int y)
    {
        int w = app.getScreenWidth();
        // On a 320-wide screen w / 3 is 106: x 0..105 is left, 214..319 is right, and 106..213 is
        // the middle.
        if (x < w / 3)
            return -3;
        if (x >= w - w / 3)
            return -4;
        return y < app.getScreenHeight() / 2 ? -1 : -5;
    }

    public synchronized void pointerPressed(int x, int y, int id)
    {
        int key = touchKey(x, y);
        // Remembers the zone per pointer id, so a later drag or release of that finger frees the
        // key it actually holds, whatever other fingers do.
        m_touchKeys.put(id, key);
        keyPressed(key);
    }

    public synchronized void pointerDragged(int x, int y, int id)
    {
        Integer old = m_touchKeys.get(id);
        int key = touchKey(x, y);
        // Acts only when the finger crosses into another zone; a pointer with no recorded press is
        // ignored. The nested synchronized calls re-enter the same lock.
        if (old != null && old != key)
        {
            keyReleased(old);
            m_touchKeys.put(id, key);
            keyPressed(key);
        }
    }

    public synchronized void pointerReleased(int x, int y, int id)
    {
        // Removing the entry first means a second release for the same id finds null and releases
        // nothing.
        Integer key = m_touchKeys.remove(id);
        if (key != null)
            keyReleased(key);
    }

    /** Pauses the loop and the game clock. */
    public void hideNotify()
    {
        m_paused = true;
        // Pausing the clock keeps FIRE's duration from running out while hidden.
        DashResourceProvider.pauseClock();
    }

    public void showNotify()
    {
        // The clock runs again before the flag clears, so the first frame after resuming reads a
        // moving clock.
        DashResourceProvider.resumeClock();
        m_paused = false;
    }
}
