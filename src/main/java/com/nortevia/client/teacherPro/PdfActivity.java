/*
 * Shows a PDF from a Uri given in the extras, titled with the given file name. A back button
 * closes the screen, and a share button hands the same Uri to a system chooser. pdfUri links these
 * parts: handleExtras sets it, and both loadPdf and the share button do nothing while it is null.
 */
package com.nortevia.client.teacherPro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

public class PdfActivity extends BaseActivity implements OnPageChangeListener{
    private final String pdfTag = "PdfActivity.class";
    @BindView(R.id.main_back)
    public RelativeLayout back;
    @BindView(R.id.main_title)
    public TextView title;
    @BindView(R.id.main_shared)
    public ImageView shared;
    @BindView(R.id.pdf_view)
    public PDFView pdfView;
    private Uri pdfUri=null;
    @Override
    public void restoreState(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pdf);
    }

    @Override
    public void handleExtras(Bundle extras) {
        pdfUri = Uri.parse(extras.getString("pdf_uri"));
        // The header title comes from the "file_name" extra.
        String fileName = extras.getString("file_name");
        title.setText(fileName);
    }

    @Override
    public void initData() {
        shared.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {
        initClickListeners();
        loadPdf();
    }

    private void initClickListeners() {
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pdfUri==null){
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                intent.setType("application/*");
                startActivity(Intent.createChooser(intent, "分享到"));
            }
        });
    }

    private void loadPdf(){
        if(pdfUri==null){
            return;
        }
        // Loading starts from page 0 with this activity as the listener for the callback
        // onPageChanged(int, int).
        pdfView.fromUri(pdfUri)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .load();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly and consumes the event; other keys fall through
        // to the default handling.
        if (isBackKeyDown(keyCode, event)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Left empty but required, because loadPdf registers this activity as the page-change
     * listener.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
    }
}
