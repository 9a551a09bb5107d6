/*
 * Shows the contract step of a login: a guide text, a button to the contract page, one to the rule
 * details and one to agree. Agreeing dismisses the dialog and tells GalneniaAccount. Close and
 * back both end the step through onContractClosed instead of the menu's onCloseMenu, so leaving
 * without agreeing is reported as a closed contract.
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
 * The contract step before a login: the contract page, the rule details (14) and the agreement.
 * Closing it without agreeing ends that login.
 */
class CloseConfirmDialog extends BaseAuthDialog {

	private final BitmapDrawable ruleIcon;
	private final BitmapDrawable agreeIcon;

	CloseConfirmDialog(Context context, AuthDialogManager manager, Bitmap containerBmp,
			Bitmap buttonBmp, Bitmap buttonBBmp, Bitmap closeButtonBmp, Bitmap buttonCBmp) {
		super(context, manager, containerBmp, buttonBmp, buttonBBmp, closeButtonBmp);
		// The three button images are given out differently here: buttonBmp for the page,
		// buttonBBmp for agreeing and buttonCBmp for the rules.
		buttonIcon = new BitmapDrawable(context.getResources(), buttonBmp);
		agreeIcon = new BitmapDrawable(context.getResources(), buttonBBmp);
		ruleIcon = new BitmapDrawable(context.getResources(), buttonCBmp);
	}

	@Override
	void buildContent(RelativeLayout baseLayout) {
		DialogLayoutHelper.addGuide(baseLayout, manager.getListener().getMessage(
				AuthMessageKey.MSG_CONTRACT_GUIDE), manager, getOwnerActivity());
		Button page = DialogLayoutHelper.createButton(AuthMessageKey.MSG_CONTRACT_PAGE, buttonIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the contract page through the manager, not through showDialog.
						manager.showQaPage();
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addQaButton(baseLayout, page, manager);
		Button rule = DialogLayoutHelper.createButton(AuthMessageKey.MSG_CONTRACT_RULE, ruleIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Goes to manager screen 14, the rule details that the class comment
						// names.
						manager.showDialog(14);
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addMiddleButton(baseLayout, rule, manager);
		Button agree = DialogLayoutHelper.createButton(AuthMessageKey.MSG_CONTRACT_AGREE, agreeIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the agreement is reported, so whatever
						// the account code does next starts with this screen gone.
						manager.dismissDialog();
						GalneniaAccount.getInstance().agreeContract();
					}
				}, manager, getOwnerActivity());
		DialogLayoutHelper.addLoginButton(baseLayout, agree, manager);
	}

	@Override
	void goBack() {
		// Back does not return to the menu as in the base class; it ends the contract step like
		// the close button.
		close();
	}

	@Override
	void close() {
		// Unlike the base close, this reports onContractClosed rather than onCloseMenu.
		manager.dismissAll();
		GalneniaAccount.getInstance().onContractClosed();
	}
}
