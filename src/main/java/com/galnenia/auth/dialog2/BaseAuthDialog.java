/*
 * Gives every auth screen the same window: a transparent dialog holding a frame with a fixed-size
 * container layout and a close button over its top right corner. A subclass supplies buildContent,
 * which onCreate calls once and refresh calls again after clearing the layout. A subclass may also
 * override goBack and close, which the back key and the close button call. All sizes pass through
 * the manager's scale, and all texts through its listener's getMessage. The manager is shared by
 * all screens and decides which one is showing.
 */
package com.galnenia.auth.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galnenia.auth.GalneniaAccount;

/**
 * One auth screen, shown in a window of its own over the activity: the container image at the
 * manager's scale, a close button at its top right, and the content that the subclass builds.
 * Close ends the menu; the back key goes to the previous screen.
 */
abstract class BaseAuthDialog extends Dialog {

	/**
	 * The screens' click listeners are View's: this keeps DialogInterface.OnClickListener, which
	 * Dialog brings, from hiding the View.OnClickListener that they import.
	 */
	interface OnClickListener extends View.OnClickListener {
	}

	/**
	 * Shared with every other screen; used for navigation, scaling and message lookup.
	 */
	protected final AuthDialogManager manager;
	/**
	 * Left unset here; each subclass builds it from the bitmap it chooses.
	 */
	protected BitmapDrawable buttonIcon;
	protected BitmapDrawable background;
	private final Bitmap closeButtonBmp;
	/**
	 * Stays null until onCreate runs, which is what refresh checks.
	 */
	private RelativeLayout baseLayout;

	BaseAuthDialog(Context context, AuthDialogManager manager, Bitmap containerBmp,
			Bitmap buttonBmp, Bitmap buttonBBmp, Bitmap closeButtonBmp) {
		super(context);
		// The context must be an Activity, or this cast throws; the screens take it back through
		// getOwnerActivity to create their views.
		setOwnerActivity((Activity) context);
		this.manager = manager;
		this.closeButtonBmp = closeButtonBmp;
		background = new BitmapDrawable(context.getResources(), containerBmp);
		// Must run before any content is set, which is why it is in the constructor and not in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Adds the screen's own views. */
	abstract void buildContent(RelativeLayout baseLayout);

	/** The back key: the menu, unless the screen knows another way back. */
	void goBack() {
		manager.showDialog(1);
	}

	/** The close button: the menu closes. */
	void close() {
		// All dialogs are dismissed first, so the account code is told of the closed menu only
		// once no screen is left showing.
		manager.dismissAll();
		GalneniaAccount.getInstance().onCloseMenu();
	}

	/** Builds the content again, once it exists. */
	void refresh() {
		// A refresh before the first onCreate does nothing, and onCreate will build the content
		// anyway.
		if (baseLayout != null) {
			// Views from the previous build are dropped first, so a rebuild never doubles buttons
			// or fields.
			baseLayout.removeAllViews();
			buildContent(baseLayout);
		}
	}

	/** Lays the screen out in its window. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getOwnerActivity();
		// The window's own background is cleared, so only the container image shows around the
		// content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		FrameLayout root = new FrameLayout(activity);
		baseLayout = new RelativeLayout(activity);
		baseLayout.setBackground(background);
		int padding = manager.scale(DialogDimens.PADDING);
		baseLayout.setPadding(padding, padding, padding, padding);
		// The container has a fixed size; at a scale of 2, for example, 300 by 220 design units
		// become 600 by 440 pixels.
		root.addView(baseLayout, new FrameLayout.LayoutParams(manager.scale(DialogDimens.WIDTH),
				manager.scale(DialogDimens.HEIGHT)));

		// Added to the frame after the container, so it is drawn on top of it at the frame's top
		// right corner.
		ImageButton closeButton = new ImageButton(activity);
		closeButton.setImageBitmap(closeButtonBmp);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setScaleType(ImageButton.ScaleType.FIT_CENTER);
		closeButton.setPadding(0, 0, 0, 0);
		closeButton.setContentDescription(manager.getListener().getMessage(AuthMessageKey.MSG_CLOSE));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		FrameLayout.LayoutParams closeLayout = new FrameLayout.LayoutParams(
				manager.scale(DialogDimens.CLOSE_SIZE), manager.scale(DialogDimens.CLOSE_SIZE));
		closeLayout.gravity = Gravity.TOP | Gravity.RIGHT;
		root.addView(closeButton, closeLayout);

		// The subclass content goes into the padded container, so it stays clear of the
		// container's edges.
		buildContent(baseLayout);
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** A key released in the screen's window; back goes back. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed here without calling the superclass, so Dialog's own cancel on back
		// never runs; each screen's goBack decides instead. Other keys are reported as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return false;
	}
}
