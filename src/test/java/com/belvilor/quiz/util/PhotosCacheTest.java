/*
 * Checks that the PhotosCache singleton reports index 0 when no list is cached, and gives null for
 * an index before the start of its list.
 */
package com.belvilor.quiz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvilor.picasa.PicasaPhoto;

import org.junit.Test;

import java.util.Arrays;

public class PhotosCacheTest {

	@Test
	public void noPhotoBeforeAListIsCachedOrOneIsSelected() {
		PhotosCache cache = PhotosCache.getInstance();
		cache.setPhotosList(null);
		cache.setCurrentIndex(0);
		assertEquals(0, cache.getCurrentIndex());

		cache.setPhotosList(Arrays.asList(new PicasaPhoto()));
		assertNull(cache.getPhotoObj(-1));
	}
}
