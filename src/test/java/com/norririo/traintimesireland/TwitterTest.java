/*
 * Tests the Twitter page, at ViewPager index 2 of the launcher, fed with tweet lines through the
 * StandIns rule. twitterPage opens the activity and moves to that page, ids reads each row's Tweet
 * id so order can be compared, and pullDown calls the SwipeRefreshLayout listener once no load is
 * running. The tests cover filtering and order, the avatar, retweet text and links, loading older
 * tweets, refreshing, and failures of the token and timeline calls. Native graphics mode lets the
 * avatar's pixels be drawn and read.
 */
package com.norririo.traintimesireland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import stub.server.Stubs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwitterTest {
	/**
	 * Fields are split on " | ". Tweet 4 names a user in the fifth field and is left out as a
	 * reply. Tweet 3 names tweet 2 in the sixth field and is shown with tweet 2's author and text.
	 * Tweet 2 does not appear as a row of its own.
	 */
	private static final String[] TWEETS = {
			"1 | 2026-12-16 07:05 | irishrail | Irish Rail | - | - | DART services are on time.",
			"2 | 2026-12-16 08:12 | dublinbus | Dublin Bus | - | - | Route 31 serves Howth &amp; Sutton: https://example.ie/31",
			"3 | 2026-12-16 08:30 | irishrail | Irish Rail | - | 2 | RT @dublinbus: Route 31 serves Howth &amp; Sutton",
			"4 | 2026-12-16 09:00 | irishrail | Irish Rail | commuter1 | - | @commuter1 Thanks, passed on.",
			"5 | 2026-12-16 10:45 | irishrail | Irish Rail | - | - | Delays of 10 minutes on the Northern line."};
	/** The colour of the placeholder image, ic_launcher. */
	private static final int PLACEHOLDER = Color.rgb(0, 89, 79);
	@Rule
	public final StandIns standIns = new StandIns();
	/**
	 * Set by twitterPage and read by pullDown and the assertions; each call replaces it with a new
	 * activity.
	 */
	private TrainTimesIreland activity;


	private ListView twitterPage() {
		Host.grantLocation();
		activity = Robolectric.buildActivity(TrainTimesIreland.class).setup().get();
		Host.waitFor(() -> activity.findViewById(R.id.pager) != null);
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
		Host.waitFor(() -> activity.findViewById(R.id.lvTwitter) != null);
		return activity.findViewById(R.id.lvTwitter);
	}

	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			ids.add(((Twitter.Tweet) list.getItemAtPosition(i)).id);
		}
		return ids;
	}

	private static String[] many(int count) {
		String[] tweets = new String[count];
		for (int i = 1; i <= count; i++) {
			// i % 24 keeps the hour valid: ids 24 and 25 get hours 00 and 01.
			tweets[i - 1] = String.format("%d | 2026-12-16 %02d:00 | irishrail | Irish Rail | - | - | Tweet %d", i, i % 24, i);
		}
		return tweets;
	}

	@Test
	public void tweetsShowNewestFirstWithoutRepliesAndRetweetsShowTheOriginal() throws IOException {
		standIns.tweets(TWEETS);
		ListView list = twitterPage();
		Host.waitFor(() -> list.getCount() == 3);
		assertEquals(List.of("5", "3", "1"), ids(list));
		// The refresh spinner is off once the first load ends.
		assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());

		// The avatar: the stand-in's image replaces the placeholder once the row is drawn.
		ImageView avatar = list.getAdapter().getView(0, null, list).findViewById(R.id.ivImage);
		Bitmap frame = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		// Each poll redraws the avatar into the 48x48 frame. The wait ends once the centre pixel
		// is opaque and differs from PLACEHOLDER, meaning the loaded image has replaced the
		// placeholder.
		Host.waitFor(() -> {
			avatar.getDrawable().setBounds(0, 0, 48, 48);
			avatar.getDrawable().draw(new Canvas(frame));
			return Color.alpha(frame.getPixel(24, 24)) == 255 && frame.getPixel(24, 24) != PLACEHOLDER;
		});

		View retweet = list.getAdapter().getView(1, null, list);
		assertEquals("Dublin Bus", LiveTrainTimesTest.text(retweet, R.id.tvUsername));
		// The row shows the original tweet 2's author and time, not those of retweet 3.
		assertEquals("Dec 16 08:12", LiveTrainTimesTest.text(retweet, R.id.tvDate));
		TextView message = retweet.findViewById(R.id.tvMessage);
		// The &amp; in the tweet text is shown as &.
		assertEquals("Route 31 serves Howth & Sutton: https://example.ie/31", message.getText().toString());
		URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
		// The address in the text becomes a URLSpan, so it is clickable.
		assertEquals("https://example.ie/31", links[0].getURL());

		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The click opens tweet 3 under the retweeting account, not the original tweet 2.
		assertEquals("http://twitter.com/irishrail/status/3", open.getDataString());
	}

	@Test
	public void nearingTheEndLoadsOlderTweetsWithoutRepeatingTheLast() throws IOException {
		standIns.tweets(many(25));
		ListView list = twitterPage();
		// The first load gives 20 rows.
		Host.waitFor(() -> list.getCount() == 20);
		// Building the last row is what requests the next, older page.
		list.getAdapter().getView(19, null, list);
		Host.waitFor(() -> list.getCount() == 25);
		// After the 25th row appears, this gives any further request time to finish, so an extra
		// copy of tweet 6, the last of page one, would show up in the comparison.
		Host.settle(200);

		List<String> expected = new ArrayList<>();
		for (int i = 25; i >= 1; i--) {
			expected.add(String.valueOf(i));
		}
		assertEquals(expected, ids(list));
	}

	/** Pulls the list down once the page has no load in flight (a pull during one is ignored). */
	private void pullDown() {
		for (androidx.fragment.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
			if (page instanceof Twitter) {
				// A pull while loading is not done would be ignored, so the helper waits on that
				// state first.
				Host.waitFor(() -> ((Twitter) page).loading.isDone());
			}
		}
		SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
		// SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
		// does what a completed swipe would, without the gesture.
		SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
		refresh.onRefresh();
	}

	@Test
	public void pullingDownRefreshesFromTheNewest() throws IOException {
		Path tweets = StandIns.file(TWEETS);
		// The tweets file path is kept so the test can rewrite it while the page is open.
		standIns.start(Stubs.SAMPLE_TRAINS, tweets, StandIns.CLOCK);
		ListView list = twitterPage();
		Host.waitFor(() -> list.getCount() == 3);

		List<String> newer = new ArrayList<>(List.of(TWEETS));
		newer.add("6 | 2026-12-16 11:00 | irishrail | Irish Rail | - | - | Back to normal.");
		Files.write(tweets, newer);
		pullDown();
		Host.waitFor(() -> list.getCount() == 4);
		// Tweet 6 comes first and the earlier three are kept, so the refresh started from the
		// newest tweet.
		assertEquals(List.of("6", "5", "3", "1"), ids(list));
	}

	@Test
	public void failingTokenOrTimelineCallsSayTheTweetsDidNotLoad() throws IOException {
		// No tweets are given to the StandIns rule, so the first load fails with this toast.
		twitterPage();
		Host.waitFor(() -> "Error loading tweets".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		standIns.tweets(TWEETS);
		ListView list = twitterPage();
		Host.waitFor(() -> list.getCount() == 3);
		standIns.stop();
		// A new server has not issued the page's token: the timeline call is refused.
		standIns.tweets(TWEETS);
		pullDown();
		Host.waitFor(() -> "Error loading tweets".equals(ShadowToast.getTextOfLatestToast()));
		// The failed refresh leaves the three loaded rows in place.
		assertEquals(3, list.getCount());

		// Refused credentials: the token call answers an error body.
		ShadowToast.reset();
		// The token call on port 443 answers 403 with an error body, so the page never reaches the
		// timeline call.
		standIns.answer(443, "/oauth2/token", 403, "{\"errors\":[{\"code\":99,\"message\":\"Unable to verify your credentials\"}]}");
		twitterPage();
		Host.waitFor(() -> "Error loading tweets".equals(ShadowToast.getTextOfLatestToast()));
	}
}
