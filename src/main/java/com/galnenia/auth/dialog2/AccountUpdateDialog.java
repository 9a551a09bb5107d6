/*
 * Builds one screen of the dialog set: a guide line, a table with new-address and password fields,
 * and up to three buttons placed through DialogLayoutHelper. Every button hands control back to
 * AuthDialogManager. Forget-password opens dialog 6. Register opens dialog 2, and appears only
 * when registration was allowed at construction. Change passes both field texts to changeMail.
 * setGalneniaAccount must be called before the change button is pressed: while the flag is false,
 * its default, the button shows the mail error instead of sending the change.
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
 * Change of the Galnenia (mail) account's address: the new address and the password. It also
 * leads to the password reset and, while allowed, to registration.
 */
class AccountUpdateDialog extends BaseAuthDialog {

	/**
	 * Fixed at construction, so turning registration on or off needs a new dialog.
	 */
	private final boolean registerEnabled;
	private final BitmapDrawable changeIcon;
	private boolean galneniaAccount = false;

	AccountUpdateDialog(Context context, AuthDialogManager manager, Bitmap containerBmp,
			Bitmap buttonBmp, Bitmap buttonBBmp, Bitmap closeButtonBmp, boolean registerEnabled) {
		super(context, manager, containerBmp, buttonBmp, buttonBBmp, closeButtonBmp);
		// buttonIcon is an inherited field filled here. The change button gets the second bitmap,
		// while the other buttons share buttonIcon.
		buttonIcon = new BitmapDrawable(context.getResources(), buttonBmp);
		changeIcon = new BitmapDrawable(context.getResources(), buttonBBmp);
		this.registerEnabled = registerEnabled;
	}

	/** Whether a Galnenia (mail) account is logged in, which a change needs. */
	void setGalneniaAccount(boolean loggedIn) {
		galneniaAccount = loggedIn;
	}

	@Override
	void buildContent(RelativeLayout baseLayout) {
		DialogLayoutHelper.addGuide(baseLayout, manager.getListener().getMessage(
				AuthMessageKey.MSG_UPDATE_GUIDE), manager, getOwnerActivity());
		// The fields are final locals, so the change listener reads their text when it is clicked,
		// not when the screen is built.
		final EditText mailField = new EditText(getOwnerActivity());
		mailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		final EditText passwordField = new EditText(getOwnerActivity());
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		TableLayout table = new TableLayout(getOwnerActivity());
		DialogLayoutHelper.addInputRow(table, AuthMessageKey.MSG_NEW_MAILADDRESS, mailField, manager, getOwnerActivity());
		DialogLayoutHelper.addInputRow(table, AuthMessageKey.MSG_PASSWORD, passwordField, manager, getOwnerActivity());
		DialogLayoutHelper.addBelowGuide(baseLayout, table);

		Button forget = DialogLayoutHelper.createButton(AuthMessageKey.MSG_FORGET_PASSWORD, buttonIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						manager.showDialog(6);
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addQaButton(baseLayout, forget, manager);
		// Without registration, no middle button is added, and the screen keeps only the forget
		// and change buttons.
		if (registerEnabled) {
			Button register = DialogLayoutHelper.createButton(AuthMessageKey.MSG_REGIST, buttonIcon,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							manager.showDialog(2);
						}
					}, manager, getOwnerActivity());
			DialogLayoutHelper.addMiddleButton(baseLayout, register, manager);
		}
		Button change = DialogLayoutHelper.createButton(AuthMessageKey.MSG_CHANGE_MAIL, changeIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is read at click time, so a setGalneniaAccount call made after
						// the build still takes effect.
						if (galneniaAccount) {
							manager.changeMail(mailField.getText().toString(), passwordField.getText().toString());
						} else {
							manager.showMailError();
						}
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addLoginButton(baseLayout, change, manager);
	}

	/** Back to the login screen that led here. */
	@Override
	void goBack() {
		manager.reshowDialog();
	}
}
