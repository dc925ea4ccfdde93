package com.nortevia.client.contract;

import com.nortevia.client.callback.BaseView;
import com.nortevia.client.callback.BasePresenter;
import com.nortevia.client.mod.ModAttention;

import java.util.List;
import java.util.Map;

/**
 * Loading of the care list and cancelling of one care, and the view that shows them.
 */
public interface CareContract {
    interface Presenter extends BasePresenter {
        void loadCareList(Map<String, String> params);

        /**
         * The row position is passed separately from the query parameters and handed back to the
         * view once the care is cancelled.
         */
        void cancelCare(Map<String, String> params, int position);
    }

    interface View extends BaseView<Presenter> {
        void showMessage(String msg);

        void showLoading();

        void hideLoading();

        void showCareList(List<ModAttention> mList);

        void onCareCancelled(int position);
    }
}
