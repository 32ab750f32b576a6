/*
 * Helpers for the app's root storage directory, stream-based file copying, and recursive deletion
 * of files and directories. Copy errors propagate as IOException. Delete calls ignore whether each
 * delete succeeded.
 */
package com.norrovan.good.collecting.silver.common.uitls;

import com.norrovan.good.collecting.silver.common.base.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static File getCacheDirectory() {
        // Missing parent directories are created along with the target.
        File targetDir = new File(AppConstants.ROOT_PATH);
        if (!targetDir.exists()) { //目标目录
            targetDir.mkdirs();
        }
        return targetDir;
    }

    /**
     * 复制文件
     *
     * @param fromFile 原文件
     * @param toFile   新文件
     * @throws IOException 出现意外
     */
    public static void copyFile(String fromFile, String toFile) throws IOException {
        // Try-with-resources closes both streams even when a read or write throws. An existing
        // toFile is overwritten.
        try (FileInputStream ins = new FileInputStream(fromFile);
             FileOutputStream out = new FileOutputStream(toFile)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            // Only len bytes are written each pass. For example, a 2500-byte file goes out as
            // 1024, 1024 and then 452.
            while ((len = ins.read(buffer)) != -1) {
                //一次读取的字节数从buffer中写出去
                out.write(buffer, 0, len);
            }
        }
    }

    public static void deletePath(String fromPath) {
        File targetDir = new File(fromPath);
        deleteDirectory(targetDir);
    }

    public static void deleteDirectory(File dir) {
        // Children are deleted first because File.delete cannot remove a non-empty directory.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDirectory(file);
                }
            }
            dir.delete();
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirectory(file);
            }
        }
    }
}
