/*
 * Forwards pointer coordinates and ids by index. An index is a position within this one event,
 * while an id stays with one finger across events.
 */
package com.pelmerel;

import android.view.MotionEvent;

/**
 * Reads a touch event's pointers by index through the multi-touch API.
 */
class WrapMotionEvent
{
    protected MotionEvent event;

    protected WrapMotionEvent(MotionEvent event){
        this.event = event;
    }

    public static WrapMotionEvent wrap(MotionEvent event){
        return new WrapMotionEvent(event);
    }

    public float getX(int pointerIndex){
        return event.getX(pointerIndex);
    }

    public float getY(int pointerIndex){
        return event.getY(pointerIndex);
    }

    public int getPointerId(int pointerIndex){
        return event.getPointerId(pointerIndex);
    }
}
