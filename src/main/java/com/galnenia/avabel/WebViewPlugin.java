/*
 * Hosts one WebView per instance inside a FrameLayout that all instances share, laid over the
 * Unity activity, and exposes calls the game makes to load pages, run script, place, show and
 * remove it. Init must run first because it builds the WebView in a posted UI-thread task. Several
 * later calls post tasks that use m_webView without a null check, so they need Init's task to have
 * run and Destroy's not to have. URLs with certain custom schemes are intercepted and reported to
 * the fixed game object "WebViewObject". Page events and the back/forward state answers are
 * reported there too, not returned.
 */
package com.galnenia.avabel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class WebViewPlugin
{
    /**
     * Created by Init and nulled by Destroy, both on the UI thread.
     */
    private WebView m_webView;
    private long mDownTime;
    /**
     * Prefixes checked in order by commonShouldOverrideUrlLoading. A matching URL is not loaded
     * but sent to the game under its own message name.
     */
    private static final String st_mailto_id = "mailto:";
    private static final String st_browser_id = "asobimobrowser://";
    private static final String st_google_payment_id = "asobimopayment://";
    private static final String st_google_canceling_id = "subscriptioncancel://";
    /**
     * Set only for the browser scheme, on the UI thread. The game reads it through
     * browserURLString and clears it through clearBrowserURLString, and each new match overwrites
     * it.
     */
    private String browser_url_str = null;
    /**
     * Created by Init and dismissed by Destroy. The page callbacks only check it for null and
     * never show it.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * True from onPageStarted until onPageFinished or onReceivedError.
     */
    private boolean mIsLoading = false;
    /**
     * Static, so one container is shared by all instances and survives Destroy. It is added to the
     * activity once, and each Init stacks its WebView on top in it.
     */
    private static FrameLayout layout = null;

    public void Init(final String gameObject)
    {
        final Activity activity=UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable (){
            @SuppressLint("JavascriptInterface")
            public void run() {
                m_webView = new WebView(activity);
                // Starts hidden until SetVisibility(true).
                m_webView.setVisibility(View.GONE);
                m_webView.setFocusable(true);
                m_webView.setFocusableInTouchMode(true);
                m_webView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Attention.以下を修正すれば対応可能
                        // WebViewの上にUIを出したい場合に、フォーカスをWebViewから外す必要がある
                        if (((event.getFlags() & KeyEvent.FLAG_SOFT_KEYBOARD) != 0) || event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                            // Soft-keyboard events and Delete go unhandled here, so the WebView's
                            // default key handling passes them to the focused input on the page.
                            return false;
                        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // Hardware key presses go to the WebView and then to the activity, and
                            // the activity's answer decides whether the event counts as consumed.
                            // This lets the game see keys such as Back.
                            m_webView.onKeyDown(keyCode, event);
                            return UnityPlayer.currentActivity.onKeyDown(keyCode, event);
                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            m_webView.onKeyUp(keyCode, event);
                            return UnityPlayer.currentActivity.onKeyUp(keyCode, event);
                        }
                        return false;
                    }
                });
                mProgressDialog = new ProgressDialog( activity );
                // 全WebViewで共有するレイアウトを初回のみ生成
                if( layout == null ){
                    // addContentView places the container over the whole content area, above the
                    // views already there.
                    layout = new FrameLayout(activity);
                    activity.addContentView( layout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT ) );
                    layout.setFocusable(true);
                    layout.setFocusableInTouchMode(true);
                }
                // Each WebView fills the shared layout until SetMargins replaces its params.
                layout.addView(m_webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY) );
                m_webView.setWebChromeClient(new WebChromeClient());
                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView _view, String _url) {
                        return commonShouldOverrideUrlLoading(_view, _url);
                    }

                    // The system calls this overload only from API 24. Both overloads share one
                    // routine, so every API level takes the same path.
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView _view, WebResourceRequest _request) {
                        String url = _request.getUrl().toString();
                        return  commonShouldOverrideUrlLoading(_view, url);
                    }

                    // Returns true to stop the WebView from loading the URL. The checks run in
                    // order and the first match wins. For example, "mailto:a@b" sends
                    // UrlLoading_mailto and returns true, while an https link from an ordinary
                    // page matches nothing, returns false and loads in place.
                    private boolean commonShouldOverrideUrlLoading(WebView _view, String _url) {
                        boolean overridden = true;
                        if (_url.startsWith(st_browser_id)) {
                            // 新Webviewでasobimo製ブラウザを利用する場合
                            browser_url_str = _url;
                            UnityPlayer.UnitySendMessage("WebViewObject", "UrlLoading_asobimobrowser", _url);
                        } else if(_url.startsWith(st_mailto_id)){
                            UnityPlayer.UnitySendMessage("WebViewObject", "UrlLoading_mailto", _url);
                        }
                        else if(_url.startsWith(st_google_payment_id)){
                            UnityPlayer.UnitySendMessage("WebViewObject", "UrlLoading_GooglePayment", _url);
                        }
                        else if(_url.startsWith(st_google_canceling_id)){
                            UnityPlayer.UnitySendMessage("WebViewObject","UrlLoading_GoogleCanceling",_url);
                        }
                        else if (_url.startsWith("control-auoneidsetting://") || _url.startsWith("ast-servicestart://") || _url.startsWith("auonemkt://")) {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
                                _view.getContext().startActivity(i);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        } else if (m_webView != null && m_webView.getUrl() != null && (m_webView.getUrl().indexOf("/intent/tweet/complete") >= 0 || (m_webView.getUrl().indexOf("twitter.com/intent/") > 0 && _url.indexOf("/intent/tweet/") < 0))) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
                            _view.getContext().startActivity(i);
                        } else {
                            overridden = false;
                        }
                        return overridden;
                    }

                    public void onPageStarted( WebView view, String url, Bitmap favicon ){
                        // Loading is marked before the game hears of the start.
                        mIsLoading = true;
                        UnityPlayer.UnitySendMessage("WebViewObject", "OnPageStarted", url);
                        if( mProgressDialog != null ){
                        }
                    }

                    public void onPageFinished( WebView view, String url ){
                        // Loading is cleared before OnPageFinished is sent, so the flag is already
                        // false when the game gets the message.
                        mIsLoading = false;
                        if( mProgressDialog != null ){
                        }
                            UnityPlayer.UnitySendMessage("WebViewObject", "OnPageFinished", url);
                    }

                    // This is the older error callback taking a code and a URL. The game gets only
                    // a CallFromJS message with the fixed text "onReceivedError", not the code or
                    // URL.
                    public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ){
                        mIsLoading = false;
                        if( mProgressDialog != null ){
                        }

                            UnityPlayer.UnitySendMessage("WebViewObject", "CallFromJS", "onReceivedError");
                    }

                });

                WebSettings webSettings = m_webView.getSettings();
                webSettings.setSupportZoom(false);
                // EvaluateJS runs script through javascript: URLs, which needs JavaScript enabled.
                webSettings.setJavaScriptEnabled(true);
                // Plugin state exists only before API 18, so it is set only there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    //noinspection deprecation
                    webSettings.setPluginState(WebSettings.PluginState.ON);
                }
            }
        });
    }

    public void Destroy()
    {
        Activity activity=UnityPlayer.currentActivity;
        // Dismisses the dialog, and detaches and destroys the WebView. After this, only the null-checked methods
        // are usable.
        activity.runOnUiThread(new Runnable (){
            public void run() {
                if(mProgressDialog!=null){
                    mProgressDialog.dismiss();
                    mProgressDialog=null;
                }
                if(m_webView !=null){
                    // The WebView leaves the shared layout before it is destroyed, and the layout
                    // itself stays in place for later Inits.
                    layout.removeView(m_webView);
                    m_webView.destroy();
                    m_webView =null;
                }
            }
        });
    }
    /**
     * This returns at once, and the load starts later on the UI thread.
     */
    public void LoadURL(final String url)
    {
        Activity activity=UnityPlayer.currentActivity;
        activity.runOnUiThread( new Runnable (){
            public void run() {
                m_webView.loadUrl( url );
            }
        });
    }
    public String LoadData()
    {
        // 非同期扱い
        try {Activity activity=UnityPlayer.currentActivity;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }catch (Exception e){
            return "";
        }
        // Returns the WebView object's toString right away, not page content. It returns "" if
        // posting the empty task throws, or while the WebView does not exist.
        return m_webView == null ? "" : m_webView.toString();
    }
    public void LoadData(final String data)
    {
        Activity activity=UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable (){
            public void run() {
                // With a null base URL the page loads as about:blank, so relative links in the
                // data do not resolve against any site.
                m_webView.loadDataWithBaseURL( null, data, "text/html", "UTF-8", null );
            }
        });
    }
    /**
     * Returns the last browser-scheme URL caught while loading, or null if none has arrived since
     * the last clear.
     */
    public String browserURLString(){
        return browser_url_str;
    }
    public void clearBrowserURLString(){
        browser_url_str = null;
    }
    public void PostURL(final String _url, final byte[] _postData )
    {
        final Activity activity=UnityPlayer.currentActivity;
        activity.runOnUiThread( new Runnable (){
            public void run() {
                // postUrl sends the bytes as a form-encoded POST body, so the caller must already
                // have encoded them.
                m_webView.postUrl( _url , _postData );
            }
        });
    }

    public void EvaluateJS(final String js)
    {
        Activity activity=UnityPlayer.currentActivity;
        activity.runOnUiThread( new Runnable (){
            public void run() {
                // The script runs in the current page once the posted task runs, and no result
                // comes back to the caller.
                m_webView.loadUrl( "javascript:" + js );
            }
        });
    }
    public void SetMargins(final int left, final int top, final int right, final int bottom)
    {
        // The params are built on the calling thread and applied on the UI thread. Margins are in
        // pixels and shrink the view inside the full-size layout, so SetMargins(0, 100, 0, 0)
        // leaves a 100 px band at the top.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY);
        layoutParams.setMargins(left, top, right, bottom );
        Activity activity=UnityPlayer.currentActivity;
        activity.runOnUiThread( new Runnable (){
            public void run() {
                m_webView.setLayoutParams( layoutParams );
            }
        });
    }

    public void SetVisibility(final boolean visibility)
    {
        Activity activity=UnityPlayer.currentActivity;
        activity.runOnUiThread( new Runnable (){
            public void run() {
                if( visibility ) {
                    m_webView.setVisibility( View.VISIBLE );
                    // webviewにfocusを移動しないとキーボード周りの挙動がおかしくなる
                    layout.requestFocus();
                    m_webView.requestFocus();
                } else {
                    // GONE, unlike INVISIBLE, leaves the hidden view taking no space in the layout
                    // and getting no touches.
                    m_webView.setVisibility( View.GONE );
                }
            }
        });
    }

    /**
     * Does nothing when there is no WebView or no page to go back to. GoForwardPage works the same
     * way for forward history.
     */
    public void GoBackPage()
    {
        Activity activity=UnityPlayer.currentActivity;
        activity.runOnUiThread( new Runnable (){
            public void run() {
                if(m_webView!=null){
                    if (m_webView.canGoBack()) {
                        m_webView.goBack();
                    }
                }
            }
        });
    }

    public void GoForwardPage()
    {
        Activity activity=UnityPlayer.currentActivity;
        activity.runOnUiThread( new Runnable (){
            public void run() {
                if(m_webView!=null){
                    if (m_webView.canGoForward()) {
                       m_webView.goForward();
                    }
                }
            }
        });
    }

    public void ReloadPage() {
        Activity activity=UnityPlayer.currentActivity;
        activity.runOnUiThread( new Runnable (){
            public void run() {
                if(m_webView!=null){
                    m_webView.reload();
                }
            }
        });
    }

    /**
     * Reads history on the calling thread. CanGoBackPage calls it from the UI thread.
     */
    public boolean CanGoBackPageInternal(){
        if(m_webView !=null){
            return m_webView.canGoBack();
        }
        return false;
    }

    public boolean CanGoForwardPageInternal(){
        if(m_webView !=null){
            return m_webView.canGoForward();
        }
        return false;
    }

    /**
     * The answer arrives later as a SetGoBackPageState message with "true" or "false", sent from
     * the UI thread. The returned value is always false, so callers must wait for the message.
     */
    public boolean CanGoBackPage() {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (CanGoBackPageInternal()) {
                    UnityPlayer.UnitySendMessage("WebViewObject", "SetGoBackPageState", "true");
                } else {
                    UnityPlayer.UnitySendMessage("WebViewObject", "SetGoBackPageState", "false");
                }
            }
        });
        return false;
    }

    /**
     * Follows the same pattern as CanGoBackPage, with the answer sent in SetGoForwardPageState.
     */
    public boolean CanGoForwardPage() {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (CanGoForwardPageInternal()) {
                    UnityPlayer.UnitySendMessage("WebViewObject", "SetGoForwardPageState", "true");
                } else {
                    UnityPlayer.UnitySendMessage("WebViewObject", "SetGoForwardPageState", "false");
                }
            }
        });
        return false;
    }


}
