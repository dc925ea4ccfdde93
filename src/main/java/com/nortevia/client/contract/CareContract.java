package com.nortevia.client.contract;

import com.nortevia.client.callback.BaseView;
import com.nortevia.client.callback.BasePresenter;
import com.nortevia.client.mod.ModAttention;

import java.util.List;
import java.util.Map;

/**
 * Loading of the care list, both whole and paged, and the view that shows it.
 */
public interface CareContract {
    interface Presenter extends BasePresenter {
        void loadCareList(Map<String, String> params);

        /**
         * The page number is passed separately from the query parameters.
         */
        void loadCarePage(Map<String, String> params, int page);
    }

    interface View extends BaseView<Presenter> {
        void showMessage(String msg);

        void showLoading();

        void hideLoading();

        void showCareList(List<ModAttention> mList);

        void showCount(int count);
    }
}
