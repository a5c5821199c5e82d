// Stand-in for the missing Mobclix SDK class TargetingInfo: the publisher's targeting values.
package com.mobclix.android.sdk;

import java.util.HashMap;

/**
 * Demographic targeting by code ("dbd" birth date, "dg" gender, ...); null when none is set.
 */
final class TargetingInfo {
	static HashMap targets;
}
