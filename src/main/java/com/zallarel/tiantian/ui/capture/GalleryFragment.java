/*
 * Lists the device's image albums, one row per bucket with its name, image count and a thumbnail.
 * The rows come from a grouped MediaStore query run synchronously in onCreate, and a second query
 * per album finds its thumbnail path. The adapter is attached only once the view exists and reads
 * the prefilled mAlbums by position. Tapping a row opens AlbumFragment with the bucket name added
 * to this fragment's arguments.
 */
package com.zallarel.tiantian.ui.capture;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.widget.IgImageView;

import java.util.ArrayList;

public class GalleryFragment extends ListFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private GalleryAdapter mAdapter;
	/**
	 * Filled once in onCreate and only appended to; the adapter and onItemClick both index it by
	 * position.
	 */
	private ArrayList<AlbumItem> mAlbums = new ArrayList<AlbumItem>();

	/**
	 * Cached in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private class GalleryHolder {
		TextView count;
		TextView name;
		IgImageView thumb;
	}

	private class AlbumItem {
		private int count;
		private long id;
		private String name;
		private String path;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_button_back:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
	}

	public class GalleryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mAlbums.size();
		}

		@Override
		public Object getItem(int position) {
			return mAlbums.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; onItemClick indexes mAlbums by position, not by this
			// id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.row_gallery, null);
				GalleryHolder holder = new GalleryHolder();
				holder.thumb = (IgImageView) convertView
						.findViewById(R.id.gallery_thumb);
				holder.name = (TextView) convertView
						.findViewById(R.id.gallery_name);
				holder.count = (TextView) convertView
						.findViewById(R.id.gallery_count);
				convertView.setTag(holder);
			}

			// The row is either freshly inflated above or recycled, and in both cases its tag
			// holds the holder.
			GalleryHolder holder = (GalleryHolder) convertView.getTag();
			AlbumItem info = mAlbums.get(position);
			holder.name.setText(info.name);
			holder.count.setText(String.valueOf(info.count));
			StringBuilder where = new StringBuilder();
			holder.thumb.setUrl(info.path);
			return convertView;
		}
	}

	private void loadData() {
		// Each result row is one album bucket, and count(*) gives its image count.
		Cursor cursor = getActivity().getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, getProjection(), getSelection(),
				null, sortBy());
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AlbumItem item = new AlbumItem();
				item.id = cursor.getLong(cursor.getColumnIndex(Media._ID));
				item.name = cursor.getString(cursor
						.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
				// This column name must match the literal count(*) in getProjection.
				item.count = cursor.getInt(cursor.getColumnIndex("count(*)"));

				StringBuilder where = new StringBuilder();
				where.append("image_id=\"").append(item.id).append("\"");
				Cursor media = getActivity().getContentResolver().query(
						Thumbnails.EXTERNAL_CONTENT_URI, null,
						where.toString(), null, null);
				String path;
				if (media.moveToFirst()) {
					path = media.getString(media.getColumnIndex(Thumbnails.DATA));
				} else {
					// no thumbnail: fall back to the image file itself
					path = cursor.getString(cursor.getColumnIndex(Media.DATA));
				}
				// Closed inside the loop so thumbnail cursors do not pile up across albums.
				media.close();
				item.path = path;
				mAlbums.add(item);
			}
			cursor.close();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs on the main thread during creation, so mAlbums is full before onViewCreated
		// attaches the adapter.
		loadData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_gallery, container, false);

		v.findViewById(R.id.action_bar_button_next).setVisibility(View.GONE);

		Button leftButton = (Button) v
				.findViewById(R.id.action_bar_button_back);
		leftButton.setOnClickListener(this);

		TextView titleTextview = (TextView) v
				.findViewById(R.id.action_bar_textview_title);
		titleTextview.setText(R.string.album);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlbumFragment fragment = new AlbumFragment();

		// This fragment's own argument Bundle is reused with album_name added, so keys passed in
		// earlier travel on to AlbumFragment.
		Bundle data = getArguments();
		data.putString("album_name", mAlbums.get(position).name);

		fragment.setArguments(data);

		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(android.R.id.tabcontent, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mAdapter = new GalleryAdapter();
		setListAdapter(mAdapter);
		getListView().setOnItemClickListener(this);
	}

	public final String[] getProjection() {
		return new String[] { "_id", "_data", "bucket_display_name", "count(*)" };
	}

	// closes the WHERE clause early so the query groups images by album
	public final String getSelection() {
		return "0==0) GROUP BY (bucket_display_name";
	}

	/**
	 * Newest image ids first.
	 */
	public final String sortBy() {
		return "_id desc";
	}
}
