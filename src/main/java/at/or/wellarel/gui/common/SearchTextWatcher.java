package at.or.wellarel.gui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Timer;

/**
 * Debounces typing in a search field. Each text change cancels the previous Timer and SearchTask
 * and schedules a new task DELAY milliseconds later. Only a pause in typing therefore reaches
 * runSearchTask, which runs on the UI thread via SearchTask. mSearchText tracks the field's latest
 * text for subclasses to read.
 */
public abstract class SearchTextWatcher {
	/**
	 * Delay in milliseconds. For example, keys typed at 0, 300 and 600 ms lead to one search at
	 * about 1600 ms.
	 */
	private static final int DELAY = 1000;
	private String mSearchText;
	private EditText mSearchField;
	private Context mContext;
	private ViewGroup mListView;
	private Timer mTimer = null;
	private SearchTask mSearchTask = null;

	public SearchTextWatcher(EditText searchField, ListView listView, Context context) {
		mSearchField = searchField;
		mListView = listView;
		mContext = context;
		mSearchText = "";

		// init clears the field before attaching the watcher, so that initial clear schedules no
		// search.
		init();
	}

	public SearchTextWatcher(EditText searchField, RecyclerView listView, Context context) {
		mSearchField = searchField;
		mListView = listView;
		mContext = context;
		mSearchText = "";

		init();
	}

	public String getSearchText() {
		return mSearchText;
	}

	public void setSearchText(String searchText) {
		mSearchText = searchText;

		// Setting the text fires the watcher, which schedules a search for the new text.
		mSearchField.setText(mSearchText);
		// Moves the cursor to the end of the new text.
		mSearchField.setSelection(mSearchField.getText().length());
	}

	private void init() {
		if (mSearchField != null) {
			mSearchField.setText("");
			// Removing first keeps the same watcher from being registered twice on the field.
			mSearchField.removeTextChangedListener(textWatcher);
			mSearchField.addTextChangedListener(textWatcher);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mSearchText = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Start searching only after a specified delay
			if (mTimer != null) {
				// Cancelling the old timer drops its pending search; purge releases the cancelled
				// tasks.
				mTimer.cancel();
				mTimer.purge();
			}

			final Timer timer = new Timer();
			// A fresh Timer is needed because a cancelled Timer cannot schedule again.
			mTimer = timer;
			if (mSearchTask != null)
				mSearchTask.cancel();

			mSearchTask = new SearchTask(mListView) {
				@Override
				public void run() {
					// Each timer runs a single task; cancelling it here lets its thread end.
					timer.cancel();
					super.run();
				}

				@Override
				public void runSearch() {
					runSearchTask();
				}
			};
			// Scheduled once per text change; only the most recent schedule survives to run.
			mTimer.schedule(mSearchTask, DELAY);
		}
	};

	public abstract void runSearchTask();
}
