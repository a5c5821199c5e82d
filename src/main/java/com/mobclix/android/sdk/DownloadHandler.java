/*
 * Handles downloads started inside a MobclixWebView once it has drawn. An unclicked ad with
 * browser state is counted as clicked only if its controller is showable and allowed; otherwise
 * the download is dropped. MP4, 3GP, M4V and QuickTime types are then handed to an external video
 * player, while other types and any exception are ignored.
 */
package com.mobclix.android.sdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class DownloadHandler implements DownloadListener {
	final MobclixWebView webView;
	
	DownloadHandler(final MobclixWebView webView) { this.webView = webView; }
	
	@Override
	public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
		try {
			if(webView.initialized) {
				if(!webView.clicked && webView.state != null){
					if(webView.state.controller.isShowable() && Mobclix.getInstance().isAllowed(webView.state.controller.adId)){
						webView.state.pageFinished = true;
						webView.onClick(webView);
						AdController.lastShownTimes.put(webView.state.controller.adId, System.currentTimeMillis());
					}else {
						return;
					}
				}
				
				// Mime types are compared exactly, so a variant such as 'video/mp4; codecs=x' or
				// upper-case text does not match.
				if(mimetype.equals("video/mp4") ||
					mimetype.equals("video/3gp") ||
					mimetype.equals("video/m4v") ||
					mimetype.equals("video/quicktime")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse(url), "video/*");
					webView.getActivity().startActivity(i);
				}
			}
		}catch(Exception e) {}
	}
}
