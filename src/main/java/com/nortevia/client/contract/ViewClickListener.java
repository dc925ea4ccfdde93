/*
 * Callback receiving only the clicked view, with no position; SubjectAdapter's rows report their
 * clicks through it.
 */
package com.nortevia.client.contract;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view);
}
