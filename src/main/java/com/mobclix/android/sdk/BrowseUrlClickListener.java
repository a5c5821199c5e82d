/*
 * On click, parses the stored link into a Uri and starts an ACTION_VIEW intent from the given
 * context, so the system picks an app to open it.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BrowseUrlClickListener implements View.OnClickListener {
	
	private Context context = null;
	
	private String url = null;
	
	final VideoAdContainer container;
	
	public BrowseUrlClickListener(VideoAdContainer videoContainer, Context ctx, String link) {
		container = videoContainer;
		context = ctx;
		url = link;
	}

	public final void onClick(View v) {
		Uri uri = Uri.parse(url);
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);		    
	    context.startActivity(intent);
	}
}
