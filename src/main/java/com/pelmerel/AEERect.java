/*
 * A plain mutable rectangle; the copy constructor makes a separate object, so a caller can change
 * the copy without touching the source.
 */
package com.pelmerel;

/**
 * A rectangle: x and y its corner, dx its width and dy its height.
 */
class AEERect
{
    public int x;
    public int y;
    public int dx;
    public int dy;

    public AEERect(){
    }

    public AEERect(int x, int y, int dx, int dy){
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
    }

    public AEERect(AEERect other){
        this(other.x, other.y, other.dx, other.dy);
    }
}
