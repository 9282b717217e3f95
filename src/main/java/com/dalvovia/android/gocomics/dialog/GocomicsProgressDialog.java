/*
 * Shows a progress spinner in a dialog styled with R.style.GocomicsProgressDialog. The shorter
 * show overloads pass false for the flags they omit and null for the cancel listener, and all of
 * them end in the six-argument version. That version sets the title and cancel behaviour, adds a
 * ProgressBar, displays the dialog and returns it, so callers keep the handle they later dismiss.
 */
package com.dalvovia.android.gocomics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dalvovia.android.gocomics.R;

public class GocomicsProgressDialog extends Dialog {
	Context context;

	public GocomicsProgressDialog(Context context) {
		super(context, R.style.GocomicsProgressDialog);
		this.context = context;
	}

	public GocomicsProgressDialog show(Context context, CharSequence title, CharSequence message) {
		return show(context, title, message, false);
	}

	public GocomicsProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}

	public GocomicsProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}

	public GocomicsProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		this.setTitle(title);
		// With cancelable false the back key does not close the dialog, so the caller has to call
		// dismiss.
		this.setCancelable(cancelable);
		this.setOnCancelListener(cancelListener);

		// The bar is built from the context passed to show, not the one given to the constructor,
		// and its indeterminate drawable is replaced with the app's own progress drawable.
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress));
		this.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// This is Dialog.show with no arguments, not a recursive call, since none of the overloads
		// above takes zero parameters.
		this.show();
		return this;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
