/*
 * Lets the user pick one device picture, JPEG or PNG, to add to the comment's photo list. onCreate
 * first reads the matching MediaStore images and groups their paths by parent folder name, then
 * shows the folders in a grid. GridItemClickListener drives the two steps: a first tap swaps in a
 * grid of that folder's pictures, and a second tap appends the picture's path to Bimp.drr and
 * closes the page. The back arrow closes the page at either step.
 */
package com.ralsario.photo;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.ralsario.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The album picker of the comment page: the phone's picture folders, then the pictures of the
 * tapped folder; the tapped picture is added to Bimp.drr and the page closes.
 */
public class PictureActivity extends Activity {

    /**
     * Null when the MediaStore query returned no cursor; FolderAdapter then shows an empty grid.
     */
    ArrayList<AlbumFolder> folders;
    private HashMap<String, List<String>> folderImages;
    private FolderAdapter adapter;
    private GridView gridView;

    private void loadAlbums() {
        Uri imagesStorageCard = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Selects rows whose MIME type is image/jpeg or image/png, ordered by DATE_MODIFIED
        // ascending, so each folder's list starts with its least recently modified picture.
        Cursor cursor = getContentResolver().query(
                imagesStorageCard,
                null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED
        );

        if (cursor != null) {
            folderImages = new HashMap<>();
            List<String> images;
            while (cursor.moveToNext()) {
                String path = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                );
                //文件夹名
                String name = new File(path).getParentFile().getName();

                // Folders are keyed by their bare name, so two directories named, for example,
                // Camera in different places share one entry and one list.
                if (!folderImages.containsKey(name)) {
                    images = new ArrayList<>();
                    images.add(path);
                    folderImages.put(name, images);
                } else {
                    folderImages.get(name).add(path);
                }
            }
            cursor.close();
        } else return;

        // The order comes from the HashMap's key set, so the folder order is not tied to the query
        // order.
        folders = new ArrayList<>();
        AlbumFolder folder;
        for (String key : folderImages.keySet()) {
            // The first path, the oldest by the query's order, becomes the cover.
            folder = new AlbumFolder(key, folderImages.get(key).get(0), folderImages.get(key));
            folders.add(folder);
        }
    }

    private void initViews() {
    	
    	// The header is hidden but still takes its space.
    	findViewById(R.id.album_header).setVisibility(View.INVISIBLE);

        findViewById(R.id.iv_top_back).setOnClickListener(new BackClickListener(PictureActivity.this));

        gridView = (GridView) findViewById(R.id.album_list);
        adapter = new FolderAdapter(this, folders, 
        		 R.layout.item_folderlist); 
        gridView.setAdapter(adapter);

        ((TextView) findViewById(R.id.tv_top_title)).setText(getResources()
                .getString(R.string.photo_find_face_title));
        gridView.setOnItemClickListener(new GridItemClickListener(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album);

        // loadAlbums must run before initViews, which hands folders to the adapter.
        loadAlbums();

        initViews();
    }


    /** A picture folder: its name, the picture shown for it and all its pictures' paths. */
    static class AlbumFolder {
        final String name;
        final String coverPath;
        final List<String> paths;

        AlbumFolder(String name, String coverPath, List<String> paths) {
            this.name = name;
            this.coverPath = coverPath;
            this.paths = paths;
        }
    }

    private static class BackClickListener implements View.OnClickListener {
        private final Activity activity;

        BackClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Grid cells of folders (or of single pictures): the cover picture over the name. */
    private static class FolderAdapter extends BaseAdapter {
        private final Context context;
        private final ArrayList<AlbumFolder> folders;
        private final int layoutId;

        FolderAdapter(Context context, ArrayList<AlbumFolder> folders, int layoutId) {
            this.context = context;
            this.folders = folders;
            this.layoutId = layoutId;
        }

        @Override
        public int getCount() {
            return folders == null ? 0 : folders.size();
        }

        @Override
        public AlbumFolder getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; the image and the name are set again for
            // every position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            }
            AlbumFolder folder = getItem(position);
            // centerCrop scales the picture to fill the cover view and crops what overflows.
            Glide.with(context).load(new File(folder.coverPath)).centerCrop()
                    .into((ImageView) convertView.findViewById(R.id.iv_folder_cover));
            ((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(folder.name);
            return convertView;
        }
    }

    /**
     * A tapped folder fills the grid with its pictures; a tapped picture is added to the picked
     * photos and the picker closes.
     */
    private static class GridItemClickListener implements AdapterView.OnItemClickListener {
        private final PictureActivity activity;
        /**
         * False while the grid shows folders; it is set on the first tap and never cleared, since
         * this page has no way back to the folder list.
         */
        private boolean inFolder;

        GridItemClickListener(PictureActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // At both steps every item is an AlbumFolder: a picture cell is one whose coverPath
            // and only path are the picture itself.
            AlbumFolder tapped = (AlbumFolder) parent.getItemAtPosition(position);
            if (inFolder) {
                // Only drr grows; Bimp.max and Bimp.bmp are left for the pages that decode the
                // paths.
                Bimp.drr.add(tapped.coverPath);
                activity.finish();
                return;
            }
            ArrayList<AlbumFolder> pictures = new ArrayList<AlbumFolder>();
            for (String path : tapped.paths) {
                pictures.add(new AlbumFolder("", path, Collections.singletonList(path)));
            }
            inFolder = true;
            ((TextView) activity.findViewById(R.id.tv_top_title)).setText(tapped.name);
            // A fresh adapter replaces the folder one, and the activity's adapter field now points
            // at the picture grid.
            activity.adapter = new FolderAdapter(activity, pictures, R.layout.item_folderlist);
            activity.gridView.setAdapter(activity.adapter);
        }
    }
}
