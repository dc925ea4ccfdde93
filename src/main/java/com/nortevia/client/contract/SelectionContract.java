package com.nortevia.client.contract;

import com.nortevia.client.callback.VoidCallback;

import java.util.List;

/**
 * Tracks the selected option by its position in the list shown.
 */
public interface SelectionContract {

    interface Presenter extends VoidCallback{

        void selectItem(int position);
    }

    interface View {

        void showOptions(List<String> currentOption);
        void showSelected(int position);
    }
}
