/*
 * Confirms that a registration was sent. It shows the registered address inside the guide text,
 * with one OK button in the middle slot that moves on to manager screen 4. Back is not overridden,
 * so the back key takes the base class's way to the menu.
 */
package com.galnenia.auth.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The registration was sent: the address it was sent for, and the way on to the login screen.
 */
class RegisterCompleteDialog extends BaseAuthDialog {

	RegisterCompleteDialog(Context context, AuthDialogManager manager, Bitmap containerBmp,
			Bitmap buttonBmp, Bitmap buttonBBmp, Bitmap closeButtonBmp) {
		super(context, manager, containerBmp, buttonBmp, buttonBBmp, closeButtonBmp);
		buttonIcon = new BitmapDrawable(context.getResources(), buttonBmp);
	}

	@Override
	void buildContent(RelativeLayout baseLayout) {
		// The message acts as a format pattern with the manager's address as its one argument; a
		// pattern of "%s registered" shows the address in place of %s, and a pattern with no
		// specifier shows no address.
		DialogLayoutHelper.addGuide(baseLayout, String.format(manager.getListener().getMessage(
				AuthMessageKey.MSG_REGIST_COMPLETE), manager.getEmail()), manager, getOwnerActivity());
		Button ok = DialogLayoutHelper.createButton(AuthMessageKey.MSG_OK, buttonIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Goes to screen 4, the same one that LoginSelectDialog's account button
						// opens.
						manager.showDialog(4);
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addMiddleButton(baseLayout, ok, manager);
	}
}
