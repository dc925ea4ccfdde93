/*
 * Lists the file names in the report subfolder named by folder and deletes files by position. The
 * loaded name list is kept in step with what the view shows. start must run first; until then
 * files is null and deleteFile reports a failure.
 */
package com.nortevia.client.presenter;

import android.content.Context;

import com.nortevia.client.contract.SelectionContract;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 列举并删除指定目录下的报告文件。
 *
 * @see SelectionContract
 */
public class ReportFilePresenter implements SelectionContract.Presenter {
    private Context context;
    private SelectionContract.View view;
    // 已加载的文件名列表
    private List<String> files = null;
    // 报告子目录名称
    private String folder = "";

    public ReportFilePresenter(Context context, SelectionContract.View view, String folder) {
        this.context = context;
        this.view = view;
        this.folder = folder;
    }

    @Override
    public void start() {
        // Uses the same relative report path that DownloadPresenter passes to
        // FileUtils.createFile, placed under the external directory.
        String filePath = FileUtils.getExternalDirectory() + "/lps.client.teacherPro/report" + File.separator + folder;
        List<String> options = FileUtils.listFileNames(filePath);
        // A null listing leaves both the view and files unchanged.
        if (options == null) {
            return;
        }
        // The listing is copied, so later removals change only this list.
        files = new ArrayList<>(options);
        if (files == null) {
            return;
        }
        view.showFiles(files);
    }

    @Override
    public void deleteFile(int pos) {
        if (files == null || files.size() == 0) {
            view.showMessage(R.string.pdf_delete_fail);
            return;
        }
        String filePath = FileUtils.getExternalDirectory() + "/lps.client.teacherPro/report" + File.separator + folder;
        // pos must be a valid index into files, whose order matches the list last sent to
        // showFiles.
        boolean result = FileUtils.deleteFile(filePath, files.get(pos));
        if (result) {
            // The entry is removed only after the file is deleted, so a failure leaves both the
            // list and the view unchanged.
            files.remove(pos);
            view.showFiles(files);
        } else {
            view.showMessage(R.string.pdf_delete_fail);
        }
    }
}
