/*
 * Turns a bitmap into a round image by cutting the centered square of its shorter side and masking
 * it to a circle, and writes bitmaps to a folder as PNG files. Both methods are static and keep no
 * state. The round version is drawn into a new ARGB_8888 bitmap and is returned to the caller.
 */
package com.nortevia.client.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：圆形裁剪、保存到本地
 */
public class BitmapUtils {

    /**
     * 按短边从中间截取正方形，裁成圆形
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The square's side is the shorter edge, and left and top center it. For a 400x300 bitmap,
        // size is 300, left is 50 and top is 0, so the middle 300x300 is kept.
        int size = Math.min(width, height);
        int left = (width - size) / 2;
        int top = (height - size) / 2;

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The canvas starts fully transparent, so pixels outside the circle stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was already painted. The circle
        // must therefore be drawn before this mode is set and the bitmap is drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * 以PNG格式保存到 dir 目录下的 fileName，目录不存在时创建
     * @return 是否保存成功
     */
    public static boolean saveBitmap(String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        // Returns false when the folder is missing and cannot be created. An existing path is used
        // as it is.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            // PNG is lossless, so the quality value 100 has no effect. The result is compress's
            // own success flag.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Errors on close are swallowed, so they never change the return value already chosen.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
