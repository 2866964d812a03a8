/*
 * A TimerTask that fires on the timer thread and posts runSearch to the view's UI queue, so
 * subclasses can touch views.
 */
package at.or.wellarel.gui.common;

import android.view.ViewGroup;

import java.util.TimerTask;

public abstract class SearchTask extends TimerTask {
	private ViewGroup mListView;

	public SearchTask(ViewGroup listView) {
		mListView = listView;
	}

	@Override
	public void run() {
		// post runs the runnable on the thread that owns the view, not on the timer thread.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				runSearch();
			}
		});
	}

	public abstract void runSearch();
}
