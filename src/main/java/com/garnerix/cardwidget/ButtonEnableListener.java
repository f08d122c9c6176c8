/*
 * Turns the flip button back on when the second half of a card flip ends, so a new flip cannot
 * start while one is still running.
 */
package com.garnerix.cardwidget;

import android.view.animation.Animation;

final class ButtonEnableListener implements Animation.AnimationListener
{
	private SV activity;
	ButtonEnableListener(final SV activity){
		this.activity=activity;
	}
	/**
	 * アニメーションの終了時に呼ばれる
	 */
	@Override public final void onAnimationEnd(final Animation animation){
		/**
		 * アニメーションが終了したとき、ボタンのクリックを有効にする
		 */
		activity.flipButton.setEnabled(true);}
	/**
	 * アニメーションの反復時に呼ばれる
	 */
	@Override public final void onAnimationRepeat(final Animation animation){}	
	/**
	 * アニメーションの開始時に呼ばれる
	 */
	@Override public final void onAnimationStart(final Animation animation){}
}
