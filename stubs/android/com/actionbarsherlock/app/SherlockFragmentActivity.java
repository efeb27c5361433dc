/*
 * Stand-in for ActionBarSherlock's SherlockFragmentActivity (the library's resources clash with
 * appcompat's under aapt). It hands the framework's options menu calls on to the overloads that
 * take this library's Menu and MenuItem, as the library does.
 */
package com.actionbarsherlock.app;

import androidx.fragment.app.FragmentActivity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class SherlockFragmentActivity extends FragmentActivity {

	public MenuInflater getSupportMenuInflater() {
		return new MenuInflater(getMenuInflater());
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return onCreateOptionsMenu(new Menu(menu));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu.menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		return onPrepareOptionsMenu(new Menu(menu));
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu.menu);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(new MenuItem(item));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item.item);
	}

	public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
		setProgressBarIndeterminateVisibility(visible);
	}
}
