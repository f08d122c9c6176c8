/*
 * Runs the second half of a flip once the first half has left the card edge-on. It swaps which
 * face image is visible, flips frontShown to match, and then starts a slowing turn built from the
 * listener's degrees minus 180. That turn's listener enables the flip button again.
 */
package com.garnerix.cardwidget;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class FlipSwapRunnable implements Runnable
{
    private FlipAnimationListener flipListener;
    FlipSwapRunnable(final FlipAnimationListener listener){
        flipListener=listener;}
    @Override
    public final void run()
    {
        /**
         * この関数を呼んでる場所からして、
         * 正面 frontImages[]
         * 背面 backImages[]
         * であることはわかりきってる。
         */
        {
            if(flipListener.activity.frontShown)
            {
                    /**
                     * frontからbackに切り替わる。
                     */
                flipListener.activity.frontImages[0].setVisibility(View.GONE);
                flipListener.activity.backImages[0].setVisibility(View.VISIBLE);
                flipListener.activity.frontShown=false;
            }
            else
            {
                    /**
                     * frontではなく、backが表示されているとき、frontに切り替わる。
                     */
                flipListener.activity.frontImages[0].setVisibility(View.VISIBLE);
                flipListener.activity.backImages[0].setVisibility(View.GONE);
                flipListener.activity.frontShown=true;
            }
        }
        // With the listener's defaults of 90 and 180, this turns from -90 to 0 degrees, bringing
        // the newly shown face in from edge-on to flat.
        FlipAnimation rotation=new FlipAnimation(
            flipListener.fromDegrees-180f, flipListener.toDegrees-180f, 
            flipListener.activity.centerX, flipListener.activity.centerY, 
            flipListener.depth
        );
        rotation.setDuration(flipListener.activity.animationDuration);
        rotation.setAnimationListener(new ButtonEnableListener(flipListener.activity));
        // Slows the turn as it nears flat.
        rotation.setInterpolator(new DecelerateInterpolator());
        flipListener.activity.flipContainers[0].startAnimation(rotation);
    }
}
