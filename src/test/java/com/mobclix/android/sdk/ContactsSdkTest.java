/*
 * Checks which contacts helper ContactsSdk picks on this platform, its pick and add intents, and
 * how it turns rows of the contacts Data table into JSON. A provider registered under the contacts
 * authority answers every query with the rows the test puts in the shared list, so each case
 * controls exactly what the helper reads.
 */
package com.mobclix.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsSdkTest {
	/**
	 * Static because Robolectric creates the provider itself; setUp clears the list before each
	 * test.
	 */
	static final List<Object[]> rows = new ArrayList<Object[]>();

	/** The contacts provider: answers the data query with the rows above. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any query on a table other than Data fails the test.
			assertEquals(Data.CONTENT_URI, uri);
			// The cursor takes the caller's projection, so each row must have one value per
			// projected column, in that order; MatrixCursor.addRow rejects rows of any other
			// length.
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] row : rows) c.addRow(row);
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() {
		rows.clear();
		// The provider is registered under the real contacts authority, so the helper's resolver
		// queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// The helper reads through the SDK's context; without it the helper returns no contacts.
		Mobclix.getInstance().context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void contactsOnSdk35() throws Exception {
		ContactsSdk sdk = ContactsSdk.getInstance();
		assertTrue(sdk instanceof MobclixContactsSdk5);
		assertEquals(Intent.ACTION_PICK, sdk.getPickContactIntent().getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, sdk.getPickContactIntent().getData());
		assertEquals(Intent.ACTION_INSERT, sdk.getAddContactIntent().getAction());
		// With no rows, the contacts array is empty.
		assertEquals("{\"contacts\":[]}", sdk.getContactsAsJson().toString());

		// Ann's four rows share id 1 and become one contact: the name comes from the
		// StructuredName row, the phones follow row order (0101, then 0102) and the single email
		// is kept.
		rows.add(new Object[] {1L, "Ann Lee", StructuredName.CONTENT_ITEM_TYPE, "Ann Lee"});
		rows.add(new Object[] {1L, "Ann Lee", Phone.CONTENT_ITEM_TYPE, "555-0101"});
		rows.add(new Object[] {1L, "Ann Lee", Email.CONTENT_ITEM_TYPE, "ann@example.com"});
		rows.add(new Object[] {1L, "Ann Lee", Phone.CONTENT_ITEM_TYPE, "555-0102"});
		// Bob has only a name row, so his phone and email arrays are empty; contacts keep the
		// order of their first row.
		rows.add(new Object[] {2L, "Bob", StructuredName.CONTENT_ITEM_TYPE, "Bob"});
		JSONObject json = sdk.getContactsAsJson();
		assertEquals("{\"contacts\":["
				+ "{\"name\":\"Ann Lee\",\"phones\":[\"555-0101\",\"555-0102\"],\"emails\":[\"ann@example.com\"]},"
				+ "{\"name\":\"Bob\",\"phones\":[],\"emails\":[]}]}", json.toString());

		// With the context cleared, the result is an empty list, not an error.
		Mobclix.getInstance().context = null;
		assertEquals("{\"contacts\":[]}", sdk.getContactsAsJson().toString());
	}
}
