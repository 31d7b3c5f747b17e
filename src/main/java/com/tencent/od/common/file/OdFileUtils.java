/*
 * Static helpers for the app's external-storage paths, directory scans and zipping. The path
 * getters build on each other: getTempDir appends temp/ to getAppDataDir, and the photo paths
 * append a file name to getTempDir. findOldestFile, getDirSize and getFileCount read directories
 * through listFiles and treat a null listing as empty. zipFiles writes one archive, handing each
 * file, or each child of a directory, to addToZip, which recurses into subdirectories.
 */
package com.tencent.od.common.file;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件存储管理类
 *
 */
public final class OdFileUtils {

  // 设备上是否有SD卡
  public static boolean isSdCardMounted() {
    // Only the exact MEDIA_MOUNTED state counts, so a read-only mount returns false.
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  // 应用在sdcard上的存储目录
  public static String getAppDataDir() {
    return Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.example.odapp/";
  }

  // 应用在sdcard上的临时文件存储目录
  public static String getTempDir() {
    return getAppDataDir() + "temp/";
  }

  // 头像拍摄的原始照片路径
  public static String getTakePhotoPath() {
    return getTempDir() + "takeheadphoto.jpg";
  }

  // 头像拍摄的裁剪后照片路径
  public static String getEditPhotoPath() {
    return getTempDir() + "editheadphoto.jpg";
  }

  /**
   * 在指定目录中寻找最老(修改时间最老)的文件，目录不存在或不是目录时返回null
   * 
   * @param dir 目标目录
   * @return 最老文件引用
   */
  public static File findOldestFile(File dir) {
    if (dir.exists() && dir.isDirectory()) {
      // Any existing file with an earlier time replaces the current pick; because the test is
      // strict, the first listed file wins a tie, and an empty directory gives null.
      long lastT = Long.MAX_VALUE;
      File lastF = null;
      File[] files = dir.listFiles();
      if (files != null && files.length > 0)
        for (File f : files) {
          if (f != null && f.exists()) {
            long t = f.lastModified();
            if (t < lastT) {
              lastT = t;
              lastF = f;
            }
          }
        }

      return lastF;
    } else {
      return null;
    }
  }

  /**
   * 递归获取目录容量
   * 
   * @param dir 目标目录
   * @return 字节数
   */
  public static long getDirSize(File dir) {
    long result = 0;
    if (dir == null || !dir.exists())
      return result;
    if (!dir.isDirectory()) {
      // A plain file counts its own length, so passing a file instead of a directory gives its
      // size.
      result += dir.length();
    } else {
      File[] fileList = dir.listFiles();
      if (fileList != null && fileList.length > 0) {
        for (int i = 0; i < fileList.length; i++) {
          // 递归调用继续统计
          result += getDirSize(fileList[i]);
        }
      }
    }

    return result;
  }

  public static int getFileCount(File dir) {
    if (dir.exists() && dir.isDirectory()) {
      File[] files = dir.listFiles();
      // Counts direct entries only, files and subdirectories alike, without recursing.
      return files == null ? 0 : files.length;
    } else {
      return 0;
    }
  }

  /**
   * 将文件数组打成zip包，目录只添加其下一层的内容
   * 
   * @param srcFiles 需要添加到压缩包的文件数组
   * @param toFile zip包的路径
   * @throws IOException
   */
  public static void zipFiles(File[] srcFiles, String toFile) throws IOException {
    if (srcFiles.length == 0) {
      // 文件列表为空时不创建zip
      return;
    }

    FileOutputStream f = new FileOutputStream(toFile);
    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(f));
    try {
    out.setMethod(ZipOutputStream.DEFLATED);
    for (int i = 0; i < srcFiles.length; i++) {
      if (srcFiles[i].isFile()) {
        // The empty prefix puts top-level files at the root of the archive.
        addToZip(out, srcFiles[i], "");
      } else {
        // 遍历全部的文件
        File[] fs = srcFiles[i].listFiles();
        for (int j = 0; fs != null && j < fs.length; j++) {
          // The directory itself gets no entry: its children go at the root, and any subdirectory
          // among them keeps its own name as a prefix.
          addToZip(out, fs[j], "");
        }
      }
    }
    } finally {
      // Closing the ZipOutputStream finishes the archive and also closes the buffered and file
      // streams beneath it.
      out.close();
    }
  }

  private static void addToZip(ZipOutputStream out, File file, String dir) throws IOException {
    FileInputStream fi = null;
    try {
      if (file.isDirectory()) {
        File[] fl = file.listFiles();
        for (int i = 0; i < fl.length; i++) {
          // The prefix grows by each directory name; for example, b.txt inside folder a becomes
          // the entry "a/b.txt".
          addToZip(out, fl[i], dir + file.getName() + "/");
        }
      } else {
        byte[] buff = new byte[4096];
        int len;
        fi = new FileInputStream(file);
        out.putNextEntry(new ZipEntry(dir + file.getName()));
        while ((len = fi.read(buff)) != -1) {
          out.write(buff, 0, len);
        }

        out.closeEntry();
      }
    } catch (IOException e) {
      // The error is printed and not rethrown, so zipFiles goes on with the next file.
      e.printStackTrace();
    } finally {
      if (fi != null) {
        try {
          fi.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
