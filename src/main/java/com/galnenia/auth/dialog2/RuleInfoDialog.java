/*
 * Shows a title and a body under fixed message keys with a single back button; the back button and
 * any key release both send the user to dialog type 13.
 */
package com.galnenia.auth.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RuleInfoDialog extends BaseAuthDialog {

	RuleInfoDialog(Context context, AuthDialogManager manager,
			Bitmap containerBmp, Bitmap buttonBmp, Bitmap buttonBBmp,
			Bitmap closeButtonBmp) {
		super(context, manager, containerBmp, buttonBmp, buttonBBmp,
				closeButtonBmp);

		// Only buttonBmp is used; the manager passes the D bitmap here and null as the B bitmap.
		buttonIcon = new BitmapDrawable(context.getResources(), buttonBmp);
	}

	@Override
	void buildContent(RelativeLayout baseLayout) {

		TextView title = new TextView(getOwnerActivity());
		title.setText(manager.getListener().getMessage(
				"MSG_RULEINFO_03"));
		// The title uses 12 and the body 8 design units, both converted through manager.scale.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.scale(12));
		title.setTextColor(DialogLayoutHelper.TEXT_COLOR);

		RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleLayout.setMargins(0, manager.scale(13), 0, 0);
		baseLayout.addView(title, titleLayout);

		// body text view
		TextView body = new TextView(getOwnerActivity());
		body.setText(manager.getListener().getMessage(
				"MSG_RULEINFO_04"));
		body.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.scale(8));
		body.setTextColor(DialogLayoutHelper.TEXT_COLOR);

		RelativeLayout.LayoutParams bodyLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bodyLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The body is anchored to the bottom with a scaled 60-unit margin.
		bodyLayout.setMargins(0, 0, 0, manager.scale(60));

		baseLayout.addView(body, bodyLayout);
		
		
		/* Back Button */
		final Button back = DialogLayoutHelper.createButton(
				AuthMessageKey.MSG_BACK, 
				buttonIcon,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				}, manager, getOwnerActivity());
		
		DialogLayoutHelper.addMiddleButton(baseLayout, back, manager);
	}

	@Override
	void goBack() {
		// Type 13 is built by the manager as CloseConfirmDialog.
		manager.showDialog(13);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any key release, not only back, returns to type 13; returning false reports the event as
		// not consumed.
		manager.showDialog(13);
		return false;
	}
}
