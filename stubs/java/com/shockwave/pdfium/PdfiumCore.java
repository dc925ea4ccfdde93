// Stand-in for the native PDF renderer, which cannot load on the JVM: reads the page count and each page's
// /MediaBox (in points) from the file's bytes and renders every page as a blank white page. Pages are taken in
// the order their /Type /Page objects appear in the file; no text, images, links or outline are read.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

public class PdfiumCore {

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s*\\]");
    private static final Pattern PARENT = Pattern.compile("/Parent\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm");
    private static final Pattern FIRST = Pattern.compile("/First\\s+(\\d+)");

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    /**
     * The password is ignored here; the library uses it to open an encrypted file.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // The descriptor stays open until closeDocument, as the viewer expects.
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return new PdfDocument(readPageSizes(out.toByteArray()), fd);
    }

    public PdfDocument newDocument(byte[] data) throws IOException {
        return newDocument(data, null);
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return new PdfDocument(readPageSizes(data), null);
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageSizes.size();
    }

    /**
     * Returns the page index as the handle, where the library returns a native page pointer.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public Size getPageSize(PdfDocument doc, int index) {
        return doc.pageSizes.get(index);
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /**
     * Maps a rectangle in page points (origin bottom left) to the device area drawn at startX/startY with
     * sizeX by sizeY pixels (origin top left); the viewer passes rotate 0.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        Size page = doc.pageSizes.get(pageIndex);
        float scaleX = sizeX / (float) page.getWidth();
        float scaleY = sizeY / (float) page.getHeight();
        return new RectF(startX + coords.left * scaleX, startY + (page.getHeight() - coords.top) * scaleY,
                startX + coords.right * scaleX, startY + (page.getHeight() - coords.bottom) * scaleY);
    }

    public void closeDocument(PdfDocument doc) {
        if (doc.parcelFileDescriptor == null) return;
        try {
            doc.parcelFileDescriptor.close();
        } catch (IOException ignored) {
        }
    }

    private static List<Size> readPageSizes(byte[] data) throws IOException {
        String text = new String(data, "ISO-8859-1");
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) throw new IOException("File not in PDF format or corrupted.");
        // A later revision of an object replaces the earlier one in place.
        Map<String, String> objects = new LinkedHashMap<>();
        Matcher m = OBJECT.matcher(text);
        while (m.find()) {
            String body = m.group(2);
            int stream = body.indexOf("stream");
            String dict = stream < 0 ? body : body.substring(0, stream);
            objects.put(m.group(1), dict);
            if (stream >= 0 && OBJECT_STREAM.matcher(dict).find()) {
                unpackObjectStream(dict, body.substring(stream + 6, body.lastIndexOf("endstream")), objects);
            }
        }
        List<Size> sizes = new ArrayList<>();
        for (String dict : objects.values()) {
            if (PAGE.matcher(dict).find()) sizes.add(mediaBox(dict, objects));
        }
        return sizes;
    }

    /**
     * Adds the objects packed in a compressed object stream (PDF 1.5 and later): a header of object number and
     * offset pairs, then the objects from /First on.
     */
    private static void unpackObjectStream(String dict, String data, Map<String, String> objects) throws IOException {
        byte[] raw = data.replaceFirst("^\r?\n", "").getBytes("ISO-8859-1");
        if (dict.contains("/FlateDecode")) {
            InputStream in = new InflaterInputStream(new ByteArrayInputStream(raw));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            raw = out.toByteArray();
        }
        String text = new String(raw, "ISO-8859-1");
        Matcher first = FIRST.matcher(dict);
        if (!first.find()) return;
        int start = Integer.parseInt(first.group(1));
        String[] header = text.substring(0, start).trim().split("\\s+");
        for (int i = 0; i + 1 < header.length; i += 2) {
            int from = start + Integer.parseInt(header[i + 1]);
            int to = i + 3 < header.length ? start + Integer.parseInt(header[i + 3]) : text.length();
            objects.put(header[i], text.substring(from, to));
        }
    }

    /**
     * The page's own /MediaBox, else the nearest one up its /Parent chain, else US Letter.
     */
    private static Size mediaBox(String dict, Map<String, String> objects) {
        while (dict != null) {
            Matcher box = MEDIA_BOX.matcher(dict);
            if (box.find()) {
                float width = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
                float height = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
                return new Size(Math.round(width), Math.round(height));
            }
            Matcher parent = PARENT.matcher(dict);
            dict = parent.find() ? objects.get(parent.group(1)) : null;
        }
        return new Size(612, 792);
    }
}
