/*
 * Lets the user pick one local picture and return its path as the result.
 * SelectPhotoAdapter.loadLocalPhotos hands the photos to onPhotosLoaded, which groups them by the
 * name of each file's parent directory into albums, fills the album list and shows every photo in
 * the grid. Picking an album refills the grid with that album's photos. The adapter reports
 * selection changes through onSelectChanged so the right button shows a count. A result for
 * request 5005 that carries an entity sets originalMode. The right button then returns the first
 * selected path and that flag.
 */
package com.weibo.saturn.account.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.w.video.R;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Picks one local photo (jpeg or png), from all of them or from one folder. "完成" returns the
 * chosen path as "localPath", with "sendOriginal" when the full image page left original mode on.
 */
public class SelectPhotoActivity extends BaseLayoutActivity implements SelectPhotoAdapter.OnSelectChangedListener {

    /**
     * Every loaded photo, in loader order; album position 0 shows this list.
     */
    private final ArrayList<SelectPhotoAdapter.SelectPhotoEntity> allPhotos = new ArrayList<>();
    /**
     * Rows of the album list: index 0 is the all-photos entry, then one entry per key of folders
     * in the same order.
     */
    private final ArrayList<Album> albums = new ArrayList<>();
    /**
     * Photos grouped by the last segment of their parent directory, kept in first-seen order; two
     * directories with the same last name share one group.
     */
    private final LinkedHashMap<String, ArrayList<SelectPhotoAdapter.SelectPhotoEntity>> folders = new LinkedHashMap<>();
    private SelectPhotoAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private ListView albumList;
    /**
     * Last value of isOriginal from a full image result; false until such a result arrives.
     */
    private boolean originalMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        setTitle("选择图片");
        showRightButton("完成");
        photoAdapter = new SelectPhotoAdapter(this, new ArrayList<SelectPhotoAdapter.SelectPhotoEntity>());
        ((GridView) findViewById(R.id.gv_photos)).setAdapter(photoAdapter);
        albumAdapter = new AlbumAdapter(this, albums);
        albumList = (ListView) findViewById(R.id.lv_albums);
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the all-photos row; any later row maps back to its group by name,
                // which holds because albums 1 onward were built from the keys of folders.
                showPhotos(position == 0 ? allPhotos : folders.get(albums.get(position).name));
                albumList.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.tv_albums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the album title toggles the album list; choosing an album in it hides
                // the list again.
                albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        SelectPhotoAdapter.loadLocalPhotos(this, new SelectPhotoAdapter.OnPhotosLoadedListener() {
            @Override
            public void onLoaded(ArrayList<SelectPhotoAdapter.SelectPhotoEntity> result) {
                onPhotosLoaded(result);
            }
        });
    }

    /**
     * Rebuilds all three collections from scratch. Example: /a/DCIM/x.jpg, /b/Camera/y.png,
     * /a/DCIM/z.jpg give folders DCIM [x, z] and Camera [y], and the albums all (3), DCIM (2),
     * Camera (1).
     */
    void onPhotosLoaded(ArrayList<SelectPhotoAdapter.SelectPhotoEntity> result) {
        allPhotos.clear();
        allPhotos.addAll(result);
        folders.clear();
        for (SelectPhotoAdapter.SelectPhotoEntity entity : result) {
            String folder = new File(entity.url).getParentFile().getName();
            if (!folders.containsKey(folder)) {
                folders.put(folder, new ArrayList<SelectPhotoAdapter.SelectPhotoEntity>());
            }
            folders.get(folder).add(entity);
        }
        albums.clear();
        albums.add(album("全部图片", allPhotos));
        for (String folder : folders.keySet()) {
            albums.add(album(folder, folders.get(folder)));
        }
        albumAdapter.notifyDataSetChanged();
        showPhotos(allPhotos);
    }

    private static Album album(String name, ArrayList<SelectPhotoAdapter.SelectPhotoEntity> photos) {
        Album album = new Album();
        album.name = name;
        album.count = photos.size();
        // An empty group has no cover, so coverUrl stays null instead of indexing an empty list.
        album.coverUrl = photos.isEmpty() ? null : photos.get(0).url;
        return album;
    }

    private void showPhotos(ArrayList<SelectPhotoAdapter.SelectPhotoEntity> photos) {
        // The adapter's own entities list is cleared and refilled in place; the grid redraws only
        // after notifyDataSetChanged.
        photoAdapter.entities.clear();
        photoAdapter.entities.addAll(photos);
        photoAdapter.notifyDataSetChanged();
    }

    public boolean isOriginalMode() {
        return originalMode;
    }

    @Override
    public void onSelectChanged() {
        // The label shows at most one as the count, since the result carries a single path.
        showRightButton(photoAdapter.selectedEntities.isEmpty() ? "完成" : "完成(1)");
    }

    @Override
    protected void onRightButtonClick() {
        // With nothing selected, the button does nothing and the page stays open.
        if (photoAdapter.selectedEntities.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        // Only the first selected entity's url is returned, under "localPath".
        data.putExtra("localPath", photoAdapter.selectedEntities.iterator().next().url);
        data.putExtra("sendOriginal", originalMode);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5005 && resultCode == RESULT_OK && data != null) {
            SelectPhotoAdapter.SelectPhotoEntity entity =
                    (SelectPhotoAdapter.SelectPhotoEntity) data.getSerializableExtra("entity");
            if (entity != null) {
                // Any entity in the result overwrites the flag, so a value of isOriginal other
                // than 1 turns original mode back off.
                originalMode = entity.isOriginal == 1;
            }
        }
    }
}
