package com.pelmerel;

/**
 * A single frame of an animation, along with the offsets at which it is drawn.
 */
class DashAnimDrawInfo
{
	/** Frame index. */
	int frame;
    /** Resource ID of the image this frame is taken from */
    int resID;
	/** X-offset by which the image frame is drawn */
	int offsetX;
	/** Y-offset by which the image frame is drawn */
	int offsetY;
}
