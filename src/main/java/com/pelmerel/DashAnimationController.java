/*
 * Holds a table of animation states that a world object steps through. setState and setNextState
 * fill the table, and Draw picks a frame from the game clock. HandleEvent and UpdateState move an
 * object on by writing its m_state and m_stateStart. Every array is indexed by state number, so
 * each state used must be below the count given to the constructor. Facing left reuses the same
 * art, with offsets and areas mirrored about the physical area.
 */
package com.pelmerel;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per state: its frames, the period of each frame, its duration (0 loops), its physical area, its
 * attack area, and the next state for each event id of DAC_WorldObj.
 */
class DashAnimationController
{
    private final DashAnimDrawInfo[][] m_frames;
    private final int[] m_period;
    private final int[] m_duration;
    private final AEERect[] m_physicalArea;
    private final AEERect[] m_attackArea;
    private final int[][] m_nextState;

    public DashAnimationController(int stateCount){
        m_frames = new DashAnimDrawInfo[stateCount][];
        m_period = new int[stateCount];
        m_duration = new int[stateCount];
        m_physicalArea = new AEERect[stateCount];
        m_attackArea = new AEERect[stateCount];
        // Every transition starts at -1, meaning no next state, so HandleEvent refuses any event
        // that setNextState has not given a target.
        m_nextState = new int[stateCount][DAC_WorldObj.EDACPE_COUNT];
        for (int[] next : m_nextState)
            Arrays.fill(next, -1);
    }

    /** Sets up a state; a state with no attack area has an empty one. */
    public void setState(int state, DashAnimDrawInfo[] frames, int period, int duration,
            AEERect physicalArea, AEERect attackArea){
        m_frames[state] = frames;
        m_period[state] = period;
        m_duration[state] = duration;
        m_physicalArea[state] = physicalArea;
        m_attackArea[state] = attackArea;
    }

    /** The state that event evt moves state to. */
    public void setNextState(int state, int evt, int nextState){
        m_nextState[state][evt] = nextState;
    }

    /**
     * Draws the frame of the state for the game time at (x, y). Facing left, the offsets are
     * mirrored about the middle of the physical area.
     */
    public void Draw(Graphics g, int state, int x, int y, boolean facingRight){
        DashAnimDrawInfo[] frames = m_frames[state];
        // Frames cycle on the global game clock, not on the state's start. For RUN, with period
        // 150 and two frames, time 450 gives 450 / 150 = 3 and 3 % 2 = 1, the second frame.
        DashAnimDrawInfo info = frames[(int)(DashResourceProvider.getTime(1) / m_period[state] % frames.length)];
        Image img = DashResourceProvider.getImage(info.resID);
        AEERect pa = m_physicalArea[state];
        // Example: physical area x 0 and dx 24, offset 2, image width 20 give 0 + 24 - 2 - 20 = 2,
        // so the gap from the left edge becomes the gap from the right.
        int offsetX = facingRight ? info.offsetX : 2 * pa.x + pa.dx - info.offsetX - img.getWidth();
        g.drawImage(img, x + offsetX, y + info.offsetY, Graphics.TOP | Graphics.LEFT);
    }

    public AEERect getPhysicalArea(int state){
        return m_physicalArea[state];
    }

    /** The attack area of the state, mirrored about the middle of the physical area facing left. */
    public AEERect getAttackArea(int state, boolean facingRight){
        // Works on a copy, so mirroring never changes the stored area that every object in this
        // state shares.
        AEERect aa = new AEERect(m_attackArea[state]);
        if (!facingRight)
        {
            AEERect pa = m_physicalArea[state];
            // Same mirror as Draw. A body spanning 0..16 with attack x 16, dx 16 gives 0 + 16 - 16
            // - 16 = -16, which lies just left of the body.
            aa.x = 2 * pa.x + pa.dx - aa.x - aa.dx;
        }
        return aa;
    }

    /**
     * Moves obj to the next state of state for evt, starting at currTime. Returns false when the
     * state has no next state for evt.
     */
    public boolean HandleEvent(int state, long stateStart, int evt, long currTime, DAC_WorldObj obj){
        int next = m_nextState[state][evt];
        if (next < 0)
            return false;
        obj.m_state = next;
        obj.m_stateStart = currTime;
        return true;
    }

    /** Ends a timed state once it has run its duration; a looping state stays. */
    public void UpdateState(int state, long stateStart, long currTime, DAC_WorldObj obj){
        if (m_duration[state] > 0 && currTime - stateStart >= m_duration[state])
            HandleEvent(state, stateStart, DAC_WorldObj.EDACPE_STATE_END, currTime, obj);
    }
}
