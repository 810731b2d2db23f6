/*
 * WebView subclass that exposes only the two-argument constructor used by layout inflation.
 */
package com.nordetia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 布局里使用的WebView
 */
public class WebViewEx extends WebView
{
    public WebViewEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
