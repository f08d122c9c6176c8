/*
 * A view animation that turns its view about the vertical axis from fromDegrees to toDegrees,
 * around a given center point, while moving it along the camera's z axis. On each frame,
 * applyTransformation interpolates the angle, turns a Camera and copies its matrix into the
 * frame's transformation. initialize must run first, because it creates that Camera.
 */
package com.garnerix.cardwidget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation
{
    private final float 
        fromDegrees,
        toDegrees,
        centerX,
        centerY,
        depth;
    private Camera camera;
    private final boolean reverse;
    public FlipAnimation(final float fromDegrees, final float toDegrees
    , final float centerX, final float centerY, final float depth)
    {
        this.fromDegrees=fromDegrees;
        this.toDegrees=toDegrees;
        this.centerX=centerX;
        this.centerY=centerY;
        this.depth=depth;
        reverse=false;
    }
    @Override protected final void applyTransformation(float interpolatedTime,Transformation transformation)
    {
        // Linear in time before the interpolator is applied: from 0 to 90 at time 0.5 gives 45
        // degrees.
        float 
            degrees=fromDegrees+((toDegrees-fromDegrees)*interpolatedTime),
            cX=centerX,
            cY=centerY;
        Camera 
            cam=camera;
        final Matrix matrix=transformation.getMatrix();
        cam.save();
        if(reverse)
        {
            cam.translate(0.0f, 0.0f, this.depth*interpolatedTime);
        }
        else
        {
            // reverse is false from the constructor, so this branch runs: the z offset shrinks
            // from depth at the start to 0 at the end.
            cam.translate(0.0f, 0.0f, this.depth*(1.0f-interpolatedTime));
        }
        cam.rotateY(degrees);
        cam.getMatrix(matrix);
        cam.restore();
        // Moving the pivot to (centerX, centerY) before the turn and back after it makes the view
        // turn about that point rather than its top-left corner.
        matrix.preTranslate(-cX, -cY);
        matrix.postTranslate(cX, cY);
    }
    @Override public final void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        camera=new Camera();
    }
}
