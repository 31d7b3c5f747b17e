/*
 * Compiles one GLSL shader and returns its nonzero handle, throwing a RuntimeException with the
 * driver's info log when creation or compilation fails. It must run on a thread with a current GL
 * context, as FrameRenderer.onSurfaceCreated does.
 */
package com.tencent.hy.common.widget.videoview;

import android.opengl.GLES20;

public final class ShaderUtils {

    /**
     * 创建一个shader
     * @param type shader类型（GL_VERTEX_SHADER或GL_FRAGMENT_SHADER）
     * @param source shader的源码
     * @return 创建的shader的id
     * @throws RuntimeException raise RunTimeException
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);// 创建一个shader
        if (shader == 0) {
            throw new RuntimeException("create shader error");
        }

        int[] compiled = new int[1];
        GLES20.glShaderSource(shader, source); // 向shader中加载源码
        GLES20.glCompileShader(shader); // 编译源码
        // 检查shader的编译结果
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // The log is read before the shader is deleted, and the handle is freed, so callers only
        // ever receive compiled shaders.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Error compile shader: " + log);
        }

        return shader;
    }
}
