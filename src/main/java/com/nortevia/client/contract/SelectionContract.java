package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

import java.util.List;

/**
 * Lists the report files of one folder and deletes a file by its position in the list shown.
 */
public interface SelectionContract {

    interface Presenter extends BasePresenter{

        void deleteFile(int position);
    }

    interface View {

        void showFiles(List<String> fileNames);
        void showMessage(int messageRes);
    }
}
