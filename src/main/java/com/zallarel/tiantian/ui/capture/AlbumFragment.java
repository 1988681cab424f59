/*
 * Shows the images of one media-store album in a grid and passes a tapped image on to a crop
 * screen. onCreate reads the album name and loadData queries MediaStore, filling mAlbums with each
 * image's id, full path and thumbnail path, highest id first. The adapter reads mAlbums directly,
 * so the list is complete before onViewCreated attaches it. Tapping a cell replaces the tab
 * content with CropFragment, reusing this fragment's argument bundle with the chosen path added.
 */
package com.zallarel.tiantian.ui.capture;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.widget.IgImageButton;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class AlbumFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView mGridView;
    private AlbumAdapter mAdapter;
    private String mAlbumName;
    private ArrayList<AlbumItem> mAlbums = new ArrayList<AlbumItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must already be set, and the name feeds both the query filter and the action
        // bar title.
        mAlbumName = getArguments().getString("album_name");
        // Loading here, before any view exists, means the grid never sees a partly filled list;
        // the queries run on the calling thread.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        
        mGridView = (GridView) view.findViewById(R.id.album_grid);
       
        // This screen moves forward only by tapping a cell, so the next button is hidden.
        view.findViewById(R.id.action_bar_button_next).setVisibility(View.GONE);
        
        Button actionBarButtonBack = (Button) view.findViewById(R.id.action_bar_button_back);
        actionBarButtonBack.setOnClickListener(this);

        TextView actionBarTitle = (TextView) view.findViewById(R.id.action_bar_textview_title);
        actionBarTitle.setText(mAlbumName);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mGridView.setOnItemClickListener(this);
        mAdapter = new AlbumAdapter();
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * One image: path is the full file handed to cropping, thumbPath is what the grid cell
     * displays.
     */
    private class AlbumItem {
        private long id;
        private String path;
        private String thumbPath;
    }
    
    private void loadData() {
        // Only images whose bucket display name equals the album name are returned, newest _ID
        // first.
        Cursor cursor = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getProjection(),
                getSelection(mAlbumName), null, sortBy());

        while (cursor.moveToNext()) {
            AlbumItem item = new AlbumItem();

            item.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            
            // Builds a thumbnail filter such as image_id="42" for the image with id 42.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(MediaStore.Images.Thumbnails.IMAGE_ID).append("=\"");
            stringBuilder.append(item.id).append("\"");

            // get thumb, falling back to the full image when none exists
            Cursor thumbCursor = getActivity().getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null,
                    stringBuilder.toString(),
                    null, null);

            // The first matching thumbnail row wins; with none, the full image path is shown in
            // the grid instead.
            if (thumbCursor.moveToFirst()) {
                item.thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            } else {
                item.thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            
            // Closed on each pass so one cursor per image is not left open.
            thumbCursor.close();

            item.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            mAlbums.add(item);
        }
        
        cursor.close();
    }

    public final String[] getProjection() {
        return new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED
        };
    }

    /**
     * For the album My "Pics" this yields bucket_display_name="My ""Pics""". A null name appends
     * the text null, so the filter then compares against that literal word.
     */
    public final String getSelection(String albumName) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(MediaStore.Images.Media.BUCKET_DISPLAY_NAME).append("=\"");
        // double quotes inside the name are escaped by doubling them
        stringBuilder.append(albumName == null ? null : albumName.replace("\"", "\"\"")).append("\"");
        return stringBuilder.toString();
    }

    /**
     * Yields "_id desc", so the largest ids come first.
     */
    public final String sortBy() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(MediaStore.Images.Media._ID).append(" ");
        stringBuilder.append("desc");
        return stringBuilder.toString();
    }
    
    public class AlbumAdapter extends BaseAdapter {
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
            // Items have no stable id of their own, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused; a fresh one is inflated from a layout whose root must be
            // an IgImageButton for the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.grid_item_with_frame, null);
            }
            
            ((IgImageButton) convertView).getImageView().setUrl(mAlbums.get(position).thumbPath);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        CropFragment cropFragment = new CropFragment();

        // The same bundle object is modified, so CropFragment also receives album_name and this
        // fragment's arguments now carry crop_image_path.
        Bundle arguments = getArguments();
        arguments.putString("crop_image_path", mAlbums.get(position).path);

        cropFragment.setArguments(arguments);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Added to the back stack so going back restores this grid.
        transaction.replace(android.R.id.tabcontent, cropFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.action_bar_button_back):
                // Back is left to the activity, which returns through the fragment back stack when
                // it has entries.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }
}
