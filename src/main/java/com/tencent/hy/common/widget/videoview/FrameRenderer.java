/*
 * Draws the most recent RGBA video frame as a full-screen textured quad on the GL thread of a
 * GLSurfaceView. onSurfaceCreated builds the vertex and index buffers, compiles and links the two
 * shaders, and leaves the program bound. onSurfaceChanged sizes the viewport, and onDrawFrame
 * uploads currentFrame into one texture and draws two triangles. Other classes in the package
 * write currentFrame, frameWidth, frameHeight and the two frame buffers directly. frameLock must
 * be held around those writes and around the upload, because the writer and the GL thread run at
 * the same time.
 */
package com.tencent.hy.common.widget.videoview;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class FrameRenderer implements GLSurfaceView.Renderer {
    /**
     * Zero means no texture has been generated yet; onDrawFrame creates it lazily on the GL thread
     * during the first draw.
     */
    private int textureId;              // 纹理id
    private FloatBuffer vertexBuffer;   // 组成像素坐标的顶点buf
    private ShortBuffer indexBuffer;    // 绘制顶点的的顺序

    /* 顶点 Shader 语言 */
    private final String vertexShaderSource =
        "uniform mat4 u_MVPMatrix;\n"
        + "attribute vec4 a_position;\n"
        + "attribute vec2 a_texCoord;\n"
        + "varying vec2 v_texCoord;\n"
        + " void main(void) {\n"
        + "  gl_Position = a_position;\n"
        + "  v_texCoord = a_texCoord;\n"
        + "}\n";
    /* 片段 Shader 语言 */
    private final String fragmentShaderSource =
        "precision lowp float;\n"
        + "varying vec2 v_texCoord;\n"
        + "uniform sampler2D u_samplerTexture;\n"
        + "void main(void) {\n"
        + "  gl_FragColor = texture2D(u_samplerTexture, v_texCoord);\n"
        + "}\n";

    /**
     * Size in pixels of the frame in currentFrame, set by the writer under frameLock. The upload
     * reads width*height*4 bytes, so currentFrame must hold at least that many.
     */
    int frameWidth = 0;
    int frameHeight = 0;
    private int positionLocation = 0; // 绑定的顶点坐标缓冲的id
    private int texCoordLocation = 0; // 绑定的纹理坐标缓冲的id

    /**
     * Points at whichever of frameBuffer1 or frameBuffer2 was filled last, or is null before the
     * first frame. A null or empty array skips the upload, so the texture keeps its previous
     * contents.
     */
    byte[] currentFrame = null;
    /**
     * Guards currentFrame, frameWidth, frameHeight and both buffers between the writer thread and
     * the GL thread.
     */
    Lock frameLock = new ReentrantLock();

    /**
     * Each vertex packs five floats, so the stride is 20 bytes and texture coordinates start at
     * float offset 3. t is 0 at the top edge, so the first row of the frame data lands at the top
     * of the screen.
     */
    private float[] vertexData = { // x, y, z, s, t
        -1.0f,  1.0f, 0.0f, 0.0f, 0.0f, // left-top
         1.0f,  1.0f, 0.0f, 1.0f, 0.0f, // right-top
        -1.0f, -1.0f, 0.0f, 0.0f, 1.0f, // left-bottom
         1.0f, -1.0f, 0.0f, 1.0f, 1.0f, // right-bottom
    };

    /**
     * Two triangles cover the whole quad: 0-1-2 (left-top, right-top, left-bottom) and 2-3-1
     * (left-bottom, right-bottom, right-top).
     */
    private short[] indexData = { // 绘制顶点的的顺序
        0, 1, 2, 2, 3, 1
    };

    /**
     * Two backing arrays that updateFrame alternates between. They only grow, so they may be
     * longer than the current frame.
     */
    byte[] frameBuffer1 = null;
    byte[] frameBuffer2 = null;

    /**
     * 画面刷新线程回调该方法创建画面
     * @param gl         OpenGL绘制环境
     * @param configSpec EGL配置
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig configSpec) {
        GLES20.glEnable(GL10.GL_TEXTURE_2D);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // GLES20 client-side vertex and index pointers take direct buffers in native byte order.
        // 20 floats need 20<<2 = 80 bytes, and the 6 shorts below need 6<<1 = 12.
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length << 2)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding after put makes GL read from the first float.
        vertexBuffer.put(vertexData).position(0);
        indexBuffer = ByteBuffer.allocateDirect(indexData.length << 1)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indexData).position(0);

        // A compile failure throws from ShaderUtils before any program is created.
        int vertexShader = ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER,
                vertexShaderSource);
        int fragmentShader = ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderSource);

        int program = GLES20.glCreateProgram(); // 创建渲染程序
        if (program == 0) {
            throw new RuntimeException("Error create program.");
        }

        // 将shader添加到程序中
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program); // 链接程序
        // 检查链接结果
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            String linkLog = GLES20.glGetProgramInfoLog(program);
            // The failed program is deleted before throwing, so its handle is not left allocated.
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Error linking program: " 
                    + linkLog);
        }

        // shader已经链接到程序中，不再需要设定需要了，删除
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        /* 第二个参数即本程序中的 Attribute 变量名 */
        positionLocation = GLES20.glGetAttribLocation(program, "a_position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord");

        int samplerLocation = GLES20.glGetUniformLocation(program,
                "u_samplerTexture");

        // The program stays bound for the life of the context because onDrawFrame never rebinds
        // it, so attribute arrays and the sampler are set up once here.
        GLES20.glUseProgram(program); // 使用渲染程序
        GLES20.glEnableVertexAttribArray(positionLocation); // 启用顶点坐标id
        GLES20.glEnableVertexAttribArray(texCoordLocation); // 启用纹理坐标id
        GLES20.glUniform1i(samplerLocation, 0); // 采样器使用0号纹理单元
    }

    /**
     * 画面刷新线程回调该方法刷新画面
     * @param gl OpenGL绘制环境
     */
    @Override
    public final void onDrawFrame(GL10 gl) {
        int[] textures = new int[1];
        // Texture creation waits for the first draw. If glGenTextures yields 0, the upload block
        // is skipped and the quad is drawn with texture 0 bound.
        if (textureId == 0) {
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
        }
        if (textureId != 0) {
            GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

            // Filters and wrap modes are reapplied on the bound texture every frame. A non-mipmap
            // min filter and clamp-to-edge wrapping are what OpenGL ES 2.0 requires to sample a
            // non-power-of-two texture such as 640x360.
            GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_NEAREST); // 缩小采用的模式
            GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                    GL10.GL_LINEAR); // 放大采用的模式

            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                    GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                    GL10.GL_CLAMP_TO_EDGE);

            // The lock is held across glTexImage2D so updateFrame cannot switch currentFrame or
            // change the size while GL copies from the array.
            frameLock.lock();
            try {
                if (currentFrame != null && currentFrame.length > 0) {
                    // The whole frame is re-uploaded on every draw. For 640x360, GL reads
                    // 640*360*4 = 921600 bytes from the start of currentFrame and ignores any
                    // extra length.
                    GLES20.glTexImage2D(GL10.GL_TEXTURE_2D,
                            0, 
                            GL10.GL_RGBA, 
                            frameWidth, 
                            frameHeight, 
                            0, 
                            GL10.GL_RGBA, 
                            GL10.GL_UNSIGNED_BYTE, 
                            ByteBuffer.wrap(currentFrame));
                }
            } finally {
                frameLock.unlock();
            }
        }

        // Clears to fully transparent black, which matters because the view's surface format is
        // translucent.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        // Both attribute pointers share one buffer: position 0 reads x, y, z and position 3 reads
        // s, t, each stepping 5*4 = 20 bytes per vertex.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false,
                5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                5 * 4, vertexBuffer);
        // 第二个参数是索引的个数
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
                indexBuffer);
    }

    /**
     * 此处设置显示的大小（不设置可能显示不全）
     * @param gl     OpenGL绘制环境
     * @param width  The new width, in pixels.
     * @param height The new height, in pixels.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport always spans the whole surface, and the quad spans -1 to 1, so the frame is
        // stretched to fill it whatever its aspect ratio.
        GLES20.glViewport(0, 0, width, height);
    }

}
