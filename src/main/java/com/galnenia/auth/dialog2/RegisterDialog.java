/*
 * Collects the mail address, the password and its confirmation for a new mail account, in a table
 * under a guide text. Along the bottom it places Q&A on the left, back in the middle and register
 * on the right. Register passes the three raw texts to the manager; back uses the base goBack to
 * the menu.
 */
package com.galnenia.auth.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.text.InputType;

/**
 * Registration of a Galnenia (mail) account: mail address, password and its confirmation.
 */
class RegisterDialog extends BaseAuthDialog {

	/**
	 * Built from buttonBBmp; both the Q&A and the back button use buttonIcon from buttonBmp.
	 */
	private final BitmapDrawable registerIcon;

	RegisterDialog(Context context, AuthDialogManager manager, Bitmap containerBmp,
			Bitmap buttonBmp, Bitmap buttonBBmp, Bitmap closeButtonBmp) {
		super(context, manager, containerBmp, buttonBmp, buttonBBmp, closeButtonBmp);
		buttonIcon = new BitmapDrawable(context.getResources(), buttonBmp);
		registerIcon = new BitmapDrawable(context.getResources(), buttonBBmp);
	}

	@Override
	void buildContent(RelativeLayout baseLayout) {
		DialogLayoutHelper.addGuide(baseLayout, manager.getListener().getMessage(
				AuthMessageKey.MSG_REGIST_GUIDE), manager, getOwnerActivity());
		final EditText mailField = new EditText(getOwnerActivity());
		final EditText passwordField = new EditText(getOwnerActivity());
		final EditText confirmField = new EditText(getOwnerActivity());
		// The shared table gives the mail and password rows and their input types; the
		// confirmation row is appended after, so it comes third.
		TableLayout table = DialogLayoutHelper.createInputTable(mailField, passwordField, manager, getOwnerActivity());
		// Masked like the password field, since the shared helper only sets types on the two
		// fields it is given.
		confirmField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		DialogLayoutHelper.addInputRow(table, AuthMessageKey.MSG_PASSWORD_CONFIRM, confirmField, manager, getOwnerActivity());
		DialogLayoutHelper.addBelowGuide(baseLayout, table);

		Button qAndA = DialogLayoutHelper.createButton(AuthMessageKey.MSG_QA, buttonIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens Q&A through showQandA, unlike CloseConfirmDialog's page button,
						// which calls showQaPage.
						manager.showQandA();
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addQaButton(baseLayout, qAndA, manager);
		Button back = DialogLayoutHelper.createButton(AuthMessageKey.MSG_BACK, buttonIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Not overridden in this class, so it goes to the menu as the base class
						// does.
						goBack();
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addMiddleButton(baseLayout, back, manager);
		Button register = DialogLayoutHelper.createButton(AuthMessageKey.MSG_REGIST, registerIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// All three texts are passed unchanged; this screen does not compare the
						// password with its confirmation or check the address.
						manager.registerAccount(mailField.getText().toString(),
								passwordField.getText().toString(), confirmField.getText().toString());
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addLoginButton(baseLayout, register, manager);
	}
}
