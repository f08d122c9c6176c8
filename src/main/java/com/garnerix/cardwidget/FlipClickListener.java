/*
 * Starts a card flip when the flip button is tapped: the first half turns the card container from
 * 0 to 90 degrees, edge-on, and its listener carries on from there.
 */
package com.garnerix.cardwidget;

import android.view.View;

final class FlipClickListener implements View.OnClickListener
{
    private SV activity;
    FlipClickListener(final SV activity){
        this.activity=activity;}
    @Override
    public final void onClick(final View v)
    {
        FlipAnimation rotation;
        /**
         * 前半の回転(0→90度)を開始する。
         */
        rotation=new FlipAnimation(
            0.0F, 90.0F, 
            activity.centerX, activity.centerY, 
            0.0F
        );
        rotation.setDuration(activity.animationDuration);
        rotation.setAnimationListener(new FlipAnimationListener(activity));
        activity.flipContainers[0].startAnimation(rotation);
    }
}
