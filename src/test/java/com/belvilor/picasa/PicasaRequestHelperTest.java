/*
 * Drives the Picasa request helper against the local feed and records every listener callback as a
 * short string, so each test can compare the whole ordered sequence. The tests cover paging
 * through album and photo feeds until an empty page or the total is reached. They also cover a
 * failing feed address, which is either passed on as an error or retried after the address is
 * restored, and a stop that must cut off later pages. While waiting, awaitEvents keeps the main
 * looper running so that posted callbacks are delivered.
 */
package com.belvilor.picasa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belvilor.quiz.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicasaRequestHelperTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/** What the client listener got, in order. */
	private final List<String> mEvents = new ArrayList<>();

	/**
	 * Each callback becomes a line such as "photos 2 of 6001", so one assertion checks counts,
	 * album id and order together.
	 */
	private final IPicasaListener mListener = new IPicasaListener() {
		@Override
		public void onRecvdUserAlbumList(List<PicasaAlbum> albumList) {
			mEvents.add("albums " + albumList.size());
		}

		@Override
		public void onRecvdAlbumPhotosList(List<PicasaPhoto> photosList, String albumId) {
			mEvents.add("photos " + photosList.size() + " of " + albumId);
		}

		@Override
		public void onResponseEmpty() {
			mEvents.add("empty");
		}

		@Override
		public void onError() {
			mEvents.add("error");
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * Waits until at least as many events as expected have arrived, then keeps the looper and real
	 * time running for about 300 ms more, so a late extra callback shows up as a failed comparison
	 * instead of going unseen.
	 */
	private void awaitEvents(String... expected) throws InterruptedException {
		TestSupport.waitUntil(() -> mEvents.size() >= expected.length);
		// Nothing more may follow.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList(expected), mEvents);
	}

	@Test
	public void pagesFollowUntilAnEmptyPageOrTheTotal() throws Exception {
		// With pages of two, the three photos of album 6001 arrive as 2 then 1, and the following
		// empty page ends paging with the empty callback.
		new PicasaRequestHelper(mContext, 100, 2, 1, 0, mListener).getPhotosOfAlbumAysnc(TestSupport.USER_ID, "6001", -1);
		awaitEvents("photos 2 of 6001", "photos 1 of 6001", "empty");

		mEvents.clear();
		// A start index below 1 is raised to 1; the total 3 stops paging after indexes 1 and 2.
		new PicasaRequestHelper(mContext, 3, 1, 0, 0, mListener).getUserAlbums(TestSupport.USER_ID, -1);
		awaitEvents("albums 1", "albums 1");
	}

	@Test
	public void anErrorIsRetriedBeforeItIsPassedOn() throws Exception {
		// The configured address is kept so it can be restored; port 1 on loopback is expected to
		// refuse connections, so every fetch fails.
		String feed = System.getProperty("picasa.feed.url");
		System.setProperty("picasa.feed.url", "http://127.0.0.1:1/data/feed/api/user/");
		new PicasaRequestHelper(mContext, 100, 25, 1, 0, mListener).getUserAlbums(TestSupport.USER_ID, -1);
		awaitEvents("error");

		mEvents.clear();
		// Only the last constructor number differs from the case above, and with it the test
		// expects the failure to be tried again instead of reported.
		new PicasaRequestHelper(mContext, 100, 25, 1, 1, mListener).getUserAlbums(TestSupport.USER_ID, -1);
		// The failure waits in the main looper; the retry then finds the feed back.
		Thread.sleep(1000);
		System.setProperty("picasa.feed.url", feed);
		// The retry reads the whole album list from the restored feed: four albums on one page,
		// then an empty page.
		awaitEvents("albums 4", "empty");
	}

	@Test
	public void aStoppedFetchSendsNothingMore() throws Exception {
		PicasaRequestHelper helper = new PicasaRequestHelper(mContext, 100, 1, 1, 0, mListener);
		helper.getUserAlbums(TestSupport.USER_ID, -1);
		TestSupport.waitUntil(() -> !mEvents.isEmpty());
		// Stopping after the first one-album page means the second album must never reach the
		// listener, which awaitEvents then confirms.
		helper.stopFetchingEntries();
		awaitEvents("albums 1");
	}
}
