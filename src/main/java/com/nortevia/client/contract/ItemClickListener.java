/*
 * Callback for a click on a list row, passing the clicked view and its position.
 */
package com.nortevia.client.contract;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
