/*
 * Single-method callback that hands the implementer one int index.
 */
package com.tornerex.u00839.listener;

public interface OnIndicatorClickListener {
    void OnIndicatorClick(int index);
}
