/*
 * Compares two allocation entries by parsing their "priority" strings as ints, so lower numbers
 * sort first. For example, "2" sorts before "10", unlike text order.
 */
package com.mobclix.android.sdk;

import java.util.Comparator;
import java.util.HashMap;

final class PriorityComparator implements Comparator {

	final AllocationManager owner;
	PriorityComparator(AllocationManager owner) {
		this.owner = owner;
	}
	
	public final int compare(Object s1, Object s2) {
		HashMap hm1 = (HashMap) s1;
		HashMap hm2 = (HashMap) s2;
		int i1 = Integer.parseInt((String) hm1.get("priority"));
		int i2 = Integer.parseInt((String) hm2.get("priority"));
		if(i1<i2) return -1;
		if(i1==i2) return 0;
		return 1;
	}
}
