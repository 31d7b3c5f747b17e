/*
 * Two modes share one ListView, and showingPhotos chooses between them. In album mode a click
 * opens that album; in photo mode rows are multi-checked and back returns to the album list.
 * photoPaths is kept in row order, so finishWithSelection maps checked positions straight to
 * paths. Albums are loaded once in onCreate with images shown and videos not.
 */
package com.tencent.od.app.profilecard.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.od.app.profilecard.photo.misc.AlbumBucket;
import com.tencent.od.app.profilecard.photo.misc.AlbumListHelper;
import com.tencent.od.app.profilecard.photo.misc.AlbumOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图: 先列出相册, 点开一个相册后勾选至多MAX_SELECT_PHOTO张图片,
 * 按"完成"以PhotoConst.PHOTO_PATHS返回所选路径.
 */
public class AlbumListActivity extends Activity {
    private int maxSelect;
    private List<AlbumBucket> albums;
    /**
     * Parallel to the photo rows: row i shows the file name of photoPaths.get(i).
     */
    private final ArrayList<String> photoPaths = new ArrayList<String>();
    private ListView listView;
    private Button doneButton;
    private boolean showingPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An extra of 0 or less still allows one photo.
        maxSelect = Math.max(1, getIntent().getIntExtra("MAX_SELECT_PHOTO", 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setText("完成");
        doneButton.setVisibility(View.GONE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        listView = new ListView(this);
        root.addView(doneButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!showingPhotos) {
                    showPhotos(albums.get(position));
                } else if (listView.getCheckedItemCount() > maxSelect) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(AlbumListActivity.this, "最多选择" + maxSelect + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Loaded once; returning from a photo list reuses this same list.
        albums = new AlbumListHelper(this, new AlbumOptions(true, false)).getAlbums(-1);
        showAlbums();
    }

    private void showAlbums() {
        showingPhotos = false;
        List<String> names = new ArrayList<String>();
        for (AlbumBucket album : albums) {
            names.add(album.name + " (" + album.count + ")");
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        doneButton.setVisibility(View.GONE);
    }

    private void showPhotos(AlbumBucket album) {
        // Cleared on each album open; the new adapter also starts with no rows checked.
        photoPaths.clear();
        // The recent pseudo-album queries all images with no selection; any other album filters by
        // bucket_id. Either way the newest modified come first.
        boolean recent = "$RecentAlbumId".equals(album.id);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, recent ? null : "bucket_id=?", recent ? null : new String[] {album.id},
                "date_modified DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Null paths and files gone from disk are skipped, so row positions follow
                // photoPaths, not cursor positions.
                if (path != null && new File(path).exists()) {
                    photoPaths.add(path);
                }
            }
            cursor.close();
        }
        List<String> names = new ArrayList<String>();
        for (String path : photoPaths) {
            names.add(new File(path).getName());
        }
        showingPhotos = true;
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        doneButton.setVisibility(View.VISIBLE);
    }

    private void finishWithSelection() {
        ArrayList<String> selected = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // Checked positions are sparse and may hold false entries for unchecked rows; the
        // maxSelect test is a second cap on the result.
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i) && selected.size() < maxSelect) {
                selected.add(photoPaths.get(checked.keyAt(i)));
            }
        }
        if (selected.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // The result key is this literal string.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("PhotoConst.PHOTO_PATHS", selected));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (showingPhotos) {
            showAlbums();
        } else {
            super.onBackPressed();
        }
    }
}
