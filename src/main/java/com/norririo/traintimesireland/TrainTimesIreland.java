package com.norririo.traintimesireland;

import android.Manifest;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The launcher: the station list, the journey search and the tweets, as pages the user swipes
 * between. The pages show once the location permission that the station list needs is granted.
 */
public class TrainTimesIreland extends BaseActivity {

	private static final int LOCATION_PERMISSIONS = 1;

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_times_ireland);
		pager = (ViewPager) findViewById(R.id.pager);

		requestAppPermissions(LOCATION_PERMISSIONS, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@Override
	public void onPermissionsGranted(int requestCode) {
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new StationList();
				case 1:
					return new TimetableSearch();
				default:
					return new Twitter();
				}
			}

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				switch (position) {
				case 0:
					return getString(R.string.title_stations);
				case 1:
					return getString(R.string.title_timetable);
				default:
					return getString(R.string.title_twitter);
				}
			}
		});
	}
}
