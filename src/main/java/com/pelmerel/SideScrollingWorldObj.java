/*
 * Subclasses supply the drawing and the reactions to landing and walls; updatePhysics does the
 * movement and calls those reactions once the position is corrected.
 */
package com.pelmerel;

import javax.microedition.lcdui.Graphics;

/**
 * An object of the side-scrolling world: a box that moves by its velocity, falls by gravity,
 * stands on the ground line and is held in by the screen edges.
 */
abstract class SideScrollingWorldObj
{
    /** Pixels per frame added to velY each frame. */
    public static final int GRAVITY = 2;

    /** Position (x, y: top left corner) and physical size (dx, dy). */
    public AEERect pos = new AEERect();
    public int velX;
    public int velY;
    public boolean facingRight = true;
    public boolean onGround;

    public abstract void draw(Graphics g, int offset_x, int offset_y);

    public abstract void eventHitGround();

    public abstract void eventHitWall();

    /**
     * One frame of physics: moves by the velocity, adds gravity, lands on groundY and stops at
     * the edges 0 and rightEdge.
     */
    public void updatePhysics(int groundY, int rightEdge)
    {
        // Gravity is added before moving, so a jump with velY -16 first rises by 14.
        velY += GRAVITY;
        pos.x += velX;
        pos.y += velY;

        if (pos.y + pos.dy >= groundY)
        {
            // Snaps the feet onto the ground line. Stopping velY and setting onGround are left to
            // eventHitGround, since this method only ever clears onGround.
            pos.y = groundY - pos.dy;
            eventHitGround();
        }
        else
        {
            onGround = false;
        }

        if (pos.x < 0)
        {
            pos.x = 0;
            eventHitWall();
        }
        else if (pos.x + pos.dx > rightEdge)
        {
            // Example: rightEdge 320 and dx 16 hold x at 304.
            pos.x = rightEdge - pos.dx;
            eventHitWall();
        }
    }
}
