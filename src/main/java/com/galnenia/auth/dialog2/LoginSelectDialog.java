/*
 * Lets the player choose how to sign in. The left button opens manager screen 4, the same screen
 * that RegisterCompleteDialog's OK button opens. The right button dismisses this dialog and starts
 * GalneniaAccount's login directly. There is no screen before this one, so back ends the whole
 * menu as close does.
 */
package com.galnenia.auth.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galnenia.auth.GalneniaAccount;

/**
 * How to sign in, while this device has no account: with the Galnenia (mail) account, or with a
 * new account of this device.
 */
class LoginSelectDialog extends BaseAuthDialog {

	/**
	 * Built from buttonBBmp, so the device button looks different from the account button, which
	 * uses buttonBmp.
	 */
	private final BitmapDrawable deviceIcon;

	LoginSelectDialog(Context context, AuthDialogManager manager, Bitmap containerBmp,
			Bitmap buttonBmp, Bitmap buttonBBmp, Bitmap closeButtonBmp) {
		super(context, manager, containerBmp, buttonBmp, buttonBBmp, closeButtonBmp);
		buttonIcon = new BitmapDrawable(context.getResources(), buttonBmp);
		deviceIcon = new BitmapDrawable(context.getResources(), buttonBBmp);
	}

	@Override
	void buildContent(RelativeLayout baseLayout) {
		DialogLayoutHelper.addGuide(baseLayout, manager.getListener().getMessage(
				AuthMessageKey.MSG_SELECT_GUIDE), manager, getOwnerActivity());
		Button account = DialogLayoutHelper.createButton(AuthMessageKey.MSG_SELECT_ACCOUNT, buttonIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						manager.showDialog(4);
					}
				}, manager, getOwnerActivity());
		// The account button takes the bottom left slot and the device button the right; the
		// middle slot stays empty.
		DialogLayoutHelper.addQaButton(baseLayout, account, manager);
		Button device = DialogLayoutHelper.createButton(AuthMessageKey.MSG_SELECT_DEVICE, deviceIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// This dialog is dismissed first, so the login starts with no selection
						// screen left showing.
						manager.dismissDialog();
						GalneniaAccount.getInstance().login();
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addLoginButton(baseLayout, device, manager);
	}

	/** There is no screen before this one. */
	@Override
	void goBack() {
		// Goes through the base close, so the menu is dismissed and onCloseMenu is reported.
		close();
	}
}
