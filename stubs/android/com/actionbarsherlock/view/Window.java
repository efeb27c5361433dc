/* Stand-in for ActionBarSherlock's Window: the window feature ids, which are the framework's. */
package com.actionbarsherlock.view;

public final class Window {
	public static final int FEATURE_INDETERMINATE_PROGRESS = android.view.Window.FEATURE_INDETERMINATE_PROGRESS;

	private Window() {
	}
}
