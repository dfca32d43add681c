/*
 * Single-method callback that hands the implementer one picked integer value.
 */
package com.tornerex.u00839.listener;

public interface OnNumPickListener {
    void onNumPickListener(final int pickedNum);
}
