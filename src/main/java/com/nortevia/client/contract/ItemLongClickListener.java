package com.nortevia.client.contract;

import android.view.View;

/**
 * Long click on a list row at a given position.
 */
public interface ItemLongClickListener {
    void onItemLongClick(View view, int position);
}
