/*
 * The presenter loads batches by unit code, and the view receives a loading state, the batch list,
 * or an error code with its message.
 */
package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;
import com.nortevia.client.mod.ModExamBatch;

import java.util.List;

/**
 * Loads the exam batches of one followed unit.
 */
public interface ExamContract {
    interface Presenter extends BasePresenter {
        void loadBatchInfo(String unitCode);
    }

    interface View {
        void showLoading();

        void hideLoading();

        void showError(int code, String msg);

        void showBatches(List<ModExamBatch> batches);
    }
}
