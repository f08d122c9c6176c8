/*
 * Dialog button handler that closes the picker, which leaves the canceled result it set at start.
 */
package com.garnerix.cardwidget;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener
{
	private TV activity;
	FinishClickListener(final TV activity){
		this.activity=activity;}
	public final void onClick(DialogInterface dialog, int which){
		activity.finish();}
}
