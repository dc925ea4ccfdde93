/*
 * Static helpers for files in external and app storage: creating, listing, finding, sizing,
 * deleting and sharing them, plus formatting sizes and names. createFile is the only method that
 * records state. It leaves its outcome in lastOpSuccess and lastMessage and the paths it built in
 * currentFile and currentDir, which every later call overwrites.
 */
package com.nortevia.client.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
    public static String lastMessage = "";
    public static boolean lastOpSuccess = false;

    public static File currentFile = null;
    private static File currentDir = null;

    /**
     * 创建文件
     *
     * @param name 名称（示例： 1.ext）
     */
    public static File createFile(String name, String path) {
        // The path and name are joined under the external storage root, with a slash added to each
        // only where one is missing, so ("a.txt", "docs") gives <root>/docs/a.txt. Neither
        // argument may be null.
        if (isSdCardMounted()) {
            String dirPath = getExternalDirectory();
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            dirPath += path;
            currentDir = new File(dirPath);
            if (!currentDir.exists()) {
                // mkdirs creates any missing parents too; this result is interim, because the
                // existence check below replaces it.
                lastOpSuccess = currentDir.mkdirs();
                if (lastOpSuccess) {
                    lastMessage = "文件夹创建成功";
                } else {
                    lastMessage = "文件夹创建失败";
                }
            }

            if (!name.startsWith("/")) {
                name = "/" + name;
            }

            currentFile = new File(dirPath + name);
            // An existing file is kept as it is, not truncated, and counts as success.
            if (!currentFile.exists()) {
                try {
                    lastOpSuccess = currentFile.createNewFile();
                    if (lastOpSuccess) {
                        lastMessage = "文件创建成功";
                    } else {
                        lastMessage = "文件创建失败";
                    }
                } catch (IOException e) {
                    lastOpSuccess = false;
                    lastMessage = "保存文件到 SD 卡失败。";
                    e.printStackTrace();
                }
            }

            // The result is whether the file exists now, so a folder or file that could not be
            // created is recorded as a failure and null is returned, as without a mounted card.
            lastOpSuccess = currentFile.exists();
            if (lastOpSuccess) {
                lastMessage = "文件创建成功";
            } else {
                lastMessage = "文件创建失败";
            }
            return lastOpSuccess ? currentFile : null;
        } else {
            lastOpSuccess = false;
            lastMessage = "SD 卡异常。";
            return null;
        }
    }

    /**
     * 获取文件列表
     */
    public static List<String> listFileNames(String dirPath) {
        // Gives null rather than an empty list for a blank path, a missing path, or a path that
        // dir.list() cannot read, such as a plain file. An empty directory gives an empty,
        // fixed-size list.
        if (dirPath == null || dirPath.equals("")) {
            return null;
        }

        File dir = new File(dirPath);

        if (!dir.exists()) {
            return null;
        }

        String[] fileList = dir.list();
        if (fileList == null) {
            return null;
        }

        return Arrays.asList(fileList);
    }

    /**
     * 判断本地某个目录下，有没有指定的文件
     */
    public static boolean hasFile(String dirPath, String filename) {
        if (dirPath == null || dirPath.equals("")) {
            return false;
        }

        if (filename == null || filename.equals("")) {
            return false;
        }

        List<String> nameList = listFileNames(dirPath);
        if (nameList == null || nameList.size() == 0) {
            return false;
        }

        // Names are compared exactly, including case, and only direct children are checked.
        for (String name : nameList) {
            if (filename.equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 递归删除目录及文件
     */
    public static void deleteRecursively(File fileOrDirectory) {
        // A directory is emptied depth-first before it deletes itself, since File.delete fails on
        // a non-empty directory. Failed deletes are ignored, and a path that does not exist is
        // left alone.
        if (fileOrDirectory.isFile()) {
            //brief 删除文件
            fileOrDirectory.delete();
            return;
        } else if (fileOrDirectory.isDirectory()) {
            File[] childFiles = fileOrDirectory.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                fileOrDirectory.delete();
                return;
            }
            /* brief 递归删除文件夹里面的内容 */
            for (File child : childFiles) {
                deleteRecursively(child);
            }
            /* brief 记得删除完内容后把自己也删除 */
            fileOrDirectory.delete();
        }
    }

    public static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        long size = 0;
        // listFiles() returns null for a plain file or an unreadable directory, which counts as 0.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (int i = 0; i < fileList.length; i++) {
            // 如果下面还有文件夹
            if (fileList[i].isDirectory()) {
                // Only file lengths are summed: a folder holding a 100-byte file and a subfolder
                // with 50 bytes totals 150.
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    public static String formatFileSize(long bytes) {
        // The size in KB keeps its fraction, so 1536 bytes shows as "1.50KB" and 512 bytes as
        // "0.50KB"; only an empty size shows as "0KB".
        double size = bytes / 1024D;

        String fileSizeString = "";
        if (size <= 0) {
            fileSizeString = "0KB";
        } else {
            double kbSize = size;
            double mbSize = kbSize / 1024;
            // Each step divides by 1024 and keeps the first unit whose next-larger value is below
            // 1, rounding half up to two places. So 1048576 bytes gives "1.00MB", while 1048575
            // gives "1024.00KB".
            if (mbSize < 1) {
                fileSizeString = new BigDecimal(Double.toString(kbSize)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gbSize = mbSize / 1024;
                if (gbSize < 1) {
                    fileSizeString = new BigDecimal(Double.toString(mbSize)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double tbSize = gbSize / 1024;
                    if (tbSize < 1) {
                        fileSizeString = new BigDecimal(Double.toString(gbSize)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        fileSizeString = new BigDecimal(Double.toString(tbSize)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }

    /**
     * 去掉所有.号
     */
    public static String removeDots(String fileName) {
        // Splitting on the escaped dot and joining the pieces turns "a.b.c" into "abc" and "..x."
        // into "x".
        if (!fileName.contains(".")) {
            return fileName;
        }
        StringBuffer sb = new StringBuffer();
        String[] split = fileName.split("\\.");
        for (String str : split) {
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * 检测 SD 卡是否可用
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获得目录
     */
    public static String getFilesDirPath(Context ctx) {
        return ctx.getFilesDir().toString();
    }

    /**
     * 获得外部存储目录
     */
    public static String getExternalDirectory() {
        // Gives an empty string when storage is not mounted; getExternalPath returns the same
        // value.
        File dir = null;
        if (isSdCardMounted()) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            dir = null;
        }

        if (dir != null) {
            return dir.toString();
        } else {
            return "";
        }
    }

    /**
     * 获得外部存储目录
     */
    public static String getExternalPath() {
        String path = "";
        if (isSdCardMounted()) {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    /**
     * 获得 URI
     */
    public static Uri getUriForFile(Context context, File file) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (file == null) {
            throw new NullPointerException("file path is null");
        }
        try {
            // The parent folder and an empty file are created first. Failures, including a bare
            // name with no parent, are only printed, and a URI is still built.
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 创建目录
     */
    public static File createDirectory(String absolute) {
        File dir = new File(absolute);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获得或创建文件
     */
    public static File getOrCreateFile(File dir, String filename) {
        // Gives null only when createNewFile throws; an existing file is returned unchanged.
        File file = new File(dir, filename);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String dirPath,
                                     String fileName) {
        if (dirPath == null || dirPath.equals("")) {
            return false;
        }

        if (fileName == null || fileName.equals("")) {
            return false;
        }

        // Only an entry directly inside dirPath is matched; delete() returns false for a non-empty
        // directory.
        File file = new File(dirPath, fileName);

        if (!file.exists()) {
            return false;
        }

        return file.delete();
    }
}
