package com.nortevia.client.contract;

import com.nortevia.client.callback.BaseView;
import com.nortevia.client.callback.BasePresenter;
import com.nortevia.client.mod.ModBannerList;
import com.nortevia.client.mod.ModExamBatch;

import java.util.List;

/**
 * Exam batch screen contract; its view receives the banners, the exam batches and errors.
 */
public interface BannerContract {
    interface Presenter extends BasePresenter {
        void loadBatches();
    }

    interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void showBanners(List<ModBannerList> mList);
        void showBatches(List<ModExamBatch> batches);
        void showError(int code, String msg);
    }
}
