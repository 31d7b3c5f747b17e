/*
 * Immutable copy of a Lottie image asset's size, id, file and directory names, built by
 * ColorfulAnimView for ImageAssetDelegate.loadBitmap.
 */
package com.tencent.hydevteam.colorfulanimlib;

public final class ImageAssetInfo {
  public final int width;
  public final int height;
  public final String id;
  public final String fileName;
  public final String dirName;

  ImageAssetInfo(int width, int height, String id, String fileName, String dirName) {
    this.width = width;
    this.height = height;
    this.id = id;
    this.fileName = fileName;
    this.dirName = dirName;
  }
}
