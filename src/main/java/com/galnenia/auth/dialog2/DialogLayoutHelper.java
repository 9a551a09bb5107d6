package com.galnenia.auth.dialog2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Builds the parts that the auth screens share: buttons with a message as text and an image as
 * background, placed in the three slots along the bottom (Q&A left, middle, login right), and the
 * table of labelled input fields.
 */
class DialogLayoutHelper {

	/**
	 * One colour shared by every button, label and guide text built here, so changing it recolours
	 * all screens.
	 */
	static final int TEXT_COLOR = -986896;

	/**
	 * The button's text is the message looked up for the key at build time, so a language change
	 * shows only after the screen is built again.
	 */
	static Button createButton(String messageKey, Drawable icon, OnClickListener listener,
			AuthDialogManager manager, Activity activity) {
		Button button = new Button(activity);
		button.setText(manager.getListener().getMessage(messageKey));
		// Pixel units are used because scale already returns pixels; a scaled-pixel unit would
		// enlarge the text a second time.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.scale(DialogDimens.TEXT_SIZE));
		button.setTextColor(TEXT_COLOR);
		button.setBackground(icon);
		// Padding is removed so the text has the button's whole scaled size of 84 by 30 units.
		button.setPadding(0, 0, 0, 0);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * Every slot is a button-sized box on the container's bottom edge, and the extra rule picks
	 * its horizontal place.
	 */
	private static RelativeLayout.LayoutParams bottomSlot(AuthDialogManager manager, int rule) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				manager.scale(DialogDimens.BUTTON_WIDTH), manager.scale(DialogDimens.BUTTON_HEIGHT));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(rule);
		return params;
	}

	/**
	 * The left slot; a screen may put a button of any kind here. Two buttons in one slot would
	 * overlap.
	 */
	static void addQaButton(RelativeLayout baseLayout, Button button, AuthDialogManager manager) {
		baseLayout.addView(button, bottomSlot(manager, RelativeLayout.ALIGN_PARENT_LEFT));
	}

	static void addMiddleButton(RelativeLayout baseLayout, Button button, AuthDialogManager manager) {
		baseLayout.addView(button, bottomSlot(manager, RelativeLayout.CENTER_HORIZONTAL));
	}

	static void addLoginButton(RelativeLayout baseLayout, Button button, AuthDialogManager manager) {
		baseLayout.addView(button, bottomSlot(manager, RelativeLayout.ALIGN_PARENT_RIGHT));
	}

	/** A table with the mail address and password rows. */
	static TableLayout createInputTable(EditText accountIdField, EditText passwordField,
			AuthDialogManager manager, Activity activity) {
		TableLayout table = new TableLayout(activity);
		// Sets the input type of both fields itself, replacing any type the caller gave them.
		accountIdField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		addInputRow(table, AuthMessageKey.MSG_MAILADDRESS, accountIdField, manager, activity);
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Rows are added in call order, so the mail address row is always above the password row.
		addInputRow(table, AuthMessageKey.MSG_PASSWORD, passwordField, manager, activity);
		return table;
	}

	/** Adds a row of a label and its field. */
	static void addInputRow(TableLayout table, String labelKey, EditText field,
			AuthDialogManager manager, Activity activity) {
		TableRow row = new TableRow(activity);
		TextView label = new TextView(activity);
		label.setText(manager.getListener().getMessage(labelKey));
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.scale(DialogDimens.TEXT_SIZE));
		label.setTextColor(TEXT_COLOR);
		row.addView(label);
		field.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.scale(DialogDimens.TEXT_SIZE));
		// Fields get a fixed scaled width of 170 units, while the label takes its text's width.
		row.addView(field, new TableRow.LayoutParams(manager.scale(DialogDimens.FIELD_WIDTH),
				TableRow.LayoutParams.WRAP_CONTENT));
		table.addView(row);
	}

	/** The id of the guide text, which a table below it is placed by. */
	static final int GUIDE_ID = 10;

	/** A text at the top of the screen. */
	static TextView addGuide(RelativeLayout baseLayout, String text, AuthDialogManager manager,
			Activity activity) {
		TextView guide = new TextView(activity);
		guide.setText(text);
		guide.setTextSize(TypedValue.COMPLEX_UNIT_PX, manager.scale(DialogDimens.TEXT_SIZE));
		guide.setTextColor(TEXT_COLOR);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The id is set before the view is added, so a table placed later can refer to it.
		guide.setId(GUIDE_ID);
		baseLayout.addView(guide, params);
		return guide;
	}

	/** Places a table of input fields below the guide text. */
	static void addBelowGuide(RelativeLayout baseLayout, TableLayout table) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, GUIDE_ID);
		baseLayout.addView(table, params);
	}
}
