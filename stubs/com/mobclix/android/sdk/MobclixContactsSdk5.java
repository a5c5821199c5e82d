// Stand-in for the missing Mobclix SDK class MobclixContactsSdk5: the ContactsContract (API 5+) ContactsSdk.
package com.mobclix.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class MobclixContactsSdk5 extends ContactsSdk {

	public final Intent getPickContactIntent() {
		return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	}

	public final Intent getAddContactIntent() {
		return new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
	}

	/**
	 * {"contacts":[{"name":..,"phones":[..],"emails":[..]}, ..]}, one entry a contact, read
	 * from the name, phone and e-mail data rows. No context, no permission or no contacts
	 * gives an empty "contacts" array.
	 */
	public final JSONObject getContactsAsJson() {
		JSONObject result = new JSONObject();
		Map<Long, JSONObject> contacts = new LinkedHashMap<Long, JSONObject>();
		Context context = Mobclix.getInstance().context;
		Cursor c = null;
		try {
			if (context != null) {
				c = context.getContentResolver().query(Data.CONTENT_URI,
						new String[] {Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1},
						Data.MIMETYPE + " IN (?,?,?)",
						new String[] {StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE},
						Data.CONTACT_ID);
			}
			while (c != null && c.moveToNext()) {
				JSONObject contact = contacts.get(c.getLong(0));
				if (contact == null) {
					contact = new JSONObject();
					contact.put("name", c.isNull(1) ? "" : c.getString(1));
					contact.put("phones", new JSONArray());
					contact.put("emails", new JSONArray());
					contacts.put(c.getLong(0), contact);
				}
				// The name row only makes the contact appear; phone and e-mail rows add their value.
				if (Phone.CONTENT_ITEM_TYPE.equals(c.getString(2)) && !c.isNull(3)) {
					contact.getJSONArray("phones").put(c.getString(3));
				} else if (Email.CONTENT_ITEM_TYPE.equals(c.getString(2)) && !c.isNull(3)) {
					contact.getJSONArray("emails").put(c.getString(3));
				}
			}
		} catch (Exception e) {
			// No READ_CONTACTS permission or no provider: what was read so far.
		} finally {
			if (c != null) c.close();
		}
		try {
			result.put("contacts", new JSONArray(contacts.values()));
		} catch (Exception e) {}
		return result;
	}
}
