/*
 * An AlertDialog that ignores the search key by returning false from onSearchRequested, so no
 * search opens over it.
 */
package com.garnerix.cardwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class SearchlessAlertDialog extends AlertDialog implements DialogInterface
{
	protected SearchlessAlertDialog(Context context){
		super(context);}
	@Override public final boolean onSearchRequested(){
		return false;}
}
