package com.tencent.od.app.fragment.vipseats.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that swings the view around the Y axis to one side and back,
 * then to the other side and back.
 */
public final class FlipAnimation extends Animation {
    private float[] rotateInDegrees = {0f, -40f, 0f}; // peak rotation per axis (x, y, z) in the first phase
    private float[] rotateOutDegrees = {0f, 40f, 0f}; // peak rotation per axis (x, y, z) in the second phase
    private float splitPoint = 0.5f;  // the percentage where the first phase ends and the second begins
    private Camera camera; // the camera object, required to achieve the 3D effect.
    private float pivotX; // the X coordinate of the pivot where the rotation happens
    private float pivotY; // the Y coordinate of the pivot where the rotation happens

    /**
     * Creates a new rotating animation.
     *
     * @param pivotX float : the X position, in pixels, where the pivot should be set.
     * @param pivotY float : the Y position, in pixels, where the pivot should be set.
     */
    public FlipAnimation(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        camera = new Camera();
    }

    /**
     * Applies the transformation to the view
     *
     * @param interpolatedTime float : the time in percentage at which we need to know how transformed the view needs to be.
     * @param t                Transformation : the object containing information about the current state of the transformation.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Saving and restoring the camera keeps rotations from piling up across frames.
        camera.save();

        final Matrix matrix = t.getMatrix();

        if(interpolatedTime < splitPoint) {
            // Rises from 0 to 1 and back to 0 within the first phase. At 0.25, sin(π/2) = 1 gives
            // the full -40° on Y.
            float interpolation = (float) Math.sin(interpolatedTime * Math.PI / splitPoint);
            camera.rotateX(rotateInDegrees[0] * (interpolation));
            camera.rotateY(rotateInDegrees[1] * (interpolation));
            camera.rotateZ(rotateInDegrees[2] * (interpolation));
        } else {
            // The same curve over the second phase. At 0.75 the rotation is +40°, and both phases
            // are 0 at the split, so there is no jump.
            float interpolation = (float) Math.sin((interpolatedTime - splitPoint) * Math.PI / (1 - splitPoint));
            camera.rotateX(rotateOutDegrees[0] * (interpolation));
            camera.rotateY(rotateOutDegrees[1] * (interpolation));
            camera.rotateZ(rotateOutDegrees[2] * (interpolation));
        }

        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to the origin and back, so the rotation happens around (pivotX, pivotY)
        // instead of the view's top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
