/*
 * Callback that receives horizontal and vertical deltas plus a clamped flag for each axis.
 */
package com.tornerex.u00839.listener;

public interface OnListOverScrollListener {
    void OnOverScrollEvent(int deltaX, int deltaY, boolean clampedX, boolean clampedY);
}
