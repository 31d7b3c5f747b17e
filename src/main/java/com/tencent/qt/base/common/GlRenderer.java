/*
 * Holds OpenGL ES 2.0 state for drawing one texture over a full-screen quad. It keeps a
 * pass-through shader pair that copies vertex positions and samples a single texture, plus direct
 * buffers of quad vertex and texture coordinates, and public fields for the program, textures,
 * frame size, offsets and status flags. The constructor only fills the two coordinate buffers.
 * loadShader compiles one shader and returns 0 on failure, and checkGlError logs any pending GL
 * error at debug level.
 */
package com.tencent.qt.base.common;

import android.opengl.GLES20;

import com.tencent.qt.base.util.LogFacade;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlRenderer
{
    private final String fragmentShader = "precision lowp float;\n"
    	+ "varying vec2 v_texCoord;\nuniform sampler2D u_samplerTexture;\nvoid main()\n{\ngl_FragColor = texture2D(u_samplerTexture, "
    	+ "v_texCoord);\n}\n";
    private final String vertexShader = "attribute vec4 a_position;\n"
    	+ "attribute vec2 a_texCoord;\nvarying vec2 v_texCoord;\nvoid main()\n{\ngl_Position=a_position;\n"
    	+ "v_texCoord=a_texCoord;\n}\n";
    public ByteBuffer pixelBuffer;
    public int videoWidth;
    public int videoHeight;
    public int stride;
    public String tag = "AVTrace|RGBGL";
    public int programId;
    public FloatBuffer textureCoords;
    public int[] textureIds;
    public FloatBuffer vertexCoords;
    public int textureId;
    public int[] frameBuffers = null;
    public int frameWidth = 0;
    public int frameHeight = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public boolean initialized = false;
    public boolean dirty = false;
    public boolean ready = false;
    public float scale = 0;
    public GlRenderer()
    {
        initialized = false;
        ready = false;
        // 8 floats * 4 bytes = 32 bytes, allocated direct and in native order as GL reads them.
        // The corners come in the order bottom-left, bottom-right, top-left, top-right, and
        // position(0) rewinds the buffer so reads start at the first float.
        vertexCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexCoords.put(new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f})).position(0);
        // Each texture coordinate pairs with the vertex at the same index, with v flipped: the
        // bottom-left vertex gets (0,1). Texture row 0 therefore appears at the top of the quad.
        textureCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureCoords.put(new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f})).position(0);
        dirty = false;
    }
    public final void checkGlError(String op)
    {
        // Each glGetError call returns only one pending error flag, so only that one is logged per
        // check.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR)
        {
            LogFacade.debug(tag,"checkGlError err=" + op + " errno=" + error);
        }
    }
    public static int loadShader(int type, String shaderCode)
    {
        // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
        // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
        int shader = GLES20.glCreateShader(type);

        // add the source code to the shader and compile it
        if (shader != 0)
        {
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);

            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus,
                    0);

            // A zero status means the compile failed. The shader is deleted and 0 returned, the
            // same value glCreateShader gives on failure, so callers need to test only one value.
            if (compileStatus[0] == 0)
            {
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }
}
