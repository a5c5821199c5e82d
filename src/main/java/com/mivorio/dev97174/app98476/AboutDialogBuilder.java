/*
 * Builds the About dialog. It reads the installed package's versionName and inflates the about
 * layout under the AboutDialog style. It then fills the version, developer and blurb views from
 * HTML string resources, attaches one MivorioLinkListener to both the logo and the banner, and
 * returns the created but unshown AlertDialog. Each view lookup is null-checked, so a layout that
 * lacks any of these views still builds.
 */
package com.mivorio.dev97174.app98476;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogBuilder {
	
    /**
     * Throws NameNotFoundException if the package lookup fails, so the caller must catch it and
     * then show the returned dialog itself.
     */
    static AlertDialog buildAboutDialog(Context context) throws PackageManager.NameNotFoundException {
    	// Only versionName is read from the result.
    	PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
 		String title =  String.format("About %s" , context.getString(R.string.app_name));

		// The same themed wrapper inflates the layout and feeds the Builder below, so the content
		// and the dialog frame share one style.
		ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.AboutDialog);		
		View dialog = View.inflate(wrapper, R.layout.about_dialog, null);

        TextView textView = (TextView) dialog.findViewById(R.id.app_version);
        if(textView != null)
            textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, pi.versionName)));
        
        textView = (TextView) dialog.findViewById(R.id.app_developer);
        if(textView != null)
        {
            // LinkMovementMethod makes anchor links inside the HTML text respond to taps; without
            // it they render but do nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by_as_link)));
            textView.setVisibility(View.VISIBLE);
        }
        
        View.OnClickListener mivorioListener = new MivorioLinkListener(context);
        
        View separator = dialog.findViewById(R.id.about_separator);
        if(separator != null)
        {
        	// The separator is hidden whenever the layout has one.
        	separator.setVisibility(View.GONE);
        }
        textView = (TextView) dialog.findViewById(R.id.about_mivorio);
        if(textView != null)
        {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb)));
        }

    	View mivorioImage = dialog.findViewById(R.id.mivorio_logo);
    	if(mivorioImage != null)
    	{
    		mivorioImage.setOnClickListener(mivorioListener);
    	}

		mivorioImage = dialog.findViewById(R.id.mivorio_banner);
    	if(mivorioImage != null)
    	{
    		mivorioImage.setOnClickListener(mivorioListener);
    	}
    	
    	return new AlertDialog.Builder(wrapper)
    							.setTitle(title).setView(dialog)
    							.setPositiveButton(android.R.string.ok, null)
    							.setIcon(R.drawable.ic_launcher_icon)
    							.create();
    }
    
}
