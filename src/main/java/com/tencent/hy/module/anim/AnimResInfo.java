/*
 * Describes one unpacked animation package: its name, paths to its video, Lottie file, config
 * file, image and font folders, and the package URL. toString prints every field.
 */
package com.tencent.hy.module.anim;

/**
 * 动画资源
 */
final public class AnimResInfo {
    public String animName; // 动画名字
    public String videoPath; // 视频地址
    public String lottiePath; // lottie配置文件
    public String configPath; // 配置文件地址
    public String imageDir; // 图片资源目录
    public String fontDir;  // 字体资源目录
    public String url; // 动画资源包的url

    public String toString() {
        return "AnimResInfo{" +
                ", animName='" + animName + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", lottiePath='" + lottiePath + '\'' +
                ", configPath='" + configPath + '\'' +
                ", imageDir='" + imageDir + '\'' +
                ", fontDir='" + fontDir + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

}
