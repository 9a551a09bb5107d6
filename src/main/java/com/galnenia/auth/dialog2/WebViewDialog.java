/*
 * Shows a web page on the container image. A turn button sits at the top left and the web view
 * fills the space below it. The turn button and the back key go back through the page's history
 * first and dismiss the page through the manager once there is none. The close button skips the
 * history and dismisses the page at once, unlike other screens, whose close ends the whole menu.
 */
package com.galnenia.auth.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * A page (Q&A, contact, contract) in a web view on the container. The turn button goes back in
 * the page's history, or closes the page when there is none; close and back do the same, and the
 * manager releases its lock.
 */
class WebViewDialog extends BaseAuthDialog {

	/**
	 * Drawn on the turn button; the base class's button bitmaps are not used by this screen.
	 */
	private final Bitmap turnBmp;
	private final String url;
	/**
	 * Stays null until buildContent runs; goBack checks it.
	 */
	private WebView webView;

	WebViewDialog(Context context, AuthDialogManager manager, Bitmap containerBmp,
			Bitmap buttonBmp, Bitmap buttonBBmp, Bitmap closeButtonBmp, Bitmap turnBmp, String url) {
		super(context, manager, containerBmp, buttonBmp, buttonBBmp, closeButtonBmp);
		this.turnBmp = turnBmp;
		this.url = url;
		// The dialog is not cancelable, so it is never cancelled without going through the
		// manager's dismissWebView.
		setCancelable(false);
	}

	@Override
	void buildContent(RelativeLayout baseLayout) {
		ImageButton turn = new ImageButton(getContext());
		turn.setImageDrawable(new BitmapDrawable(getContext().getResources(), turnBmp));
		turn.setBackground(null);
		turn.setContentDescription(manager.getListener().getMessage(AuthMessageKey.MSG_BACK));
		// This id is what the web view's BELOW rule refers to; changing one means changing the
		// other.
		turn.setId(1);
		turn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		RelativeLayout.LayoutParams turnLayout = new RelativeLayout.LayoutParams(
				manager.scale(DialogDimens.CLOSE_SIZE), manager.scale(DialogDimens.CLOSE_SIZE));
		turnLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		turnLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		baseLayout.addView(turn, turnLayout);

		webView = new WebView(getContext());
		// A plain WebViewClient keeps links that are followed inside this web view instead of
		// passing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		RelativeLayout.LayoutParams webLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webLayout.addRule(RelativeLayout.BELOW, 1);
		baseLayout.addView(webView, webLayout);
		// The page loads each time the content is built, so refresh loads it again from the start.
		webView.loadUrl(url);
	}

	@Override
	void goBack() {
		// Before the content exists, or with no earlier page, back dismisses the page instead.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			manager.dismissWebView();
		}
	}

	@Override
	void close() {
		// Replaces the base close, so the close button takes away only the page and not the rest
		// of the menu.
		manager.dismissWebView();
	}
}
