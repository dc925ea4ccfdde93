package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

import java.util.List;

/**
 * Tracks the selected option by its position in the list shown.
 */
public interface SelectionContract {

    interface Presenter extends BasePresenter{

        void selectItem(int position);
    }

    interface View {

        void showOptions(List<String> currentOption);
        void showSelected(int position);
    }
}
