/*
 * Click listener that passes the URL fixed at construction to About7305.openLink each time its
 * view is clicked.
 */
package com.mivorio.dev97174.app98476;

import android.view.View;

final class AboutLinkClickTwo implements View.OnClickListener {
    final String url;
    final About7305 about;
    
    AboutLinkClickTwo(About7305 about7305, String s) {
        about = about7305;
    	url = s;
    }

    @Override
    public final void onClick(View view) {
        about.openLink(url);
    }

}
