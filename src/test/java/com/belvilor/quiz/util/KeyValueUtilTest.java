/*
 * Checks the per-album store that KeyValueUtil hands out for a Robolectric application. The start
 * index defaults to 1 and falls back to 1 when a value below one is stored. An album's flag, start
 * index and score are kept under separate entries.
 */
package com.belvilor.quiz.util;

import static org.junit.Assert.assertEquals;

import com.belvilor.quiz.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueUtilTest {

	private KeyValueUtil mStore;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		mStore = KeyValueUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void startIndexIsOneUnlessAHigherOneIsStored() {
		// With nothing stored for album 6001, the start index is expected to read as 1.
		assertEquals(1, mStore.getStartIndex("6001"));
		mStore.storeStartIndex("6001", 4);
		assertEquals(4, mStore.getStartIndex("6001"));
		// Storing 0 is expected to read back as 1, not 0, because values below one fall back to
		// the default.
		mStore.storeStartIndex("6001", 0);
		assertEquals(1, mStore.getStartIndex("6001"));
	}

	@Test
	public void onlyTheThreeAlbumFlagsAreStoredAndKeptApartFromIndexAndScore() {
		assertEquals(KeyValueUtil.FLAG_NEW_ALBUM, mStore.getAlbumFlag("6001"));
		mStore.flagAlbum(KeyValueUtil.FLAG_ALBUM_COMPLETED, "6001");
		// 7 is none of the three flags, so the test expects it to leave FLAG_ALBUM_COMPLETED in
		// place.
		mStore.flagAlbum(7, "6001");
		mStore.storeStartIndex("6001", 5);
		mStore.setScore("6001", 400);
		assertEquals(KeyValueUtil.FLAG_ALBUM_COMPLETED, mStore.getAlbumFlag("6001"));
		assertEquals(5, mStore.getStartIndex("6001"));
		assertEquals(400, mStore.getScore("6001"));
	}
}
