// Replacement for xUtils 2's BitmapLoadFrom in this project's stubs/.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
