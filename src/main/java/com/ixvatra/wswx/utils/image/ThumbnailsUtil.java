package com.ixvatra.wswx.utils.image;

import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnail URIs of the gallery pictures, by image id, filled while the photo picker reads the
 * media store.
 */
public class ThumbnailsUtil {

	private static final Map<Integer, String> THUMBNAILS = new HashMap<Integer, String>();

	public static synchronized void put(Integer imageId, String uri) {
		THUMBNAILS.put(imageId, uri);
	}

	/** The thumbnail of the image, or null when the media store has none. */
	public static synchronized String get(Integer imageId) {
		return THUMBNAILS.get(imageId);
	}

	public static synchronized void clear() {
		THUMBNAILS.clear();
	}
}
