/*
 * Opens a PDF from a content URI by asking the context's content resolver for a read-only file
 * descriptor and passing it, with the password, to PdfiumCore.newDocument.
 */
package com.github.barteksc.pdfviewer.d;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public class b implements DocumentSource {

    private Uri uri;

    public b( Uri uri ) {
        this.uri = uri;
    }

    @Override
    public PdfDocument createDocument( Context context, PdfiumCore core, String password ) throws IOException {
        // If the URI cannot be opened, the IOException propagates to the caller.
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor( uri, "r" );
        return core.newDocument( parcelFileDescriptor, password );
    }
}
