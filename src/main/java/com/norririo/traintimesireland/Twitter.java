/*
 * Shows a Twitter account's timeline in a pull-to-refresh list inside a fragment, opening a tapped
 * tweet through an ACTION_VIEW intent. onCreateView builds the views and the adapter, then calls
 * getCredentials, which trades the consumer key and secret for an app bearer token. Only once that
 * token is stored does load fetch the timeline, so accessToken must be set before any load
 * request. load is shared by the swipe gesture, which replaces the list, and by the adapter's
 * getView, which pages older tweets. The loading future keeps at most one timeline request in
 * flight.
 */
package com.norririo.traintimesireland;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class Twitter extends Fragment {

    /**
     * The query already asks the API to drop replies; load filters replies again on
     * inReplyToScreenName.
     */
    static final String IrishRailTwitterStreamURL = "https://api.twitter.com/1.1/statuses/user_timeline.json?include_entities=true&include_rts=true&screen_name=irishrail&exclude_replies=true";
    static final String TwitterTokenURL = "https://api.twitter.com/oauth2/token";
    static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

    private SwipeRefreshLayout swipeView;
    private FragmentActivity activity;
    private LinearLayout rootLayout;
    List<Tweet> tweets;
    ArrayAdapter<Tweet> tweetAdapter;
    ListView listView;
    String accessToken;
    Future<List<Tweet>> loading;

    Bitmap profileImage = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // With no parent container the fragment supplies no view, and nothing below runs, so no
        // token or tweets are fetched.
        if (container == null) {
            return null;
        }

        activity = super.getActivity();

        rootLayout = (LinearLayout) inflater.inflate(R.layout.twitter, container, false);

        super.onCreate(savedInstanceState);

        // Configures logging on the default Ion instance, so it applies to every request made
        // through that instance, not only these.
        Ion.getDefault(activity).configure().setLogging("traintimesireland", Log.DEBUG);

        swipeView = rootLayout.findViewById(R.id.swipe_container);
        swipeView.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // screen height is used to place the refresh indicator
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int y = size.y;

        // The indicator starts 200 px above the top and settles at a ninth of the screen height,
        // e.g. 1920 / 9 = 213 px on a 1920 px tall display.
        swipeView.setProgressViewOffset(false, -200, y / 9);
        // The spinner shows until the first kept tweet arrives or a request fails.
        swipeView.setRefreshing(true);

        swipeView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        load(true);
                    }
                }
        );


        // Resource id 0 is never inflated because getView is overridden; rows come only from the
        // Tweet items added in load.
        tweetAdapter = new ArrayAdapter<Tweet>(activity, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.tweet, null);

                }

                // load the next page when nearing the end of the list
                if (position >= getCount() - 3) {
                    // Called on every bind of one of the last three rows, e.g. positions 17 to 19
                    // of 20; the in-flight guard in load collapses these into one page request.
                    load(false);
                }

                Tweet tweet = getItem(position);
                // A retweet is drawn with the original author, date and text, while a tap still
                // uses the outer item's user and id.
                tweet = tweet.retweetedStatus != null ? tweet.retweetedStatus : tweet;
                ImageView ivImage = convertView.findViewById(R.id.ivImage);
                Ion.with(ivImage)
                        .placeholder(R.drawable.ic_launcher)
                        .load(tweet.user.imageUrl);

                // created_at is split on spaces; tokens 1 and 2 and the hour and minute of token 3
                // form "month day HH:MM", so the weekday, seconds, offset and year are dropped and
                // no time zone shift is applied.
                String[] arrayDate = tweet.date.split(" ");
                String[] time = arrayDate[3].split(":");
                String date = arrayDate[1] + " " + arrayDate[2] + " " + time[0] + ":" + time[1];
                ((TextView) convertView.findViewById(R.id.tvUsername)).setText(tweet.user.userName);
                ((TextView) convertView.findViewById(R.id.tvDate)).setText(date);

                TextView textView = (TextView) convertView.findViewById(R.id.tvMessage);
                // Tweet text arrives HTML-escaped, so entities such as &amp; are turned back into
                // plain characters before display.
                textView.setText(StringEscapeUtils.unescapeHtml4(tweet.text));
                Linkify.addLinks(textView, Linkify.ALL);
                // Linkify installs a link movement method; clearing it leaves links styled but
                // lets a tap on the message reach the row's click listener.
                textView.setMovementMethod(null);

                return convertView;
            }
        };

        listView = rootLayout.findViewById(R.id.lvTwitter);
        listView.setAdapter(tweetAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tweet tweet = (Tweet) parent.getItemAtPosition(position);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Builds the status page address from the screen name and the string id, e.g.
                // twitter.com/name/status/123.
                intent.setData(Uri.parse("http://twitter.com/" + tweet.user.screenName + "/" + "status/" + tweet.id));

                startActivity(intent);
            }
        });


        // Starts the chain; the first load happens in the token callback, not here.
        getCredentials();

        return rootLayout;
    }


    private void getCredentials() {
        // Client-credentials grant: the key and secret go as HTTP basic auth and the form body
        // asks for grant_type=client_credentials; the JSON reply carries access_token.
        Ion.with(activity).
                load(TwitterTokenURL).
                basicAuthentication(CONSUMER_KEY, CONSUMER_SECRET).
                setBodyParameter("grant_type", "client_credentials")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A refused request answers with an error body that holds no access_token.
                        if (e != null || !result.has("access_token")) {
                            swipeView.setRefreshing(false);
                            showToast("Error loading tweets");
                            return;
                        }
                        accessToken = result.get("access_token").getAsString();
                        // The adapter is still empty here, so load(false) asks for the newest page
                        // without max_id.
                        load(false);
                    }
                });
    }


    private void load(final boolean refresh) {
        // A request still running makes both refresh and paging calls return without doing
        // anything, so a pull during paging is ignored rather than queued.
        if (loading != null && !loading.isDone() && !loading.isCancelled())
            return;

        String url = IrishRailTwitterStreamURL;
        // max_id returns tweets with ids up to and including the given one, so the next page
        // begins with the current last tweet; the check in the callback skips that repeat.
        if (tweetAdapter.getCount() > 0 && refresh == false) {
            Tweet last = tweetAdapter.getItem(tweetAdapter.getCount() - 1);
            url += "&max_id=" + last.id;
        }

        loading = Ion.with(activity)
                .load(url)
                .setHeader("Authorization", "Bearer " + accessToken)
                .as(new TypeToken<List<Tweet>>() {
                })
                .setCallback(new FutureCallback<List<Tweet>>() {
                    @Override
                    public void onCompleted(Exception e, List<Tweet> result) {

                        if (e != null) {
                            swipeView.setRefreshing(false);
                            showToast("Error loading tweets");
                            return;
                        }

                        // The list is cleared only after a successful reply, so a failed refresh
                        // keeps the tweets already shown.
                        if (refresh) {
                            tweetAdapter.clear();
                        }

                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).inReplyToScreenName == null) {
                                listView.setVisibility(View.VISIBLE);
                                swipeView.setRefreshing(false);
                                // Each kept tweet is compared only with the current last item,
                                // which is enough to drop the one overlapping tweet that max_id
                                // paging repeats.
                                if (tweetAdapter.getCount() > 0) {
                                    Tweet last2 = tweetAdapter.getItem(tweetAdapter.getCount() - 1);
                                    if (!last2.id.equals(result.get(i).id))
                                        tweetAdapter.add(result.get(i));

                                } else {
                                    tweetAdapter.add(result.get(i));
                                }
                            }
                        }
                    }
                });
    }


    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Gson fills these fields from the timeline JSON by the serialized names shown. The id is kept
     * as the string id_str, so it is appended to max_id and the status URL unchanged and compared
     * with equals.
     */
    static class Tweet {
        @SerializedName("created_at")
        String date;
        @SerializedName("id_str")
        String id;
        String text;
        @SerializedName("in_reply_to_screen_name")
        String inReplyToScreenName;
        User user;
        /**
         * Holds the original tweet when this one is a retweet, otherwise null; getView draws from
         * it when present.
         */
        @SerializedName("retweeted_status")
        Tweet retweetedStatus;
        Entities entities;

    }


    static class Entities {
        List<Media> media;
        List<Urls> urls;
    }

    static class Urls {
        String url;
    }


    static class Media {
        @SerializedName("media_url")
        String mediaUrl;
        String url;
    }


    static class User {
        @SerializedName("screen_name")
        String screenName;
        @SerializedName("name")
        String userName;
        @SerializedName("profile_image_url")
        String imageUrl;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.twitter_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home starts TrainTimesIreland with CLEAR_TOP, so an existing instance in the task comes
        // forward and activities above it are closed. true is returned for every item, including
        // ones that are not handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(activity.getApplicationContext(), TrainTimesIreland.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
        }

        return true;
    }


}
