/*
 * Builds the first menu: a guide message at the top, a Q&A button, an optional register button and
 * a login button, each of which hands control back to the manager by dialog type or web page call.
 */
package com.galnenia.auth.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnenia.auth.dialog.ApiClient;

class MenuDialog extends BaseAuthDialog {

	/**
	 * Copied from the manager's registerEnabled; false leaves the register button out entirely.
	 */
	private boolean allowRegister;

	private BitmapDrawable registerIcon;

	private BitmapDrawable loginIcon;

	MenuDialog(Context context, AuthDialogManager manager,
			Bitmap containerBmp, Bitmap buttonBmp, Bitmap buttonBBmp,
			Bitmap closeButtonBmp, boolean allowRegister) {
		super(context, manager, containerBmp, buttonBmp, buttonBBmp,
				closeButtonBmp);

		// Q&A and login use drawables from the A bitmap and register uses the B bitmap; background
		// is set from the container bitmap here.
		buttonIcon = new BitmapDrawable(context.getResources(), buttonBmp);
		registerIcon = new BitmapDrawable(context.getResources(), buttonBBmp);
		loginIcon = new BitmapDrawable(context.getResources(), buttonBmp);

		background = new BitmapDrawable(context.getResources(), containerBmp);

		this.allowRegister = allowRegister;
	}

	@Override
	protected void buildContent(RelativeLayout baseLayout) {

		TextView guide = new TextView(getOwnerActivity());
		guide.setText(manager.getListener().getMessage(
				AuthMessageKey.MSG_FIRST));
		guide.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				manager.scale(DialogDimens.TEXT_SIZE));
		guide.setTextColor(DialogLayoutHelper.TEXT_COLOR);

		RelativeLayout.LayoutParams guideLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		guideLayout.topMargin = manager.scale(15);
		guideLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		baseLayout.addView(guide, guideLayout);

		Button qAndA = DialogLayoutHelper.createButton(
				AuthMessageKey.MSG_QA,
				buttonIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the page at the manager's base URL; ignored while the manager is
						// locked or a page is already open.
						manager.showQandA();
					}
				}, manager, getOwnerActivity());

		DialogLayoutHelper.addQaButton(baseLayout, qAndA, manager);

		// The middle slot stays empty when registration is disabled; when shown, register opens
		// type 2, the registration dialog.
		if (allowRegister) {
			Button register = DialogLayoutHelper.createButton(
					AuthMessageKey.MSG_REGIST,
					registerIcon,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							manager.showDialog(2);
						}
					}, manager, getOwnerActivity());

			DialogLayoutHelper.addMiddleButton(baseLayout, register, manager);
		}

		Button login = DialogLayoutHelper.createButton(
				AuthMessageKey.MSG_LOGIN,
				loginIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 4 is the login dialog, whose buttons depend on the current auth
						// state.
						manager.showDialog(4);
					}
				}, manager, getOwnerActivity());

		DialogLayoutHelper.addLoginButton(baseLayout, login, manager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Logs each creation through ApiClient.
		ApiClient.log("onCreate dialog");
	}
}
