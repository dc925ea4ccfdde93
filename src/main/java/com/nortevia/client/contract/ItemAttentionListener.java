package com.nortevia.client.contract;

import android.view.View;

/**
 * Tap on the care (attention) control of a list row at a given position.
 */
public interface ItemAttentionListener {
    /**
     * The view is the tapped control; the position identifies the row it belongs to.
     */
    void onAttentionClick(View view, int position);
}
