/*
 * Dialog button handler that opens a fixed store details URI through an ACTION_VIEW intent, then
 * closes the picker with its canceled result.
 */
package com.garnerix.cardwidget;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketClickListener implements DialogInterface.OnClickListener
{
	private TV activity;
	MarketClickListener(final TV activity){
		this.activity=activity;}
	public final void onClick(DialogInterface dialog, int which)
	{
		Uri
			uri=Uri.parse("market://details?id=com.example.android.Carda");
		Intent
			i=new Intent(Intent.ACTION_VIEW,uri);
		activity.startActivity(i);
		activity.finish();
	}
}
