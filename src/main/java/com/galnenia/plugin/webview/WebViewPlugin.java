/*
 * Hosts an Android WebView on top of the current activity for a Unity game object (or a native
 * test activity) and reports page events back as messages. Public calls may arrive off the UI
 * thread, so each posts its view work through runOnUiThread. Initialize or SetFullScreen must run
 * first to create m_webView, which most other methods dereference. Registered URL patterns decide
 * which navigations are cancelled and forwarded as OnUrlLoading. After such a hit, every further
 * navigation is swallowed for URLSCHEMEINTERVAL ms unless LoadURL, PostURL, GoBackPage,
 * GoForwardPage or ReloadPage resets the timer. Page start, finish and error events go out through
 * SendMessage.
 */
package com.galnenia.plugin.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galnenia.com.galnenia.plugin.webview.R;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewPlugin implements IWebViewPlugin
{

    private String m_gameObjectName;
    private WebView m_webView;
    private FrameLayout m_layout = null;
    /**
     * Length in milliseconds of the window after a pattern hit during which navigations are
     * blocked.
     */
    private long URLSCHEMEINTERVAL = 1000;
    /**
     * Time of the last pattern hit, from System.currentTimeMillis; 0 leaves no window open,
     * because the difference from now is far above 1000.
     */
    private long m_UrlSchemeTimer = 0;
    /**
     * When set, this activity replaces Unity's current activity as the view host, and SendMessage
     * only logs instead of messaging Unity.
     */
    private Activity forNativeSampleActivity; // Native連携用サンプルで使う

    public void setForNativeSampleActivity(Activity forNativeSampleActivity) {
        this.forNativeSampleActivity = forNativeSampleActivity;
    }

    /**
     * Copy-on-write, so OnUrlLoading can iterate on the UI thread while Add and Remove change the
     * list from the caller's thread; iteration sees a snapshot.
     */
    private List<WebViewUrlCompareData> m_onLoadingCallbackURLs = new CopyOnWriteArrayList<WebViewUrlCompareData>();

    // Initialize
    @SuppressLint("SetJavaScriptEnabled")
    public void Initialize(String gameObjectName)
    {
        m_gameObjectName = gameObjectName;

        final Activity activity = GetTargetActivity();
        // The WebView is built asynchronously, so IsReady can still return false right after this
        // call returns.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_webView = new WebView(activity);
                // Starts hidden; SetVisibility(true) shows it.
                m_webView.setVisibility(View.GONE);
                m_webView.setFocusable(true);
                m_webView.setFocusableInTouchMode(true);
                // The container is created and attached only once, and later Initialize calls
                // reuse it.
                if (m_layout == null)
                {
                    m_layout = new FrameLayout(activity);
                    activity.addContentView(m_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    m_layout.setFocusable(true);
                    m_layout.setFocusableInTouchMode(true);
                }
                m_layout.addView(m_webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));

                // Must come after the view is created; it also clears the cache and all cookies
                // through clearCookie.
                InitWebViewClient();

                // enable features
                WebSettings webSettings = m_webView.getSettings();
                webSettings.setSupportZoom(false);
                webSettings.setJavaScriptEnabled(true);
            }
        });
    }

    public void Uninitialize()
    {
        final Activity activity = GetTargetActivity();
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Does nothing unless a container exists, so repeated calls have no further
                // effect.
                if (m_layout != null)
                {
                    ViewGroup rootView = activity.findViewById(android.R.id.content);
                    Log.d("TEST", "Uninitialize rootView = "+rootView);
                    // Removing the container detaches the WebView with it before destroy runs.
                    // Afterwards IsReady returns false, and methods that use m_webView without a
                    // check need the view recreated first.
                    rootView.removeView(m_layout);
                    m_webView.destroy();
                    m_layout = null;
                    m_webView = null;
                }
            }
        });
    }

    // Load URL
    public void LoadURL(final String url)
    {
        final Activity activity = GetTargetActivity();
        // Resetting the timer before navigating lets this load through even inside the interval
        // after a pattern hit.
        m_UrlSchemeTimer = 0;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_webView.loadUrl(url);
            }
        });
    }

    // Post URL
    public void PostURL(final String url, final byte[] postData)
    {
        final Activity activity = GetTargetActivity();
        m_UrlSchemeTimer = 0;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_webView.postUrl(url, postData);
            }
        });
    }

    // Set visibility
    public void SetVisibility(final boolean visibility)
    {
        final Activity activity = GetTargetActivity();
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_webView != null)
                {
                    // Showing also takes focus, so touch and key input go to the page.
                    if (visibility == true)
                    {
                        m_webView.setVisibility(View.VISIBLE);
                        m_webView.requestFocus();
                    }
                    else
                    {
                        m_webView.setVisibility(View.GONE);

                    	View decor = activity.getWindow().getDecorView();
                    	// Hiding also hides the navigation bar on API 14 and later, where
                    	// SYSTEM_UI_FLAG_HIDE_NAVIGATION exists.
                    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    		{
                    			// ナビゲーションバーを消す
                    			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    		}
                    	}
                    }
                }
            }
        });
    }

    // Set margins
    public void SetMargins(int left, int top, int right, int bottom)
    {
        // The params are built on the caller thread and only applied on the UI thread; the view
        // keeps filling its parent minus these pixel margins.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
        params.setMargins(left, top, right, bottom);

        final Activity activity = GetTargetActivity();
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_webView.setLayoutParams(params);
            }
        });
    }

    // Set rect
    public void SetRect(int left, int top, int width, int height)
    {
    	// Here width and height are fixed pixel sizes, and only the left and top offsets apply.
    	// For example, SetRect(10, 20, 300, 200) places a 300x200 view 10 px from the left and 20
    	// px from the top.
    	final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.NO_GRAVITY);
    	params.leftMargin = left;
    	params.topMargin = top;

    	final Activity activity = GetTargetActivity();
    	activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_webView.setLayoutParams(params);
			}
		});
    }

    // Set FullScreen
    public void SetFullScreen()
    {
        final Activity activity = GetTargetActivity();
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A new container from the plugin layout replaces m_layout, with the WebView and
                // close button defined in that layout; no prior Initialize is needed.
                m_layout = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.web_view_plugin_layout, null);
                activity.addContentView(m_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                m_layout.setFocusable(true);
                m_layout.setFocusableInTouchMode(true);

                if (m_webView != null)
                {
                    // The old WebView leaves the activity with its container, which m_layout no
                    // longer points at.
                    ((ViewGroup) activity.findViewById(android.R.id.content)).removeView((View) m_webView.getParent());
                    m_webView.destroy();
                    m_webView = null;
                }

                // The view now comes from the inflated layout instead of being constructed, and it
                // starts hidden as in Initialize.
                m_webView = activity.findViewById(R.id.fullscreenwebview);
                m_webView.setVisibility(View.GONE);
                m_webView.setFocusable(true);
                m_webView.setFocusableInTouchMode(true);

                Button button = activity.findViewById(R.id.closebutton);
                button.setCompoundDrawablesWithIntrinsicBounds( R.drawable.close, 0, 0, 0);
                button.setOnClickListener( new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The receiver is notified before the container and view are torn down.
                        SendMessage("OnWebviewClose", "OnWebviewClose");
                        Uninitialize();
                    }
                });
                InitWebViewClient();

                // enable features
                WebSettings webSettings = m_webView.getSettings();
                webSettings.setSupportZoom(false);
                webSettings.setJavaScriptEnabled(true);
            }
        });
    }

    // Back
    public void GoBackPage()
    {
        final Activity activity = GetTargetActivity();
        m_UrlSchemeTimer = 0;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Goes back only when history allows; a null view or empty history makes this a
                // no-op.
                if ((m_webView != null) && (m_webView.canGoBack()) )
                {
                    m_webView.goBack();
                }
            }
        });
    }

    // Forward
    public void GoForwardPage()
    {
        final Activity activity = GetTargetActivity();
        m_UrlSchemeTimer = 0;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if ((m_webView != null) && (m_webView.canGoForward()) )
                {
                    m_webView.goForward();
                }
            }
        });
    }

    // ReloadPage
    public void ReloadPage()
    {
        final Activity activity = GetTargetActivity();
        m_UrlSchemeTimer = 0;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_webView != null)
                {
                	m_webView.reload();
                }
            }
        });
    }

 // コールバックするURLを登録する
    public void AddOnUrlLoadingCallbackURL(String compareURL, int compareType)
    {
        // Duplicates are allowed, and each entry is checked separately.
        m_onLoadingCallbackURLs.add(new WebViewUrlCompareData(compareURL, compareType));
    }

    // コールバックするURLを削除する
    public void RemoveOnUrlLoadingCallbackURL(String compareURL, int compareType)
    {
        // Removes only the first entry with the same URL and type, so an entry added twice needs
        // two removals. The loop breaks right after removing, so the index shift from remove
        // cannot skip entries.
        for (int i = 0; i < m_onLoadingCallbackURLs.size(); ++i)
        {
            WebViewUrlCompareData urlCompareData = m_onLoadingCallbackURLs.get(i);
            if (urlCompareData.Equal(compareURL, compareType) == true)
            {
                m_onLoadingCallbackURLs.remove(i);
                break;
            }
        }
    }

    // WebView準備完了か
    public boolean IsReady()
    {
        // m_webView is set on the UI thread, so this only turns true after the runnable posted by
        // Initialize or SetFullScreen has run.
        if (m_webView != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // WebView内JavaScript呼び出し
    public void EvaluateJS(final String js)
    {
        final Activity activity = GetTargetActivity();
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The script runs by loading it as a javascript: URL in the current page.
                m_webView.loadUrl("javascript:" + js);
            }
        });
    }

    private boolean OnUrlLoading(String url)
    {
        // Patterns are checked in insertion order; the first hit sends one OnUrlLoading message
        // and stops the search.
        boolean isOverride = false;
        for (WebViewUrlCompareData urlCompareData : m_onLoadingCallbackURLs)
        {
            if (urlCompareData.Compare(url) == true)
            {
                SendMessage("OnUrlLoading", url);
                isOverride = true;
                // Opens the suppression window checked in shouldOverrideUrlLoading.
                m_UrlSchemeTimer = System.currentTimeMillis();
                break;
            }
        }
        // Returning true tells the WebView to cancel the navigation, so a matched URL is never
        // loaded in the page.
        return isOverride;
    }

    private void OnPageStarted(String url)
    {
        SendMessage("OnPageStarted", url);
    }

    private void OnPageFinished(String url)
    {
        SendMessage("OnPageFinished", url);
    }

    private void OnReceivedError( String url )
    {
        SendMessage("OnReceivedError", url);
    }

    private void InitWebViewClient()
    {
        // Each call installs a fresh client on the current m_webView, so it must run again
        // whenever the view is replaced.
        m_webView.setWebViewClient(new WebViewClient()
        {
                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
                {
                    Uri uri = request.getUrl();
                    // Blocks every navigation within 1000 ms of a pattern hit, without checking
                    // patterns. For example, a hit at t=5000 and a request at t=5600 give 600 <
                    // 1000, so the request is cancelled silently.
                    boolean isTimer = (System.currentTimeMillis() - m_UrlSchemeTimer < URLSCHEMEINTERVAL);
                    return isTimer || OnUrlLoading(uri.toString());
                }

                // Older overload that takes a string URL; it follows the same rules as the
                // request-based one above.
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url)
                {
                    boolean isTimer = (System.currentTimeMillis() - m_UrlSchemeTimer < URLSCHEMEINTERVAL);
                    return isTimer || OnUrlLoading(url);
                }

                @Override
        		public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
        			OnPageStarted(url);
                }

                @Override
        		public void onPageFinished(WebView view, String url)
                {
        			OnPageFinished(url);
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
                {
                    // Only main-frame failures are reported, so errors from subresources such as
                    // images are ignored.
                    if (request.isForMainFrame())
                    {
                        // The message is the failing URL and the description joined by a colon.
                        OnReceivedError(request.getUrl().toString() + ":" + error.getDescription());
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    // This older callback has no frame check and reports every failure it
                    // receives.
                    OnReceivedError(failingUrl + ":" + description);
                }
            }
        );
        // Every Initialize and SetFullScreen therefore wipes the WebView cache and all cookies.
        clearCookie();
    }

    @SuppressWarnings("deprecation")
    private void clearCookie()
    {
        // clearCache(true) also deletes disk-cached files, not just memory.
        m_webView.clearCache(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // LOLLIPOP以降はremoveAllCookiesとflush
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        else
        {
            // Before API 21, cookie changes go through CookieSyncManager, which must be created
            // before use and synced so the removal persists.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(GetTargetActivity().getApplicationContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    private void SendMessage(String methodName, String message)
    {
    	Log.d("TEST", "SendMessage obj = " + m_gameObjectName + " msg:" +methodName +","+message);
    	// With a native activity set, events are only logged and never reach Unity.
    	if (forNativeSampleActivity != null){
			Log.i("Auth","msg:" + methodName + "," +message);
		}else{
			UnityPlayer.UnitySendMessage(m_gameObjectName, methodName, message);
		}

    }

    private Activity GetTargetActivity()
    {
		// The native activity takes precedence over Unity's current activity, both for hosting the
		// view and for running UI work.
		return (forNativeSampleActivity != null)?forNativeSampleActivity:UnityPlayer.currentActivity;
    }
}
