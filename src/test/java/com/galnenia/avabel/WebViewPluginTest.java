/*
 * Drives WebViewPlugin the way Unity does. Calls arrive from any thread, WebView work runs as
 * tasks on the main looper, and page events come back as messages to "WebViewObject". One test
 * covers loading, layout, navigation state and teardown. The other covers how custom URL schemes
 * become Unity messages or started intents. Both end with Destroy and an idle, since the layout
 * the view joins is shared across activities.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

public class WebViewPluginTest extends GameTest {

	/** The plug-in's own WebView (its layout is shared by every activity of the process). */
	private static WebView webView(WebViewPlugin plugin) throws Exception {
		// Read after an idle, because Init creates the view in a UI task; before that the field is
		// empty.
		Field field = WebViewPlugin.class.getDeclaredField("m_webView");
		field.setAccessible(true);
		return (WebView) field.get(plugin);
	}

	@Test
	public void drivesItsWebViewAndReportsPages() throws Exception {
		WebViewPlugin plugin = new WebViewPlugin();
		// Unity calls from its own thread: until Init's UI task runs, LoadData has no WebView.
		String[] early = new String[1];
		// Init and LoadData run on another thread, joined before any idle, so LoadData runs before
		// Init's UI task has made a WebView.
		Thread unity = new Thread(() -> {
			plugin.Init("Web");
			early[0] = plugin.LoadData();
		});
		unity.start();
		unity.join();
		assertEquals("", early[0]);
		idle();
		WebView view = webView(plugin);
		ShadowWebView shadow = shadowOf(view);
		// A new view starts hidden until SetVisibility(true).
		assertEquals(View.GONE, view.getVisibility());

		plugin.LoadURL("https://example.com/");
		plugin.SetMargins(1, 2, 3, 4);
		plugin.SetVisibility(true);
		idle();
		assertEquals("https://example.com/", shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, view.getVisibility());
		// SetMargins(1, 2, 3, 4) puts its second argument, 2, in topMargin.
		assertEquals(2, ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin);

		WebViewClient client = shadow.getWebViewClient();
		client.onPageStarted(view, "https://example.com/", null);
		client.onPageFinished(view, "https://example.com/");
		client.onReceivedError(view, -2, "host lookup", "https://example.com/");
		// The client's callbacks send messages straight away and in order; indexing from 0 works
		// because launch cleared the list and nothing earlier sent any.
		assertEquals("WebViewObject OnPageStarted https://example.com/", messages().get(0));
		assertEquals("WebViewObject OnPageFinished https://example.com/", messages().get(1));
		// A load error is reported as CallFromJS onReceivedError, without the failing URL.
		assertEquals("WebViewObject CallFromJS onReceivedError", messages().get(2));

		plugin.LoadData("<p>hi</p>");
		plugin.PostURL("https://example.com/post", "a=1".getBytes(StandardCharsets.UTF_8));
		idle();
		assertEquals("<p>hi</p>", shadow.getLastLoadDataWithBaseURL().data);
		plugin.EvaluateJS("go()");
		idle();
		// EvaluateJS loads the script as a javascript: URL.
		assertEquals("javascript:go()", shadow.getLastLoadedUrl());
		// Once the view exists, LoadData with no arguments returns its toString.
		assertEquals(view.toString(), plugin.LoadData());

		plugin.CanGoBackPage();
		plugin.CanGoForwardPage();
		// With no history, both checks reply false; the forward check was sent last.
		assertEquals("WebViewObject SetGoForwardPageState false", lastMessage());
		shadow.setCanGoBack(true);
		plugin.CanGoBackPage();
		plugin.GoBackPage();
		plugin.GoForwardPage();
		plugin.ReloadPage();
		idle();
		assertEquals("WebViewObject SetGoBackPageState true", lastMessage());
		// Back went through once the shadow allowed it, while GoForwardPage made no goForward call
		// because the shadow can't go forward.
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(0, shadow.getGoForwardInvocations());
		assertEquals(1, shadow.getReloadInvocations());

		plugin.Destroy();
		idle();
		// After Destroy, CanGoBackPageInternal reports false.
		assertEquals(false, plugin.CanGoBackPageInternal());
	}

	@Test
	public void turnsItsUrlSchemesIntoMessagesAndIntents() throws Exception {
		WebViewPlugin plugin = new WebViewPlugin();
		// Called on the main thread this time; the idle below still has to run Init's task.
		plugin.Init("Web");
		idle();
		WebView view = webView(plugin);
		WebViewClient client = shadowOf(view).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(view, "asobimobrowser://open?u=1"));
		assertEquals("WebViewObject UrlLoading_asobimobrowser asobimobrowser://open?u=1", lastMessage());
		// asobimobrowser URLs are also kept until clearBrowserURLString, after which the getter
		// returns null.
		assertEquals("asobimobrowser://open?u=1", plugin.browserURLString());
		plugin.clearBrowserURLString();
		assertNull(plugin.browserURLString());
		assertTrue(client.shouldOverrideUrlLoading(view, "mailto:a@b.c"));
		assertEquals("WebViewObject UrlLoading_mailto mailto:a@b.c", lastMessage());
		assertTrue(client.shouldOverrideUrlLoading(view, "asobimopayment://gem"));
		// The message names differ from the schemes: asobimopayment maps to
		// UrlLoading_GooglePayment and subscriptioncancel to UrlLoading_GoogleCanceling.
		assertEquals("WebViewObject UrlLoading_GooglePayment asobimopayment://gem", lastMessage());
		assertTrue(client.shouldOverrideUrlLoading(view, "subscriptioncancel://sub"));
		assertEquals("WebViewObject UrlLoading_GoogleCanceling subscriptioncancel://sub", lastMessage());

		assertTrue(client.shouldOverrideUrlLoading(view, "auonemkt://app"));
		// auonemkt becomes an ACTION_VIEW intent for the same URL instead of a Unity message.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("auonemkt://app", market.getDataString());
		// An ordinary https URL returns false, so the WebView loads it itself.
		assertEquals(false, client.shouldOverrideUrlLoading(view, "https://example.com/next"));
		plugin.Destroy();
		idle();
	}
}
