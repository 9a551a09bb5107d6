/*
 * Drives WebViewPlugin through the calls Unity makes and checks their effect on the WebView that
 * the plugin keeps in m_webView. The plugin finishes its work on the main looper, so each group of
 * calls is followed by idle() before the checks. Page events that the WebViewClient hears come
 * back as messages to the object named in Initialize, here "Web". The tests cover the window and
 * its layout, URL interception, full screen with its close button, and a native activity where
 * messages are only logged.
 */
package com.galnenia.plugin.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galnenia.avabel.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

public class WebViewPluginTest extends GameTest {

	/**
	 * The view is read by reflection because the test needs it directly; SetFullScreen puts a new
	 * view in the field, so callers read it again after switching.
	 */
	private static WebView webView(WebViewPlugin plugin) throws Exception {
		Field field = WebViewPlugin.class.getDeclaredField("m_webView");
		field.setAccessible(true);
		return (WebView) field.get(plugin);
	}

	/**
	 * IsReady and m_webView are only meaningful after idle() has run what Initialize left on the
	 * looper.
	 */
	private WebViewPlugin initialized() {
		WebViewPlugin plugin = new WebViewPlugin();
		plugin.Initialize("Web");
		idle();
		return plugin;
	}

	@Test
	public void unityDrivesTheWebViewAndHearsOfItsPages() throws Exception {
		WebViewPlugin plugin = initialized();
		assertTrue(plugin.IsReady());
		WebView view = webView(plugin);
		ShadowWebView shadow = shadowOf(view);

		// These calls only take effect on the looper, so nothing is checked until the idle below.
		plugin.LoadURL("https://example.com/");
		plugin.SetVisibility(true);
		// From 100, 50, 800, 600, the second value becomes topMargin and the third becomes width,
		// as the checks below show.
		plugin.SetRect(100, 50, 800, 600);
		idle();
		assertEquals("https://example.com/", shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, view.getVisibility());
		FrameLayout.LayoutParams rect = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals(800, rect.width);
		assertEquals(50, rect.topMargin);
		// After this call the view's layout params have a rightMargin of 10.
		plugin.SetMargins(10, 0, 10, 0);
		plugin.SetVisibility(false);
		plugin.EvaluateJS("go()");
		idle();
		assertEquals(10, ((FrameLayout.LayoutParams) view.getLayoutParams()).rightMargin);
		assertEquals(View.GONE, view.getVisibility());
		// Hiding the view leaves the decor view with only the hide-navigation flag.
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, activity.getWindow().getDecorView().getSystemUiVisibility());
		// EvaluateJS reaches the view as a load of the script as a javascript: URL.
		assertEquals("javascript:go()", shadow.getLastLoadedUrl());
		// PostURL takes its body as bytes; nothing about the post is checked.
		plugin.PostURL("https://example.com/form", "a=1".getBytes());

		// Only going back is possible, so of the three calls below only back and reload reach the
		// view.
		shadow.setCanGoBack(true);
		plugin.GoBackPage();
		plugin.GoForwardPage();
		plugin.ReloadPage();
		idle();
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(0, shadow.getGoForwardInvocations());
		assertEquals(1, shadow.getReloadInvocations());

		// The client is called directly, as a browser engine would call it; each event becomes one
		// message, and an error is sent as url:description.
		WebViewClient client = shadow.getWebViewClient();
		client.onPageStarted(view, "https://example.com/", null);
		client.onPageFinished(view, "https://example.com/");
		client.onReceivedError(view, -2, "host lookup", "https://example.com/x");
		assertEquals(java.util.List.of("Web OnPageStarted https://example.com/", "Web OnPageFinished https://example.com/",
				"Web OnReceivedError https://example.com/x:host lookup"), messages());

		plugin.Uninitialize();
		idle();
		assertFalse(plugin.IsReady());
	}

	@Test
	public void matchingUrlsAreSentAndCancelledForOneSecond() throws Exception {
		WebViewPlugin plugin = initialized();
		WebView view = webView(plugin);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// The number is an id, and removing a pattern needs both the pattern and its id.
		plugin.AddOnUrlLoadingCallbackURL("game://close", 1);
		plugin.AddOnUrlLoadingCallbackURL("game://open/", 2);
		plugin.AddOnUrlLoadingCallbackURL(".pdf", 3);
		plugin.AddOnUrlLoadingCallbackURL("https://shop\\.example\\.com/item/[0-9]+", 4);

		// A URL that matches no pattern is let through and sends nothing.
		assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/"));
		String[] hits = { "game://close", "game://open/page", "https://example.com/a.pdf", "https://shop.example.com/item/42" };
		for (String url : hits) {
			assertTrue(client.shouldOverrideUrlLoading(view, url));
			assertEquals("Web OnUrlLoading " + url, lastMessage());
			// Inside the window every navigation is cancelled, unsent.
			assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/"));
			// LoadURL ends the window, so the next hit in the loop is tested afresh and the checks
			// after the loop are not cancelled.
			plugin.LoadURL("https://example.com/");
		}
		// One message for each hit: the navigations cancelled inside the window added none.
		assertEquals(4, messages().size());
		assertFalse(client.shouldOverrideUrlLoading(view, "game://close/more"));
		assertFalse(client.shouldOverrideUrlLoading(view, "https://shop.example.com/item/x"));

		// Once the pattern is removed, its URL loads normally.
		plugin.RemoveOnUrlLoadingCallbackURL("game://close", 1);
		assertFalse(client.shouldOverrideUrlLoading(view, "game://close"));
	}

	@Test
	public void fullScreenHasACloseButtonThatEndsIt() throws Exception {
		WebViewPlugin plugin = initialized();
		WebView before = webView(plugin);
		// Full screen builds a new WebView in the activity and takes the one from Initialize out,
		// together with its container.
		plugin.SetFullScreen();
		idle();
		// Initialize's WebView leaves the activity with its container.
		assertEquals(null, ((View) before.getParent()).getParent());
		WebView view = webView(plugin);
		// The new view is the one from the full-screen layout, found by its id.
		assertEquals(com.galnenia.com.galnenia.plugin.webview.R.id.fullscreenwebview, view.getId());
		Button close = activity.findViewById(com.galnenia.com.galnenia.plugin.webview.R.id.closebutton);
		// Index 0 of the compound drawables is the left one, so the close button shows an icon
		// beside its text.
		assertTrue(close.getCompoundDrawables()[0] != null);

		// The click sends OnWebviewClose with that same text, uninitializes the plugin and removes
		// the button.
		close.performClick();
		idle();
		assertEquals("Web OnWebviewClose OnWebviewClose", lastMessage());
		assertFalse(plugin.IsReady());
		assertEquals(null, activity.findViewById(com.galnenia.com.galnenia.plugin.webview.R.id.closebutton));
	}

	@Test
	public void onANativeActivityMessagesAreOnlyLogged() throws Exception {
		WebViewPlugin plugin = new WebViewPlugin();
		// Set before Initialize, so the plugin works on this activity and only logs its messages.
		plugin.setForNativeSampleActivity(activity);
		plugin.Initialize("Web");
		idle();
		WebView view = webView(plugin);
		// A finished page here sends nothing to Unity.
		shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.com/");
		assertTrue(messages().isEmpty());
	}
}
