/*
 * Lists the exam batches for one unit, whose code and name come in through the extras bundle.
 * initData creates CareBatchPresenter, sets the title and loads the batches for unitCode, and a
 * pull-to-refresh loads them again. The presenter reports back through showLoading, hideLoading,
 * showBatches and showError. Tapping a row or its detail control opens DataListActivity for that
 * batch.
 */
package com.nortevia.client.teacherPro;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevia.client.adapter.ExamBatchAdapter;
import com.nortevia.client.contract.ExamContract;
import com.nortevia.client.contract.ItemCheckListener;
import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.mod.ModExamBatch;
import com.nortevia.client.presenter.CareBatchPresenter;
import com.nortevia.client.util.StatusBarUtils;

import java.util.List;

/**
 * 关注考试批次列表
 */
public class AttentionListActivity extends BaseActivity implements ExamContract.View {

    @BindView(R.id.main_back)
    public RelativeLayout main_back;
    @BindView(R.id.main_title)
    public TextView title;

    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout refreshLayout;
    @BindView(R.id.fragment_exam_batch_layout_recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.load_error)
    public TextView load_error;

    private ExamBatchAdapter adapter;
    private ExamContract.Presenter presenter;
    /**
     * Filled in by handleExtras. bundle.getString returns null when a key is missing, so these can
     * end up null.
     */
    private String unitCode = "";
    private String unitName = "";

    @Override
    public void restoreState(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attention_list);
        // 设置状态栏样式
        StatusBarUtils.setStatusBarDarkMode(this);
    }

    @Override
    public void handleExtras(Bundle bundle) {
        // Reads the extras bundle directly, so the bundle must not be null.
        unitCode = bundle.getString("unitCode");
        unitName = bundle.getString("unitName");
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        presenter = new CareBatchPresenter(this, this);
        // showBatches uses the adapter created in initListeners, so initListeners must run before
        // the first result arrives.
        presenter.loadBatchInfo(unitCode);
        main_back.setVisibility(View.VISIBLE);
        title.setText(unitName);
    }

    @Override
    public void initListeners() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ExamBatchAdapter(this);
        recyclerView.setAdapter(adapter);
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the same unitCode; nothing else changes.
                presenter.loadBatchInfo(unitCode);
            }
        });
    }

    @OnClick(R.id.main_back)
    public void back(View v) {
        finish();
    }

    @Override
    public void showLoading() {
        // The dialog is skipped while refreshLayout.isRefreshing() is true, so a pull refresh does
        // not show two spinners.
        if (refreshLayout == null || !refreshLayout.isRefreshing()) {
            showLoadingDialog();
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showBatches(List<ModExamBatch> batches) {
        // Stops the pull-to-refresh spinner when the results come from a refresh.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // A null or empty list hides the list and shows load_error. The adapter is left as it was,
        // still holding the previous batches.
        if (batches == null || batches.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            load_error.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        load_error.setVisibility(View.GONE);
        adapter.setBatches(batches);
        adapter.notifyDataSetChanged();
        // Listeners are set again on every result so their closures use the list just shown. After
        // a refresh, a tap opens a batch from the new list, not the old one.
        bindAdapterListeners(adapter, batches);
    }

    private void bindAdapterListeners(ExamBatchAdapter adapter, final List<ModExamBatch> batches) {
        adapter.setViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View itemView) {
                // The clicked item's adapter position is used as an index into batches.
                int position = recyclerView.getChildAdapterPosition(itemView);
                openBatch(batches.get(position));
            }
        });
        adapter.setDetailListener(new ItemCheckListener() {
            @Override
            public void onItemCheck(View view, int position) {
                // The position comes from the adapter and is used the same way as in onViewClick.
                openBatch(batches.get(position));
            }
        });
    }

    private void openBatch(ModExamBatch batch) {
        Bundle bundle = new Bundle();
        // Passes the batch's name, code, unit code and cp code to DataListActivity under these
        // keys.
        bundle.putString("examBatchName", batch.getName());
        bundle.putString("examBatchCode", batch.getCode());
        bundle.putString("unitCode", batch.getUnitCode());
        bundle.putString("cpExamBatchCode", batch.getCpCode());
        openActivity(DataListActivity.class, bundle);
    }

    @Override
    public void showError(int code, String errorMsg) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // A 403 code opens LoginActivity and finishes this screen with no toast. Any other code,
        // such as 500, shows errorMsg.
        if (code == 403) {
            startActivityAndFinish(LoginActivity.class);
        } else {
            showToast(errorMsg);
        }
        dismissLoadingDialog();
        // load_error is shown whatever the code, but the list is not hidden, so earlier batches
        // may stay visible under it.
        load_error.setVisibility(View.VISIBLE);
    }
}
