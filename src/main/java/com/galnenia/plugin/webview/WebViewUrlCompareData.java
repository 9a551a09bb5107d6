/*
 * Holds one URL pattern and match type, used to decide which WebView navigations are intercepted.
 * Compare tests a URL against the pattern by type: 1 exact, 2 prefix, 3 suffix, 4 regular
 * expression. Equal identifies an entry for removal by its pattern text and type.
 */
package com.galnenia.plugin.webview;

class WebViewUrlCompareData
{

    private String m_compareURL = "";
    private int m_compareType = 0;

    WebViewUrlCompareData(String compareURL, int compareType)
    {
        m_compareURL = compareURL;
        m_compareType = compareType;
    }

    boolean Compare(String url) {
        boolean isHit = false;
        // A null URL, or any type other than 1 to 4, never matches.
        if (url != null)
        {
            switch(m_compareType)
            {
                case 1: // 一致
                    if (url.equals(m_compareURL) == true)
                    {
                        isHit = true;
                    }
                    break;

                case 2: // 前方一致
                    if (url.startsWith(m_compareURL) == true)
                    {
                        isHit = true;
                    }
                    break;

                case 3: // 後方一致
                    if (url.endsWith(m_compareURL) == true)
                    {
                        isHit = true;
                    }
                    break;

                case 4: // 正規表現
                    if (url.matches(m_compareURL) == true)
                    {
                        isHit = true;
                    }
                    break;
            }
        }
        return isHit;
    }

    boolean Equal(String compareURL, int compareType)
    {
            // Compares the stored pattern text, not how it would match, so "abc" with type 2 and
            // "abc" with type 3 are different entries.
            return (m_compareURL.equals(compareURL) == true && m_compareType == compareType);
    }
}
