/*
 * Callback for a click on a child view inside a list row, with the row's position.
 */
package com.nortevia.client.contract;

import android.view.View;

public interface ItemChildListener {
    void onItemChildClick(View view, int position);
}
