/*
 * Single-method callback that hands the implementer one PrdData object as its result.
 */
package com.tornerex.u00839.listener;

import com.tornerex.u00839.dto.store.PrdData;

public interface OnSelectOpt {
    void onResult(PrdData prdData);
}
