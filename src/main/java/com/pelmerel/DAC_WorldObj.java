/*
 * Represents a world object whose drawing, hit areas and state changes are delegated to a
 * DashAnimationController. The controller receives the current state and its start time. draw also
 * copies the current state's physical size into pos, and the area getters return controller
 * rectangles shifted by the position. Landing sends EDACPE_HIT_GROUND to the controller, and the
 * other hooks are empty for subclasses to override.
 */
package com.pelmerel;

import javax.microedition.lcdui.Graphics;

class DAC_WorldObj extends SideScrollingWorldObj
{

    /**
     * EDACPE_COUNT equals the number of event ids defined below.
     */
    public static final byte EDACPE_COUNT = 2;
    public static final byte EDACPE_STATE_END = 0;
    public static final byte EDACPE_HIT_GROUND = 1;
    
    protected DashAnimationController m_pDac;
    protected int m_state;
    protected long m_stateStart;
    

    public DAC_WorldObj(DashAnimationController pDac){
        m_pDac=pDac;
    }
    
    @Override
    public void draw(Graphics g, int offset_x, int offset_y){
        
        m_pDac.Draw(
            g,
            m_state,
            pos.x+offset_x,   
            pos.y+offset_y,
            facingRight);
        
        AEERect pa=m_pDac.getPhysicalArea(m_state);
        pos.dx=pa.dx;
        pos.dy=pa.dy;
        
    }
        
    public int getCurrentState(){
        return m_state;
    }

    
    public boolean HandleEvent(int evt, long currTime){
        return m_pDac.HandleEvent(m_state, m_stateStart, evt, currTime, this);
    }
    
    /* Copies the controller's attack area for the current state and facing,
     * then offsets it by the object's position.
     */
    public AEERect getAttackArea(){
        // The rectangle is copied so that offsetting it leaves the controller's own rectangle
        // unchanged.
        AEERect aa=new AEERect(m_pDac.getAttackArea(m_state,facingRight));
        aa.x+=pos.x;aa.y+=pos.y;
        return aa;
    }
    
    public AEERect getPhysicalArea(){//copy constructor.
            AEERect pa=new AEERect(m_pDac.getPhysicalArea(m_state));
            pa.x+=pos.x;pa.y+=pos.y;
            return pa;
    }

    // override them
    public void eventHitGround()
    {
        // The controller is notified first, then vertical speed is zeroed. Horizontal speed is
        // zeroed only on landing from the air: falling with velX 3 ends at 0, while an object
        // already on the ground keeps its velX.
        m_pDac.HandleEvent(m_state, m_stateStart, EDACPE_HIT_GROUND, DashResourceProvider.getTime(1), this);
        velY = 0;
        
        if (!onGround)
        {
            velX = 0;
        }
        onGround = true;
    }

    
    /**
     * These hooks are empty so subclasses can override them.
     */
    public void eventHitWall() {}
    public void eventHitWater(int x, int y) {}
    public void eventCanUseStairs(boolean yesorno, AEERect stairBottom, int dir_dx) {}
    public void eventCanContinueClimbing(boolean yesorno, AEERect stairBottom, int dir_dx) {}

    /**
     * Advances the current state using time channel 1.
     */
    public void Update() //call it every single frame
    {
        m_pDac.UpdateState(m_state,m_stateStart,DashResourceProvider.getTime(1),this);
    }
    

}
