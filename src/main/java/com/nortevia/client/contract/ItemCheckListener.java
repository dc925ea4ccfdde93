package com.nortevia.client.contract;

import android.view.View;

/**
 * Click on a part of a list row at a given position, such as its detail or report area.
 */
public interface ItemCheckListener {
    public void onItemCheck(View v, int position);
}
