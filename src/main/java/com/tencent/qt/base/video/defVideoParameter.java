/*
 * Fixed video output settings; getAGBASize gives 480*640*4 = 1228800 bytes, four bytes per pixel.
 */
package com.tencent.qt.base.video;

class defVideoParameter
{
    final public int width = 480;
    final public int height = 640;
    final public int bitrate = 600;
    final public int framerate = 25;
        
    public int getAGBASize()
    {
        return width * height * 4;
    }
}
