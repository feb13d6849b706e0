// Stand-in for Crosswalk's XWalkResourceClient: what XWalkView asks about URL loading and
// resources, and tells when a page has loaded.
package org.xwalk.core;

import android.webkit.WebResourceResponse;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return null;
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
