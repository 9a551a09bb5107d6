/*
 * The calls the game makes on a web view plug-in. It is set up and torn down by a game object
 * name, loads or posts URLs, places and shows the view, moves through its history, filters loading
 * URLs by a compare string and type, and runs JavaScript.
 */
package com.galnenia.plugin.webview;

/**
 * The web view plug-in as the game calls it.
 */
public interface IWebViewPlugin
{
    void Initialize(String gameObjectName);

    void Uninitialize();

    void LoadURL(String url);

    void PostURL(String url, byte[] postData);

    void SetVisibility(boolean visibility);

    void SetMargins(int left, int top, int right, int bottom);

    void SetRect(int left, int top, int width, int height);

    void SetFullScreen();

    void GoBackPage();

    void GoForwardPage();

    void ReloadPage();

    void AddOnUrlLoadingCallbackURL(String compareURL, int compareType);

    void RemoveOnUrlLoadingCallbackURL(String compareURL, int compareType);

    boolean IsReady();

    void EvaluateJS(String js);
}
