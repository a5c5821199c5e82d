package com.mivorio.dev97174.app98476;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CustomWebPageFourClient extends WebViewClient {
    /**
     * Set to the handled URL once a branch of shouldOverrideUrlLoading completes; nothing in this
     * class reads it.
     */
    String lastUrl = "";
    final Custompage38011 page;
    
    CustomWebPageFourClient(Custompage38011 customwebpagefour) {
        page = customwebpagefour;
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(page.loadIndicator != null) {
    		page.loadIndicator.setLoaded(false);
    	}
    	page.onLoadStarted();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
    	page.onLoadFinished();
		// CookieSyncManager.getInstance() throws IllegalStateException unless createInstance ran
		// earlier, so that must be set up before any load finishes.
		CookieSyncManager.getInstance().sync();
    	if(page.loadIndicator != null) {
    		page.loadIndicator.setLoaded(true);
    	}
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
    }
    
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
    
	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }
    
    /**
     * Returning true stops the WebView from loading the URL by itself, so each branch either
     * launches an intent or calls view.loadUrl. For example, tapping tel:123 opens the dialer with
     * 123 filled in and places no call.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
        	try {
	        	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
	        	page.startActivity(intent);
	    		lastUrl = url;
        	} catch (Exception ex) {
        		view.loadUrl(url);
                lastUrl = url;
        	}
        } else if (url.startsWith("mailto:")) {
        	try {
	        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	page.startActivity(intent);
	    		lastUrl = url;
        	} catch (Exception ex) {
        		view.loadUrl(url);
                lastUrl = url;
        	}
        } else if (url.startsWith("geo:")) {
        	try {
	        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	page.startActivity(intent);
	    		lastUrl = url;
        	} catch (Exception ex) {
        		view.loadUrl(url);
                lastUrl = url;
        	}
        } else if (url.startsWith("market://")) {
        	try {
	        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	page.startActivity(intent);
	    		lastUrl = url;
        	} catch (Exception ex) {
        		view.loadUrl(url);
                lastUrl = url;
        	}
        } else {
        	if (page.openLinksExternally) {
	        	try {
		        	// Asset URLs stay in the WebView even when links open externally.
		        	if (URLUtil.isAssetUrl(url)) {
		        		view.loadUrl(url);
	                    lastUrl = url;
		        	} else {
		        		try {
		            		ExternalLinkOpener.openUrl(view.getContext(), url);
		            		lastUrl = url;
		            	} catch (ActivityNotFoundException ex) {
		            		view.loadUrl(url);
		                    lastUrl = url;
		            	}
		        	}
	        	} catch (Exception ex) {
	        		view.loadUrl(url);
	        		lastUrl = url;
	        	}
        	} else {
        		view.loadUrl(url);
                lastUrl = url;
        	}
        }
        return true;
    }
}
