/*
 * Holds the dialogs' sizes in design units; each is passed through AuthDialogManager.scale before
 * it reaches a view.
 */
package com.galnenia.auth.dialog2;

/**
 * The dialogs' sizes in design units, which AuthDialogManager.scale turns into pixels.
 */
class DialogDimens {
	static final int WIDTH = 300;
	static final int HEIGHT = 220;
	static final int PADDING = 15;
	static final int TEXT_SIZE = 11;
	static final int BUTTON_WIDTH = 84;
	static final int BUTTON_HEIGHT = 30;
	static final int CLOSE_SIZE = 24;
	static final int FIELD_WIDTH = 170;
}
