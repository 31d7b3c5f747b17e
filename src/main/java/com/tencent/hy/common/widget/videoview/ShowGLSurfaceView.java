/*
 * A GLSurfaceView that owns one FrameRenderer and lets another thread push RGBA frames into it.
 * setupView, called from both constructors, selects an ES 2.0 context, installs the renderer and
 * redraws continuously, so a pushed frame appears on a later draw without a render request.
 * updateFrame copies each frame into the renderer's alternate buffer while holding the renderer's
 * lock.
 */
package com.tencent.hy.common.widget.videoview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.tencent.hy.common.utils.Logger2;

public class ShowGLSurfaceView extends GLSurfaceView {
    private FrameRenderer renderer; // 渲染实现

    public ShowGLSurfaceView(Context context) {
        super(context);
        this.setupView();
    }

    public ShowGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupView();
    }

    private void setupView() {
        renderer = new FrameRenderer();
        // Create an OpenGL ES 2.0 context.
        this.setEGLContextClientVersion(2);

        // Set the Renderer for drawing on the GLSurfaceView
        this.setRenderer(renderer);

        // Redraw continuously
        this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        this.setZOrderOnTop(false);
        // A translucent pixel format lets the transparent clear color show through to views behind
        // the surface.
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);

    }

    /**
     * 刷新一帧的数据
     * @param frame  RGBA格式的视频帧数据
     * @param width  帧的宽
     * @param height 帧的高
     */
    public final void updateFrame(byte[] frame, int width, int height) {
        if (renderer == null) {
            return;
        }

        try {
            FrameRenderer frameRenderer = renderer;
            frameRenderer.frameLock.lock();
            try {
                frameRenderer.frameWidth = width;
                frameRenderer.frameHeight = height;
                // 在两块缓冲之间交替写入
                if (frameRenderer.currentFrame == frameRenderer.frameBuffer1) {
                    if (frameRenderer.frameBuffer2 == null
                            || frameRenderer.frameBuffer2.length < width * height << 2) {
                        frameRenderer.frameBuffer2 = new byte[width * height << 2];
                    }
                    frameRenderer.currentFrame = frameRenderer.frameBuffer2;
                } else if (frameRenderer.currentFrame == frameRenderer.frameBuffer2) {
                    if (frameRenderer.frameBuffer1 == null
                            || frameRenderer.frameBuffer1.length < width * height << 2) {
                        frameRenderer.frameBuffer1 = new byte[width * height << 2];
                    }
                    frameRenderer.currentFrame = frameRenderer.frameBuffer1;
                } else {
                    Logger2.error("GLRender", "update mFrameBuf else ? ? ?");
                }
                // The copy length is frame.length, so the caller's array must not be longer than
                // width*height*4 bytes.
                System.arraycopy(frame, 0, frameRenderer.currentFrame, 0, frame.length);
            } finally {
                frameRenderer.frameLock.unlock();
            }
        } catch (OutOfMemoryError oom) {
            // On allocation failure the frame is skipped and a garbage collection is requested.
            Runtime.getRuntime().gc();
        }
    }
}
