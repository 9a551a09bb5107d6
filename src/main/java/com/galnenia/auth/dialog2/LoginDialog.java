/*
 * Builds the login screen: account ID and password inputs, a save-password checkbox, account
 * update and Q&A buttons, and logout and login buttons that appear only if the manager enables
 * them before the dialog is shown. When a password is saved, the ID is prefilled and the password
 * field holds one x per stored character, and passwordEdited stays false while that placeholder is
 * untouched. Focusing the field clears the placeholder. The login button then sends the manager
 * either the typed password with true or the stored password with false.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galnenia.auth.GalneniaAccount;
import com.galnenia.auth.dialog.ApiClient;

class LoginDialog extends BaseAuthDialog {

	private EditText accountIdField;
	
	private EditText passwordField;
	
	/**
	 * False means the password field shows the saved-password placeholder rather than user input.
	 */
	private boolean passwordEdited = false;

	/**
	 * Set by clearAccountFields; applied after prefilling, so it also wipes the saved values.
	 */
	private boolean clearFields = false;

	private boolean logoutVisible = false;
	
	private boolean loginVisible = false;

	private BitmapDrawable logoutIcon;
	
	private BitmapDrawable loginIcon;
	
	private CheckBox saveCheckBox;
	
	LoginDialog(Context context, AuthDialogManager manager,
			Bitmap containerBmp, Bitmap buttonBmp, Bitmap buttonBBmp,
			Bitmap closeButtonBmp) {
		super(context, manager, containerBmp, buttonBmp, buttonBBmp,
				closeButtonBmp);

		// buttonIcon and logoutIcon are separate drawables over the A bitmap; loginIcon uses the B
		// bitmap.
		buttonIcon = new BitmapDrawable(context.getResources(), buttonBmp);
		logoutIcon = new BitmapDrawable(context.getResources(), buttonBmp);
		loginIcon = new BitmapDrawable(context.getResources(), buttonBBmp);
	}

	@Override
	protected void buildContent(RelativeLayout baseLayout) {
		boolean saveFlag = GalneniaAccount.getInstance().getSaveFlag();
		// With no saved password there is no placeholder, so the field's text is used as typed and
		// focus never wipes it.
		if(saveFlag == false){
			passwordEdited = true;
		}
		
		// Table
		accountIdField = new EditText(getOwnerActivity());
		passwordField = new EditText(getOwnerActivity());
		
		TableLayout table = DialogLayoutHelper.createInputTable(accountIdField, passwordField, manager, getOwnerActivity());
				
		passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Clears only the first time focus reaches the placeholder, e.g. xxxxx disappears
				// once and later typing is kept.
				if(hasFocus && !passwordEdited){
					passwordEdited = true;
					passwordField.setText("");
				}
			}
		});

		/** パスワード表示. */
		if(saveFlag){
			accountIdField.setText(GalneniaAccount.getInstance().getAccountID());
			String pass = "";
			int num = GalneniaAccount.getInstance().getAccountPasswordNum();
			// Builds a mask of the saved length, e.g. 5 gives xxxxx; the field never holds the
			// stored password itself.
			for(int i=0; i < num; i++){
				pass += "x";
			}
			passwordField.setText(pass);
		}

		if (clearFields) {
			accountIdField.setText("");
			passwordField.setText("");
		}

		baseLayout.addView(table);
		// IDs 1, 2 and 3 (table, checkbox, login button) are the anchors for the RelativeLayout
		// rules below.
		table.setId(1);
		table.setPadding(0, manager.scale(10), 0, 0);

		// MSG_UPDATE_ACCOUNT button
		Button updateAccount = DialogLayoutHelper.createButton(
				AuthMessageKey.MSG_UPDATE_ACCOUNT, 
				buttonIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						manager.showDialog(9);
					}
				}, manager, getOwnerActivity());

		RelativeLayout.LayoutParams updateButtonLayout = new RelativeLayout.LayoutParams(
				manager.scale(90), manager.scale(30));
		// alignWithParent makes the right edge fall back to the parent when anchor 3 is absent, as
		// it is when the login button is hidden.
		updateButtonLayout.alignWithParent = true;
		updateButtonLayout.addRule(RelativeLayout.BELOW, 1);
		updateButtonLayout.addRule(RelativeLayout.ALIGN_RIGHT, 3);
		updateButtonLayout.setMargins(0, manager.scale(2), 0, 0);
		
		baseLayout.addView(updateAccount, updateButtonLayout);

		// CheckBox
		saveCheckBox = new CheckBox(getOwnerActivity());
		saveCheckBox.setId(2);
		RelativeLayout.LayoutParams checkBoxLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkBoxLayout.setMargins(0, manager.scale(5), 0, 0);
		checkBoxLayout.addRule(RelativeLayout.BELOW, 1);
		checkBoxLayout.addRule(RelativeLayout.ALIGN_LEFT, 1);
		if(saveFlag){
			saveCheckBox.setChecked(true);
		}else{
			saveCheckBox.setChecked(false);
		}
		baseLayout.addView(saveCheckBox, checkBoxLayout);

		TextView save = new TextView(getOwnerActivity());
		save.setText(manager.getListener().getMessage(
				AuthMessageKey.MSG_SAVE_PASSWORD));
		save.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				manager.scale(DialogDimens.TEXT_SIZE));
		save.setTextColor(DialogLayoutHelper.TEXT_COLOR);

		RelativeLayout.LayoutParams saveLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		saveLayout.addRule(RelativeLayout.RIGHT_OF, 2);
		saveLayout.addRule(RelativeLayout.ALIGN_BASELINE, 2);
		baseLayout.addView(save, saveLayout);

		// Button
		Button qAndA = DialogLayoutHelper.createButton(
				AuthMessageKey.MSG_QA, 
				buttonIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						manager.showQandA();
					}
				}, manager, getOwnerActivity());

		DialogLayoutHelper.addQaButton(baseLayout, qAndA, manager);
		
		// Logout Button
		if(logoutVisible){
			Button logout = DialogLayoutHelper.createButton(
					AuthMessageKey.MSG_LOGOUT, 
					logoutIcon,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							ApiClient.log("SubmitBottunClicked manager.tryLogout();");
							manager.logout();
						}
					}, manager, getOwnerActivity());
			
			DialogLayoutHelper.addMiddleButton(baseLayout, logout, manager);
			
		}

		// Login Button
		if(loginVisible){
			Button login = DialogLayoutHelper.createButton(AuthMessageKey.MSG_LOGIN,
					loginIcon, new OnClickListener() {
						@Override
						public void onClick(View v) {
							ApiClient.log("SubmitBottunClicked manager.tryLogin");
							// The checkbox state is stored and the selected platform cleared
							// before either login path runs.
							GalneniaAccount.getInstance().setSaveFlag(saveCheckBox.isChecked());
							String accountId = accountIdField.getText().toString();
							
							GalneniaAccount.getInstance().clearSelectedPlatform();
							// An unedited placeholder means the stored password from
							// GalneniaAccount is sent instead, with false as the flag.
							if(passwordEdited){
								String password = passwordField.getText().toString();
								manager.tryLogin(accountId, password,true);
							}else{
								String authCode = GalneniaAccount.getInstance().getAccountPassword();
								manager.tryLogin(accountId,authCode,false);
							}
						}
		
					}, manager, getOwnerActivity());
			
			DialogLayoutHelper.addLoginButton(baseLayout, login, manager);
									
			// Set after the button is added; RelativeLayout resolves rules at layout time, so the
			// update button can still align to it.
			login.setId(3);
		}
	}

	/**
	 * Show logout button
	 * @param visible boolean
	 */
	void setLogoutVisible(boolean visible){
		logoutVisible = visible;
	}
	
	/**
	 * Show Login button
	 * @param visible boolean
	 */
	void setLoginVisible(boolean visible){
		loginVisible = visible;
	}
	
	/**
	 * Clear password and account id fields.
	 */
	void clearAccountFields() {
		clearFields = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
