/*
 * Static holders for a display size and an initialized flag. When the class loads, it parses the
 * platform SDK level string.
 */
package com.zaltero.sdk;

import android.graphics.Point;
import android.os.Build;

class VersionInfo {
	protected static boolean initialized = false;
	protected static Point displaySize;
	
	static {
		Integer.parseInt(Build.VERSION.SDK);
	}
}
