/*
 * Shows a paged three-column grid of images from one of two sources. One is the images for a
 * scanned store or restaurant, held as QrCodeInfo on ShabApp. The other is common images filtered
 * by a library type and an optional search text. ImageLoadTask fetches pages of 20 on the thread
 * pool. onImagesLoaded appends each page and advances page, or sets it to 0 after a short page,
 * which stops the scroll listener from asking for more. Any change of source, type or search goes
 * through resetAndReload. Tapping an image remembers its path and reveals the send button, which
 * returns that path as the activity result.
 */
package com.jalriza.shabrest.activity;

import app.adapters.PhotoLibraryAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LibraryTypePickerDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.response.Category;
import com.jalriza.shabrest.model.response.ImageItem;
import com.jalriza.shabrest.model.response.ImageListResponse;
import com.jalriza.shabrest.model.response.QrCodeInfo;

import app.api.ApiClient;

import base.ErrorHandler;

import app.model.ApiResponse;
import settings.Settings;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

public class PhotoLibraryActivity extends ErrorHandler implements PhotoLibraryAdapter.OnItemClickListener {

	/**
	 * Matched in onActivityResult to recognise the scanner's result.
	 */
	private final int REQUEST_CODE_SCAN = 12;

	private EditText searchInput;
	private ProgressBar progressBar;
	private LinearLayout emptyView;
	private FloatingActionButton sendButton;
	private ArrayList<ImageItem> images;
	/**
	 * A single sentinel row; the contains checks keep it from being added twice.
	 */
	private ImageItem loadingItem;
	/**
	 * The filter last applied: either empty or at least three characters long.
	 */
	private String searchQuery;
	private PhotoLibraryAdapter adapter;
	private ImageLoadTask loadTask;
	/**
	 * Stays empty until an image is tapped; the send button is hidden until then.
	 */
	private String selectedImage = "";
	private String libraryType = "";

	/**
	 * The next page to request, starting at 1; 0 means the last page has been reached.
	 */
	private int page = 1;
	private GridLayoutManager gridLayoutManager;
	/**
	 * Kept so that cancelLoading can cancel the request that is in flight.
	 */
	private Call<ApiResponse<ImageListResponse>> call;

	private Category category;

	/**
	 * Non-null means store mode, which ignores the library type and the search text.
	 */
	private QrCodeInfo selectedStore;

	private long lastClickTime;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo_library;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initViews() {

		images = new ArrayList<>();

		loadingItem = new ImageItem();
		// View type 1 marks the loading row.
		loadingItem.setViewType(1);

		// A store already saved on ShabApp takes precedence over any category passed in.
		selectedStore = ShabApp.getInstance().getQrCodeInfo();

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("BUNDLE_KEY_CATEGORY_MODEL")) {
				category = intent.getParcelableExtra("BUNDLE_KEY_CATEGORY_MODEL");
			}
		}

		TextView headerTitle = findViewById(R.id.tvTitle);
		if (headerTitle != null) {
			headerTitle.setText(getString(R.string.title_library));
		}

		ImageButton ibLibraryType = findViewById(R.id.ibLibraryType);
		ImageButton ibBack = findViewById(R.id.ibBack);
		RecyclerView rvLibrary = findViewById(R.id.activity_photo_library_rvLibrary);
		searchInput = findViewById(R.id.etSearch);
		sendButton = findViewById(R.id.activity_photo_library_btnSend);
		progressBar = findViewById(R.id.layout_pbProgress);
		emptyView = findViewById(R.id.layout_empty_view_llMain);

		gridLayoutManager = new GridLayoutManager(this, 3);
		gridLayoutManager.setSpanSizeLookup(spanSizeLookup);

		rvLibrary.setLayoutManager(gridLayoutManager);
		adapter = new PhotoLibraryAdapter(this, images, this);
		rvLibrary.setAdapter(adapter);
		rvLibrary.addOnScrollListener(scrollListener);
		sendButton.hide();

		rvLibrary.setOnTouchListener((v, event) -> hideKeyboardOnTouch(v, event));

		setProgressVisible(false);
		setEmptyViewVisible(false);

		searchInput.addTextChangedListener(new SearchTextWatcher());
		ibBack.setOnClickListener(this);
		ibLibraryType.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		// Store mode is checked first, then the category's library type; with neither, the user
		// must pick a type.
		if (selectedStore != null) {
			clearFilterAndReload();
		} else if (category != null && !TextUtils.isEmpty(category.getLibraryType())) {
			setLibraryType(category.getLibraryType());
		} else {
			showLibraryTypePicker();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful scans switch sources; the scanner leaves its result on ShabApp, so the
		// info is read again there.
		if (resultCode != RESULT_OK)
			return;
		else if (requestCode == REQUEST_CODE_SCAN) {
			selectedStore = ShabApp.getInstance().getQrCodeInfo();
			if (selectedStore == null)
				return;

			clearFilterAndReload();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The same one-second debounce as elsewhere: clicks within 1000 ms of the last accepted
		// click are dropped.
		long elapsed = SystemClock.elapsedRealtime() - lastClickTime;
		if (elapsed < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		int id = v.getId();
		switch (id) {
			case R.id.ibBack:
				finish();
				break;
			case R.id.activity_photo_library_btnSend:
				// Sends back the chosen image path, and the library type when one is set.
				Intent intent = new Intent();
				intent.putExtra("BUNDLE_KEY_SELECTED_IMAGE", selectedImage);
				if (!TextUtils.isEmpty(libraryType)) {
					intent.putExtra("BUNDLE_LIBRARY_TYPE", libraryType);
				}
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case R.id.ibLibraryType:
				showLibraryTypePicker();
				break;
		}
	}

	private void addLoadingItem() {
		if (images != null && !images.contains(loadingItem)) {
			images.add(loadingItem);
			// Posted rather than called directly because this runs from onScrolled, and
			// RecyclerView rejects adapter change notifications made inside a scroll callback.
			new Handler().post(() -> notifyAdapterChanged());
		}
	}

	private void loadImages() {

		String search = searchInput.getText().toString().trim();
		// Text shorter than three characters is sent as no filter: "ab" gives "", "abc" gives
		// "abc".
		searchQuery = search.length() < 3 ? "" : search;

		if (NetworkUtils.checkConnection(this, true, true, true)) {
			loadTask = new ImageLoadTask();
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			setProgressVisible(false);
			if (images == null || images.size() == 0) {
				// When offline, the empty view appears only if nothing has been loaded and the
				// first page was being requested.
				setEmptyViewVisible(page == 1);
			}
		}

	}

	private void cancelLoading() {

		if (call != null) {
			call.cancel();
		}

		if (loadTask != null) {
			// Only pending or running tasks are cancelled; cancel(true) also interrupts the worker
			// thread.
			if (loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING)
				loadTask.cancel(true);
		}
	}

	private void notifyAdapterChanged() {
		adapter.notifyDataSetChanged();
	}

	private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
		AppUtils.hideKeyboard(this, searchInput);
		// Returning false lets the touch still reach the RecyclerView, so scrolling and taps keep
		// working.
		return false;
	}

	/**
	 * Clears the list and the selection, then resets page to 1 before loading, so onPreExecute
	 * sees the first page and shows the full progress bar.
	 */
	private void resetAndReload() {
		images.clear();
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
		page = 1;
		cancelLoading();
		loadImages();
	}

	private void setLibraryType(String libraryType) {
		this.libraryType = libraryType;
		// The library type doubles as the search hint.
		searchInput.setHint(libraryType);
		searchInput.setVisibility(View.VISIBLE);
		resetAndReload();
	}

	private void clearFilterAndReload() {
		// The search box is hidden in store mode because the store request does not use search
		// text.
		searchInput.setVisibility(View.GONE);
		resetAndReload();
	}

	@SuppressLint("StaticFieldLeak")
	private class ImageLoadTask extends AsyncTask<Void, Void, Response<ApiResponse<ImageListResponse>>> {

		@Override
		protected Response<ApiResponse<ImageListResponse>> doInBackground(Void... voids) {

			try {

				if (selectedStore != null) {
					String id;
					// A restaurant QR code is queried by restId and any other by storeId; the
					// table id and zone are sent in both cases.
					if (QrCodeInfo.QrType.RESTAURANT == selectedStore.getQrType()) {
						id = selectedStore.getRestId();
					} else {
						id = selectedStore.getStoreId();
					}
					call = ApiClient.getApiService().getAllImages(ApiClient.getJsonHeaders(), id,
						selectedStore.getTableId(), selectedStore.getZone(), page, 20);
				} else {
					call = ApiClient.getApiService().getCommonImages(ApiClient.getJsonHeaders(),
						searchQuery, libraryType, page, 20);
				}

				// Runs synchronously on the worker thread; any exception, including one raised by
				// a cancelled call, returns null, which onImagesLoaded handles as a failed load.
				return call.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Response<ApiResponse<ImageListResponse>> response) {
			super.onPostExecute(response);
			onImagesLoaded(response);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sendButton.hide();
			// Only the first page shows the full progress bar; later pages show the loading row
			// instead.
			if (page == 1) {
				setProgressVisible(true);
			}
		}
	}

	private void onImagesLoaded(Response<ApiResponse<ImageListResponse>> response) {

		setProgressVisible(false);
		removeLoadingItem();
		// On failure page stays unchanged, so a later scroll near the end can ask for the same
		// page again.
		if (response == null || response.body() == null || response.body().getSettings() == null) {
			setEmptyViewVisible(images == null || images.size() == 0);
			return;
		}

		Settings settings = response.body().getSettings();
		// A non-1 status is passed to handleError, and the message is shown only when that returns
		// true; page is also left unchanged here.
		if (settings.getStatus() != 1) {
			if (handleError(settings.getStatus(), settings.getMessage())) {
				DialogUtils.showMessage(this, true, settings.getMessage());
			}
		} else {
			// For example, page 2 with 20 items moves to page 3, while 7 items or an empty list
			// set page to 0.
			int p = page;
			page = 0;
			if (response.body().getData() != null) {
				List<ImageItem> dataList = response.body().getData().getImageList();
				if (dataList != null && dataList.size() > 0) {
					// A full page means more images may follow.
					if (dataList.size() == 20) {
						page = p + 1;
					}
					images.addAll(dataList);
				}
			}
		}

		if (adapter != null)
			adapter.notifyDataSetChanged();
		setEmptyViewVisible(images == null || images.size() == 0);
	}

	private void removeLoadingItem() {
		if (images != null && images.contains(loadingItem)) {
			images.remove(loadingItem);
			adapter.notifyDataSetChanged();
		}
	}

	private void setEmptyViewVisible(boolean visible) {
		emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setProgressVisible(boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending task and its call, so no results are delivered to a destroyed
		// activity.
		cancelLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the keyboard on each resume, including the return from the scanner.
		AppUtils.hideKeyboard(this, searchInput);
	}

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String newSearch = s.toString().trim();
			// Repeated events with the same trimmed text do not reload.
			if (searchQuery.equals(newSearch)) {
				return;
			}

			boolean filterChanged = false;
			// From "abc" to "ab" clears the filter and reloads; from "" to "ab" changes nothing;
			// any text of three or more characters reloads.
			if (newSearch.length() < 3 && searchQuery.length() >= 3) {
				searchQuery = "";
				filterChanged = true;
			} else if (newSearch.length() >= 3) {
				searchQuery = newSearch;
				filterChanged = true;
			}

			if (!filterChanged) {
				return;
			}

			resetAndReload();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	// The loading row takes all three columns.
	final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
		@Override
		public int getSpanSize(int position) {
			// The loading row (view type 1) spans all three columns; each image takes one.
			return adapter.getItemViewType(position) == 1 ? 3 : 1;
		}
	};

	@Override
	public void onItemClick(int position, View view) {
		int viewId = view.getId();
		if (viewId == R.id.itemlist_photo_library_llParent) {
			// The position indexes images directly; only taps on the parent view of the item
			// select it.
			selectedImage = images.get(position).getImage();
			sendButton.show();
		}
	}

	final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// More loads only when pages remain, the previous task has finished (so requests never
			// overlap, and nothing is fetched before the first load), the list is near its end and
			// the network is up.
			if (page > 0 && loadTask != null && loadTask.getStatus() == AsyncTask.Status.FINISHED &&
				AppUtils.isScrolledNearEnd(gridLayoutManager) && NetworkUtils.isNetworkAvailable(PhotoLibraryActivity.this)) {

				loadImages();
				addLoadingItem();

			}
		}
	};

	private void showLibraryTypePicker() {
		// Cancelling the picker closes the activity. Choosing a type clears store mode, including
		// the copy on ShabApp, and sets the result at once, so leaving without tapping Send still
		// reports the type. An empty type only clears store mode and does not reload.
		LibraryTypePickerDialog.newInstance(getSupportFragmentManager(), category, new LibraryTypePickerDialog.LibraryTypeListener() {

			@Override
			public void onCancel() {
				finish();
			}

			@Override
			public void onLibraryTypeSelected(Category category, String libraryType) {
				selectedStore = null;
				ShabApp.getInstance().setQrCodeInfo(null);

				if (!TextUtils.isEmpty(libraryType)) {
					setLibraryType(libraryType);

					Intent intent = new Intent();
					if (!TextUtils.isEmpty(libraryType)) {
						intent.putExtra("BUNDLE_LIBRARY_TYPE", libraryType);
					}
					setResult(Activity.RESULT_OK, intent);
				}
			}

			@Override
			public void onQrCodeClick() {
				// The scan result comes back through onActivityResult with REQUEST_CODE_SCAN.
				Intent scannerIntent = new Intent(PhotoLibraryActivity.this, ScannerMlKitActivity.class);
				scannerIntent.putExtra("from", "FROM_LIBRARY");
				startActivityForResult(scannerIntent, REQUEST_CODE_SCAN);
			}
		});
	}
}
