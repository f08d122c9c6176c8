/*
 * Listens to the first half of a card flip. It disables the flip button when the turn starts and,
 * when the turn ends, posts FlipSwapRunnable to swap the faces and run the second half. That
 * runnable reads its degree and depth fields.
 */
package com.garnerix.cardwidget;

import android.view.animation.Animation;

final class FlipAnimationListener implements Animation.AnimationListener
{
    final SV activity;
    private float initialDegrees;
    float fromDegrees,toDegrees,depth;
    public FlipAnimationListener(final SV activity)
    {
        this.activity=activity;
        initialDegrees=0.0F;
        fromDegrees=90.0F;
        toDegrees=180.0F;
        depth=0.0F;
    }
    /**
     * アニメーションの終了時に呼ばれる
     */
    @Override public final void onAnimationEnd(final Animation animation){
        activity.flipContainers[0].post(new FlipSwapRunnable(this));
    }
    
    /**
     * アニメーションの反復時に呼ばれる
     */
    @Override public final void onAnimationRepeat(final Animation animation){}
    
    /**
     * アニメーションの開始時に呼ばれる
     */
    @Override public final void onAnimationStart(final Animation animation){
        activity.flipButton.setEnabled(false);
    }
}
