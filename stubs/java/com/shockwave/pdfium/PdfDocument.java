// Stand-in for the native PDF renderer's open document, which cannot load on the JVM: holds the page sizes read
// from the file and the descriptor it was read from.
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.util.List;

public class PdfDocument {

    final List<Size> pageSizes;
    final ParcelFileDescriptor parcelFileDescriptor;

    PdfDocument(List<Size> pageSizes, ParcelFileDescriptor parcelFileDescriptor) {
        this.pageSizes = pageSizes;
        this.parcelFileDescriptor = parcelFileDescriptor;
    }

    /**
     * Empty here; the library's Meta carries the document's title, author and similar fields.
     */
    public static class Meta {
    }

    public static class Bookmark {
    }

    public static class Link {

        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
