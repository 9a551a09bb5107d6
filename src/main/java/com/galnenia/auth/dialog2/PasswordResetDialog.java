/*
 * Asks for the address that a password reset mail goes to. It has a guide text, a one-row table
 * with the mail field below it, a back button and a send button. Send passes the field's text to
 * the manager. Back, by button or key, returns through reshowDialog to whatever screen the manager
 * showed before.
 */
package com.galnenia.auth.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

/**
 * Password reset: the address that the reset mail goes to.
 */
class PasswordResetDialog extends BaseAuthDialog {

	/**
	 * Built from buttonBBmp, so send looks different from back, which uses buttonIcon.
	 */
	private final BitmapDrawable sendIcon;

	PasswordResetDialog(Context context, AuthDialogManager manager, Bitmap containerBmp,
			Bitmap buttonBmp, Bitmap buttonBBmp, Bitmap closeButtonBmp) {
		super(context, manager, containerBmp, buttonBmp, buttonBBmp, closeButtonBmp);
		buttonIcon = new BitmapDrawable(context.getResources(), buttonBmp);
		sendIcon = new BitmapDrawable(context.getResources(), buttonBBmp);
	}

	@Override
	void buildContent(RelativeLayout baseLayout) {
		DialogLayoutHelper.addGuide(baseLayout, manager.getListener().getMessage(
				AuthMessageKey.MSG_RESET_GUIDE), manager, getOwnerActivity());
		// Final because the send listener reads the field when it is clicked, not when the screen
		// is built.
		final EditText mailField = new EditText(getOwnerActivity());
		mailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// A table of its own is made with a single row, since createInputTable always adds a
		// password row as well.
		TableLayout table = new TableLayout(getOwnerActivity());
		DialogLayoutHelper.addInputRow(table, AuthMessageKey.MSG_MAILADDRESS, mailField, manager, getOwnerActivity());
		// The guide was added just above, so the table's BELOW rule finds its anchor.
		DialogLayoutHelper.addBelowGuide(baseLayout, table);

		Button back = DialogLayoutHelper.createButton(AuthMessageKey.MSG_BACK, buttonIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The back button and the back key both go through goBack, so both take
						// the same way back.
						goBack();
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addQaButton(baseLayout, back, manager);
		Button send = DialogLayoutHelper.createButton(AuthMessageKey.MSG_RESET_SEND, sendIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The field's text is read at click time and passed on exactly as typed;
						// an empty field sends an empty string, and no check is made here.
						manager.resetPassword(mailField.getText().toString());
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addLoginButton(baseLayout, send, manager);
	}

	/** Back to the login screen that led here. */
	@Override
	void goBack() {
		// Unlike the base goBack, this goes to no fixed screen; the manager picks which one it
		// shows again.
		manager.reshowDialog();
	}
}
