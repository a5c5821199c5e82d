package com.mivorio.dev97174.app98476;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists its screens above the Mobclix banner; choosing an entry opens that screen.
 */
public final class Launcher extends ListActivity {
	/** The screens, in the order of the entries in R.array.launcher_entries. */
	static final Class[] SCREENS = { Website50614.class, Custompage38007.class, Custompage38008.class,
			Custompage38010.class, Custompage38011.class, About7305.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout also holds the banner view, R.id.banner.
		setContentView(R.layout.launcher);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.launcher_entries)));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// The position indexes SCREENS directly, so R.array.launcher_entries and SCREENS must keep
		// the same length and order. An extra entry would throw ArrayIndexOutOfBoundsException.
		startActivity(new Intent(this, SCREENS[position]));
	}
}
