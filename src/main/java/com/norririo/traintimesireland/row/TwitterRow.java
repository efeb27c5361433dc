/*
 * Supplies one list row that shows a tweet, reusing a recycled view when one is passed in. getView
 * inflates the layout and caches its child views in a holder stored as the view's tag, then binds
 * the avatar, username, date and message and turns the tweet's two link strings into clickable
 * links inside the message.
 */
package com.norririo.traintimesireland.row;

import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norririo.traintimesireland.R;
import com.norririo.traintimesireland.model.Tweet;

import java.util.regex.Pattern;

public class TwitterRow implements Row {
	private final Tweet tweet;
	private final LayoutInflater inflater;

	public TwitterRow(LayoutInflater inflater, Tweet tweet) {
		this.tweet = tweet;
		this.inflater = inflater;
	}

	@Override
	public View getView(View convertView) {
		View v = convertView;
		ViewHolder holder;

		// A passed-in view must have been made here, since its tag is cast to ViewHolder.
		if (v == null) {
			v = inflater.inflate(R.layout.twitter_row, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Bound on every call, so a recycled view shows this tweet's avatar.
		holder.ivAvatar.setImageBitmap(tweet.getProfileImage());
		holder.tvUsername.setText(tweet.getUsername());
		holder.tvDate.setText(tweet.getDate());
		holder.tvMessage.setText(tweet.getMessage());

		// Both link strings must be non-null; an empty string skips linking.
		if (!tweet.getMediaUrl().equals("")) {
			// Quoting makes characters such as dots and question marks in the URL match literally.
			Pattern mediaPattern = Pattern.compile(Pattern.quote(tweet.getMediaUrl()));
			Linkify.addLinks(holder.tvMessage, mediaPattern, "http://");
		}

		if (!tweet.getUrlsUrl().equals("")) {
			Pattern urlsPattern = Pattern.compile(Pattern.quote(tweet.getUrlsUrl()));
			Linkify.addLinks(holder.tvMessage, urlsPattern, "http://");
		}

		return v;
	}

	@Override
	public int getViewType() {
		return RowType.TWITTER_ROW.ordinal();
	}

	@Override
	public Object getItem() {
		return tweet;
	}

	private class ViewHolder {
		ImageView ivAvatar;
		TextView tvUsername;
		TextView tvDate;
		TextView tvMessage;

		public ViewHolder(View base) {
			ivAvatar = (ImageView) base.findViewById(R.id.ivAvatar);
			tvUsername = (TextView) base.findViewById(R.id.tvUsername);
			tvDate = (TextView) base.findViewById(R.id.tvDate);
			tvMessage = (TextView) base.findViewById(R.id.tvMessage);
		}
	}
}
