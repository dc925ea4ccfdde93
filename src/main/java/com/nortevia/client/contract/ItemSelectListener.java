/*
 * Callback for selecting a list item, passing the item's view and its position.
 */
package com.nortevia.client.contract;

import android.view.View;

public interface ItemSelectListener {
    void onItemSelected(View view, int position);
}
