/*
 * Lists the report files stored for the current phone number and lets the user open or delete
 * them. initData reads the phone number, creates a ReportFilePresenter once and starts it. The
 * presenter answers with showFiles, which fills the FileListAdapter or shows the empty message,
 * and with showMessage for toasts. Tapping a row builds a content URI for that file and opens it
 * as a PDF, while a delete tap is passed to the presenter by position.
 */
package com.nortevia.client.teacherPro;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.sunflower.FlowerCollector;
import com.nortevia.client.adapter.FileListAdapter;
import com.nortevia.client.contract.ItemSelectListener;
import com.nortevia.client.contract.Marker;
import com.nortevia.client.contract.SelectionContract;
import com.nortevia.client.contract.ViewClickListener;
import com.nortevia.client.presenter.ReportFilePresenter;
import com.nortevia.client.util.FileUtils;
import com.nortevia.client.util.PreferenceUtils;

import java.io.File;
import java.util.List;

public class FileListActivity extends BaseActivity implements SelectionContract.View {
    @BindView(R.id.main_title)
    public TextView main_title;
    @BindView(R.id.main_back)
    public RelativeLayout main_back;
    @BindView(R.id.recycler)
    public RecyclerView recycler;
    @BindView(R.id.load_error)
    public TextView load_error;

    /**
     * Holds the last list given to showFiles; the click handler indexes it by adapter position. It
     * stays null until the first call.
     */
    private List<String> fileNames = null;
    private SelectionContract.Presenter presenter = null;
    private FileListAdapter adapter = null;
    private String phone = "";

    @Override
    public void restoreState(Bundle savedInstanceState) {
        setContentView(R.layout.activity_file_list);
    }

    @Override
    public void initData() {
        main_title.setText(getResources().getString(R.string.file_list_title));
        main_back.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        phone = PreferenceUtils.getString(this, "UserInfo", "phone");
        // Created only on the first initData call and reused afterwards.
        if (presenter == null) {
            presenter = new ReportFilePresenter(getApplicationContext(), this, phone);
        }
        // The adapter must already exist here, since showFiles may call it; initViews has to run
        // before initData.
        presenter.start();
    }

    @Override
    public void handleExtras(Bundle bundle) {

    }

    @Override
    public void initViews() {
        adapter = new FileListAdapter(this);
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getResources().getString(R.string.activity_file_list));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        FlowerCollector.onPageEnd(getResources().getString(R.string.activity_file_list));
    }

    @Override
    public void initListeners() {
        main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 设置列表项的监听
    private void bindAdapterListeners() {
        adapter.setViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (fileNames == null) return;
                // The tapped row's adapter position selects the name, e.g. the second row gives
                // fileNames.get(1).
                int position = recycler.getChildAdapterPosition(view);
                String fileName = fileNames.get(position);
                // Uses the same directory layout as the download screen: the report directory,
                // then the phone number, then the file name.
                Uri uri = FileUtils.getUriForFile(getApplicationContext(), new File(FileUtils.getExternalDirectory() + "/lps.client.teacherPro/report" + File.separator + phone + File.separator + fileName));
                openPdf(uri, fileName);
            }
        });
        adapter.setDeleteListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position) {
                if (presenter == null) return;
                // Only the adapter position is passed on, not the file name.
                presenter.deleteFile(position);
            }
        });
        adapter.setSelectListener(new Marker() {
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showFiles(List<String> options) {
        this.fileNames = options;
        // A null or empty list shows the error text and hides the list, leaving the adapter's
        // earlier items and listeners as they were.
        if (options == null || options.size() == 0) {
            load_error.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
            return;
        }
        adapter.setItems(options);
        adapter.notifyDataSetChanged();
        recycler.setVisibility(View.VISIBLE);
        load_error.setVisibility(View.GONE);
        // Listeners are set again on every non-empty list, after the adapter has received its
        // items.
        bindAdapterListeners();
    }

    @Override
    public void showMessage(int messageRes) {
        showToast(messageRes);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
