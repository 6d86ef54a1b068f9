/*
 * Provides a static send entry point taking a Context, whose body is empty.
 */
package com.sollaro.android.rnews.datamining;

import android.content.Context;

public class PDS {
	
	public static void send(Context context) {
	}
}
