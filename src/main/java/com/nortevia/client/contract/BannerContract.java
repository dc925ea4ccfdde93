package com.nortevia.client.contract;

import com.nortevia.client.callback.ValueCallback2;
import com.nortevia.client.callback.VoidCallback;
import com.nortevia.client.mod.ModBannerList;
import com.nortevia.client.mod.ModExamBatch;

import java.util.List;

/**
 * Banner screen contract; its view also receives exam batches and errors.
 */
public interface BannerContract {
    interface Presenter extends VoidCallback {
        void loadBanners();
    }

    interface View extends ValueCallback2<Presenter> {
        void showLoading();

        void hideLoading();

        void showBanners(List<ModBannerList> mList);
        void showBatches(List<ModExamBatch> batches);
        void showError(int code, String msg);
    }
}
