/* Stand-in for ActionBarSherlock's MenuItem: the framework's menu item, wrapped. */
package com.actionbarsherlock.view;

public class MenuItem {
	public final android.view.MenuItem item;

	public MenuItem(android.view.MenuItem item) {
		this.item = item;
	}

	public int getItemId() {
		return item.getItemId();
	}

	public MenuItem setIcon(int iconRes) {
		item.setIcon(iconRes);
		return this;
	}

	public MenuItem setTitle(int title) {
		item.setTitle(title);
		return this;
	}
}
