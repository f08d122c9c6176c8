/*
 * Builds one SearchlessAlertDialog in the constructor and applies every overridden builder setter
 * straight onto it, so the title, message, icon, buttons, view and cancelable flag take effect at
 * once instead of being stored until creation. The overloads that take a resource id turn it into
 * a string through the dialog's context first. Both create() and getDialog() return that same
 * instance.
 */
package com.garnerix.cardwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A custom AlertDialog.Builder that creates a SearchlessAlertDialog.
 */
final public class CustomAlertBuilder extends AlertDialog.Builder {

    /**
     * The only dialog this builder ever changes or returns; it is made once per builder, so every
     * setter call acts on it.
     */
    private SearchlessAlertDialog dialog;

    public CustomAlertBuilder(final Context context) {
        super(context);
        dialog = new SearchlessAlertDialog(context);
    }

    /**
     * Shared by both positive-button overloads, so the id and CharSequence forms end up on the
     * same BUTTON_POSITIVE slot.
     */
    private CustomAlertBuilder addPositiveButton(final CharSequence text,
                                                 final DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    private CustomAlertBuilder addNegativeButton(final CharSequence text,
                                                 final DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public final SearchlessAlertDialog getDialog() {
        return dialog;
    }

    @Override
    public final CustomAlertBuilder setMessage(final int messageId) {
        // The string is resolved here because the dialog's setMessage call takes text, not a
        // resource id.
        dialog.setMessage(dialog.getContext().getString(messageId));
        return this;
    }

    @Override
    public final CustomAlertBuilder setPositiveButton(final int textId,
                                                      final DialogInterface.OnClickListener listener) {
        return addPositiveButton(dialog.getContext().getString(textId), listener);
    }

    @Override
    public final CustomAlertBuilder setCancelable(final boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    @Override
    public final CustomAlertBuilder setTitle(final int titleId) {
        dialog.setTitle(dialog.getContext().getString(titleId));
        return this;
    }

    @Override
    public final CustomAlertBuilder setNegativeButton(final int textId,
                                                      final DialogInterface.OnClickListener listener) {
        return addNegativeButton(dialog.getContext().getString(textId), listener);
    }

    @Override
    public final CustomAlertBuilder setIcon(final int image) {
        // Unlike the title and message, the icon id is passed on unresolved, because the dialog
        // accepts a resource id directly.
        dialog.setIcon(image);
        return this;
    }

    /**
     * Never create anything other than a SearchlessAlertDialog.
     */
    @Override
    public final AlertDialog create() {
        // No new dialog is built: every call returns the constructor's instance, and setters
        // called after this still change it.
        return dialog;
    }


    @Override
    public final AlertDialog.Builder setMessage(final CharSequence text) {
        // The declared return type is AlertDialog.Builder, but the object is still this builder,
        // so chained calls keep acting on the same dialog.
        dialog.setMessage(text);
        return this;
    }

    @Override
    public final AlertDialog.Builder setNegativeButton(final CharSequence text,
                                                       final DialogInterface.OnClickListener listener) {
        return addNegativeButton(text, listener);
    }

    @Override
    public final AlertDialog.Builder setPositiveButton(final CharSequence text,
                                                       final DialogInterface.OnClickListener listener) {
        return addPositiveButton(text, listener);
    }

    @Override
    public final AlertDialog.Builder setTitle(final CharSequence text) {
        dialog.setTitle(text);
        return this;
    }

    @Override
    public final AlertDialog.Builder setView(final View view) {
        dialog.setView(view);
        return this;
    }

}
