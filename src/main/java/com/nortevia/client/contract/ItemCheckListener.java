package com.nortevia.client.contract;

import android.view.View;

/**
 * Check state change for a row at a given position.
 */
public interface ItemCheckListener {
    public void onItemCheck(View v, int position);
}
