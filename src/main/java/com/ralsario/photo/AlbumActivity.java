package com.ralsario.photo;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsario.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumActivity extends Activity {

    ArrayList<AlbumFolder> folders;
    private HashMap<String, List<String>> folderImages;
    private FolderAdapter adapter;
    private GridView gridView;

    private void loadAlbums() {
        Uri imagesStorageCard = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Only JPEG and PNG rows, ordered by DATE_MODIFIED ascending, so each folder's list runs
        // from oldest to newest modification.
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

                // Grouped by the parent directory's name alone, so same-named directories on
                // different paths share one list.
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

        folders = new ArrayList<>();
        AlbumFolder folder;
        // HashMap iteration order is unspecified, so the folder order in the grid can vary between
        // runs.
        for (String key : folderImages.keySet()) {
            // The cover is the first path, which is the oldest by modification time given the
            // query's ordering.
            folder = new AlbumFolder(key, folderImages.get(key).get(0), folderImages.get(key));
            folders.add(folder);
        }
    }

    private void initViews() {
    	
    	findViewById(R.id.album_header).setVisibility(View.INVISIBLE);

        findViewById(R.id.iv_top_back).setOnClickListener(new BackClickListener(AlbumActivity.this));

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

        // Albums load before initViews because the adapter is built from folders.
        loadAlbums();

        initViews();
    }

}
