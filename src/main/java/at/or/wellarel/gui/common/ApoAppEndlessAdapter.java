package at.or.wellarel.gui.common;

import android.content.Context;
import android.widget.ArrayAdapter;

import at.or.wellarel.R;

import com.commonsware.cwac.endless.EndlessAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;

import retrofit2.HttpException;

/**
 * Endless-Adapter to manage an arrayadapter, which is filled from a REST service with paging. The method onUpdate() has to be
 * implemented to provide actions based on whether an error occured (IO exception) or not. The method getList() has to be
 * implemented to load the next page.
 */
@Deprecated
public abstract class ApoAppEndlessAdapter<T> extends EndlessAdapter {
	/**
	 * Page index passed to getList; it only advances when getList returns a non-null list.
	 */
	private int page = 0;
	private int startPage = 0;
	private int pageSize = 30;
	private List<T> mList = new ArrayList<>();

	public ApoAppEndlessAdapter(Context context, ArrayAdapter<T> wrapped) {
		super(context, wrapped, R.layout.cell_endless_adapter, 30);
	}

	public ApoAppEndlessAdapter(Context context, ArrayAdapter<T> wrapped, int startPage, int pageSize) {
		super(context, wrapped, R.layout.cell_endless_adapter);
		this.page = startPage;
		this.startPage = startPage;
		this.pageSize = pageSize;
	}

	@Override
	protected void appendCachedData() {
		@SuppressWarnings("unchecked")
		ArrayAdapter<T> a = (ArrayAdapter<T>) getWrappedAdapter();
		if (mList != null) {
			for (T item : mList)
				a.add(item);
		}
	}

	/**
	 * Remove all items from the adapter and reset variables. If new content is loaded again, the list will be loaded from the beginning.
	 */
	public void clearAdapter() {
		@SuppressWarnings("unchecked")
		ArrayAdapter<T> a = (ArrayAdapter<T>) getWrappedAdapter();
		a.clear();
		// Once cacheInBackground returns false, appending stops; this re-enables it so loading
		// starts again.
		keepOnAppending.set(true);
		mList = new ArrayList<>();
		this.page = startPage;
	}

	@Override
	protected boolean cacheInBackground() throws Exception {
		// mList is reused for every page, so it is emptied first; otherwise appendCachedData would
		// add the previous page again.
		mList.clear();
		boolean result = true;
		try {
			List<T> list = getList(page, pageSize);
			if (list != null) {
				mList.addAll(list);
				page = increasePageCount(page, pageSize);
			}
			onUpdate(mList.isEmpty(), false);

			// A short page is taken as the last one and stops further loading, e.g. 12 items with
			// a page size of 30.
			if (mList.size() < pageSize)
				result = false;
		} catch (IOException | ResourceAccessException e) {
			// Network failures report an error and stop paging; the page counter is left
			// unchanged.
			onUpdate(mList.isEmpty(), true);
			result = false;
		} catch (HttpException e) {
			// A 404 marks the end of the list and is reported as empty without an error; other
			// HTTP errors stop paging silently.
			if (e.code() == 404) {
				onUpdate(true, false); // frontier recognized
			}
			result = false;
		} catch (HttpClientErrorException e) {
			if (e.getStatusCode().value() == 404) {
				onUpdate(true, false); // frontier recognized
			}
			result = false;
		}

		return result;
	}

	/**
	 * This method has to be overwritten and loads the next page of the list
	 * 
	 * @param pageNo
	 *            the page to be loaded
	 * @param nPageSize
	 *            the size of the pages to be loaded
	 */
	public abstract List<T> getList(int pageNo, int nPageSize) throws ResourceAccessException, HttpException, IOException;

	/**
	 * handles the counter for increasing the page to be loaded. by default increases the counter by one, but in some cases this may not
	 * be what is needed.
	 * 
	 * @param pageNo
	 *            the page to be loaded
	 * @param pageSize
	 *            the size of the pages to be loaded
	 */
	public int increasePageCount(int pageNo, int pageSize) {
		return pageNo + 1; // simply pagecount ++
	}

	/**
	 * This event-handler is called on each update of the list
	 * 
	 * @param isEmpty
	 *            if the result list is empty
	 * @param isIOException
	 *            if an IO exception occured
	 */
	public abstract void onUpdate(boolean isEmpty, boolean isIOException);
}
