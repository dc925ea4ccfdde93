// Part of the stand-in for the app's backend server: writes the documents it serves.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the backend stand-in (see BackendServer): writes the files it serves, i.e. report PDFs,
 * banner/article PNGs, the update APK archive and the HTML pages. No canned files: each is made
 * from what the caller passes.
 */
final class DocWriter {
    private DocWriter() {
    }

    /** Column starts (points) of tab-separated cells on a PDF page. */
    private static final int[] COLUMNS = {50, 175, 255, 340, 410, 490};

    /**
     * A PDF 1.4 file with one A4 page per entry of pages: its first line is the page title, the
     * rest are lines whose cells are separated by tabs. Each page has its own /MediaBox; text is
     * Helvetica (standard Type1) in ASCII; the xref table holds the byte offset of every object.
     */
    static byte[] pdf(List<List<String>> pages) {
        int n = pages.size();
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int k = 0; k < n; k++) kids.append(k == 0 ? "" : " ").append(5 + 2 * k).append(" 0 R");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        objects.add("<< /Producer (backend stub) /Title (" + pdfText(pages.get(0).get(0)) + ") >>");
        for (int k = 0; k < n; k++) {
            List<String> lines = pages.get(k);
            StringBuilder c = new StringBuilder();
            c.append("BT /F1 16 Tf 50 790 Td (").append(pdfText(lines.get(0))).append(") Tj ET\n");
            c.append("0.5 w 50 780 m 545 780 l S\n");
            int y = 755;
            for (String line : lines.subList(1, lines.size())) {
                String[] cells = line.split("\t");
                for (int i = 0; i < cells.length && i < COLUMNS.length; i++) {
                    if (cells[i].isEmpty()) continue;
                    c.append("BT /F1 11 Tf ").append(COLUMNS[i]).append(' ').append(y).append(" Td (").append(pdfText(cells[i])).append(") Tj ET\n");
                }
                y -= 18;
            }
            c.append("BT /F1 9 Tf 50 40 Td (Page ").append(k + 1).append(" of ").append(n).append(") Tj ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (6 + 2 * k) + " 0 R >>");
            objects.add("<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = out.size();
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info 4 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    /** Printable ASCII only (anything else becomes '?'), with the PDF string escapes. */
    private static String pdfText(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') b.append('\\').append(ch);
            else b.append(ch >= 32 && ch < 127 ? ch : '?');
        }
        return b.toString();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    /** An RGB PNG of diagonal bands whose two colours come from seed (e.g. a title's hash). */
    static byte[] png(int w, int h, int seed) {
        Random r = new Random(seed);
        int[] light = {120 + r.nextInt(136), 120 + r.nextInt(136), 120 + r.nextInt(136)};
        int[] dark = {light[0] / 2, light[1] / 2, light[2] / 2};
        byte[] raw = new byte[h * (1 + 3 * w)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                int[] c = ((x + y) / 30) % 3 == 0 ? dark : light;
                raw[i++] = (byte) c[0];
                raw[i++] = (byte) c[1];
                raw[i++] = (byte) c[2];
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, deflate, no filter set, no interlace
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }

    /**
     * The update archive: a zip naming the version it stands for. It is not a signed Android
     * package, so the app's own package/signature check declines to install it.
     */
    static byte[] apk(String version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nCreated-By: backend stub\nVersion-Name: " + version + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write(version.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTML

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A table row of escaped cells. */
    static String row(String tag, String... cells) {
        String[] escaped = new String[cells.length];
        for (int i = 0; i < cells.length; i++) escaped[i] = esc(cells[i]);
        return rowRaw(tag, escaped);
    }

    /** A table row of cells that are HTML already. */
    static String rowRaw(String tag, String... cells) {
        StringBuilder b = new StringBuilder("<tr>");
        for (String c : cells) b.append('<').append(tag).append('>').append(c).append("</").append(tag).append('>');
        return b.append("</tr>").toString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px}table{border-collapse:collapse;width:100%}"
                + "th,td{border:1px solid #ccc;padding:4px;text-align:left}.meta{color:#888}.bar{background:#3a8ee6;height:10px}</style>"
                + "</head><body>" + body + "</body></html>";
    }
}
