/*
 * Drives a multi-photo picker: albums load on a worker thread, the first album fills a four-column
 * grid, and tapped photos are appended to a horizontal strip capped at MAX_SELECT_COUNT. The
 * selectedMedia list is the shared state. The photo, album and strip adapters report taps back
 * through listener callbacks, and each change to the list is followed by an adapter notification
 * and updateSelectionState. Access is checked when the views are built and checked again after
 * every permission result, which also reloads the albums. The start button hands the list to the
 * subclass through onMediaConfirmed.
 */
package photoeditor.photoart.effect.photoedit.libselector.ui.activity;

import util.PermissionHelper;
import util.RecyclerScrollHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import adapter.AlbumAdapter;
import adapter.PhotoAdapter;
import adapter.SelectedAdapter;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import image.ImageLoader;
import loader.MediaLoader;
import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;
import model.Album;

public abstract class PAAbsMultiImagePickerActivity extends BaseActivity
    implements View.OnClickListener, PhotoAdapter.OnPhotoSelectListener, AlbumAdapter.OnAlbumSelectListener, SelectedAdapter.OnSelectedRemoveListener {
    /**
     * The cap is checked in onPhotoSelected and shown as the second number of the count label, for
     * example "3 / 12".
     */
    protected final static int MAX_SELECT_COUNT = 12;
    private RecyclerView photoList;
    private RecyclerView bucketList;
    private RecyclerView selectedList;
    private TextView titleView;
    private TextView countView;
    private TextView tipView;

    private View loadingContainer;
    private AVLoadingIndicatorView loadingIndicator;

    private View limitTipLayout;
    private View manageButton;
    private TextView limitTipView;

    private PhotoAdapter photoAdapter;
    private AlbumAdapter bucketAdapter;
    private SelectedAdapter selectedAdapter;
    /**
     * A raw List of the picked PAMedia in tap order. It is given to the strip adapter and to
     * MediaLoader, and cast to List<PAMedia> where it is iterated.
     */
    private final List selectedMedia = new ArrayList<>();

    private final PermissionHelper permissionHelper = new PermissionHelper();

    /**
     * Slides the album list up by its own height over 300 ms and only then makes it INVISIBLE.
     * Until the animation ends, the visibility checks in onClick and onBackPressed still see the
     * list as open.
     */
    private void hideBucketList() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
            bucketList,
            "translationY",
            0,
            -bucketList.getHeight()
        );

        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bucketList.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    private void showBucketList() {
        // The list has to be visible before the slide starts, or it would animate unseen; it
        // begins one full height above its resting place.
        bucketList.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(
            bucketList,
            "translationY",
            -bucketList.getHeight(),
            0
        );
        animator.setDuration(300);
        animator.start();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        countView = (TextView) findViewById(R.id.txt_count);
        tipView = (TextView) findViewById(R.id.txt_select_photo_tip);

        photoList = (RecyclerView) findViewById(R.id.photo_list);
        // Turning off change animations stops the default cross-fade when a grid cell is refreshed
        // after it is selected.
        if (photoList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) (photoList.getItemAnimator())).setSupportsChangeAnimations(false);
        }
        final GridLayoutManager photoLayoutManager = new GridLayoutManager(this, 4);
        photoList.setLayoutManager(photoLayoutManager);
        photoLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take the whole row of 4 spans; any other item takes one
                // cell, which gives four photos per row.
                return photoAdapter.getItemViewType(position) == 1 ? 4 : 1;
            }
        });

        bucketList = (RecyclerView) findViewById(R.id.bucket_list);
        bucketList.setLayoutManager(new LinearLayoutManager(this));
        bucketAdapter = new AlbumAdapter(this);
        bucketAdapter.setListener(this);
        bucketList.setAdapter(bucketAdapter);

        selectedList = (RecyclerView) findViewById(R.id.selected_photo_list);
        final LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        selectedList.setLayoutManager(selectedLayoutManager);
        selectedAdapter = new SelectedAdapter(this);
        selectedAdapter.setListener(this);
        selectedAdapter.setData(selectedMedia);
        selectedList.setAdapter(selectedAdapter);

        // Needs tipView and countView bound above; with an empty list this shows the tip and "0 /
        // 12".
        updateSelectionState();

        loadingContainer = findViewById(R.id.view_loading);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_indicator_view);

        limitTipLayout = findViewById(R.id.access_limit_tip);
        manageButton = findViewById(R.id.btn_manage);
        limitTipView = (TextView) findViewById(R.id.txt_limit_tip);
        manageButton.setOnClickListener(this::onManageClick);

        // Here the check only adjusts the access banner; onCreate starts the album load whatever
        // the result.
        permissionHelper.checkPermission(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onLimited() {
                limitTipLayout.setVisibility(View.VISIBLE);
                manageButton.setVisibility(View.VISIBLE);
                limitTipView.setText(R.string.album_limit_tip);
            }

            @Override
            public void onGranted() {
                limitTipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDenied() {
                limitTipLayout.setVisibility(View.VISIBLE);
                manageButton.setVisibility(View.GONE);
                limitTipView.setText(R.string.album_denied_tip);
            }
        });
    }

    /**
     * Asks PermissionHelper to request access again; onRequestPermissionsResult then re-queries
     * the state.
     */
    private void onManageClick(View view) {
        permissionHelper.requestPermission(this);
    }

    /**
     * Runs on the UI thread. The spinner is hidden in every case. A null or empty result creates
     * no photo adapter and leaves the grid empty; otherwise the first album becomes the current
     * one.
     */
    private void onAlbumsLoaded(List<Album> albums) {
        hideLoading();
        if (albums != null && albums.size() > 0) {
            bucketAdapter.setData(albums);

            Album album = albums.get(0);
            titleView.setText(album.getName());

            photoAdapter = new PhotoAdapter(this, album);
            photoAdapter.setListener(this);
            photoList.setAdapter(photoAdapter);
        }
    }

    /**
     * Runs on the worker thread and passes the result to onAlbumsLoaded through runOnUiThread,
     * because views may only be touched on the UI thread.
     */
    private void loadAlbums() {
        final List<Album> albums = MediaLoader.loadAlbumsWithSelection(getApplicationContext(), selectedMedia);
        runOnUiThread(() -> onAlbumsLoaded(albums));
    }

    private void startLoadingAlbums() {
        showLoading();
        // Each call starts a fresh thread, so every permission result starts another load.
        new Thread(this::loadAlbums).start();
    }

    /**
     * Receives the selection field itself once start is pressed with at least one item picked.
     */
    protected abstract void onMediaConfirmed(List<PAMedia> selectedMedia);

    private void updateSelectionState() {
        // The tip shows only when nothing is picked; with 5 items the label reads "5 / 12",
        // formatted with the default locale.
        int count = selectedMedia != null ? selectedMedia.size() : 0;
        if (count == 0) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        countView.setText(String.format(Locale.getDefault(), "%d / %d", count, MAX_SELECT_COUNT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.abc_activity_multi_photo_selector);

        initViews();
        // The views must be bound first, because loading shows the spinner and its callback fills
        // the adapters.
        startLoadingAlbums();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores the request code and result arrays and re-queries access through
        // PermissionHelper. All three outcomes reload the albums so the grid shows what is now
        // readable.
        permissionHelper.checkPermission(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onLimited() {
                limitTipLayout.setVisibility(View.VISIBLE);
                manageButton.setVisibility(View.VISIBLE);
                limitTipView.setText(R.string.album_limit_tip);
                startLoadingAlbums();
            }

            @Override
            public void onGranted() {
                limitTipLayout.setVisibility(View.GONE);
                startLoadingAlbums();
            }

            @Override
            public void onDenied() {
                limitTipLayout.setVisibility(View.VISIBLE);
                manageButton.setVisibility(View.GONE);
                limitTipView.setText(R.string.album_denied_tip);
                startLoadingAlbums();
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_album) {
            // Toggles the album drop-down according to its current visibility.
            if (bucketList.getVisibility() == View.VISIBLE) {
                hideBucketList();
            } else {
                showBucketList();
            }
        } else if (id == R.id.btn_start) {
            // With nothing picked, a toast is shown and the method stops, so onMediaConfirmed only
            // ever gets a non-empty list.
            if (selectedMedia == null || selectedMedia.size() <= 0) {
                Toast.makeText(this, R.string.album_no_select_photo_tip, Toast.LENGTH_SHORT).show();
                return;
            }
            onMediaConfirmed(selectedMedia);
        } else if (id == R.id.btn_clear) {
            if (selectedMedia != null && selectedMedia.size() > 0) {
                // Tells the strip every item is gone, sets each entry whose position is above zero
                // back to 0 and asks the grid to redraw it, then empties the list and refreshes
                // the count.
                selectedAdapter.notifyItemRangeRemoved(0, selectedMedia.size());
                for (PAMedia media : (List<PAMedia>) selectedMedia) {
                    if (media.getPosition() > 0) {
                        media.setPosition(0);
                        photoAdapter.notifyMediaUpdated(media);
                    }
                }
                selectedMedia.clear();
                updateSelectionState();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album list and leaves the screen only when the list is not
        // visible.
        if (bucketList.getVisibility() == View.VISIBLE) {
            hideBucketList();
        } else {
            super.onBackPressed();
        }
    }

    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPhotoSelected(PAMedia media, int position) {
        // At 12 picked, a further tap only shows a toast and the cell stays unmarked. With 11
        // picked, the new item lands at index 11, the strip is notified of an insertion there and
        // scrolled to it, and the label becomes "12 / 12".
        if (selectedMedia.size() >= MAX_SELECT_COUNT) {
            Toast.makeText(this, R.string.album_max_select_photo_tip, Toast.LENGTH_SHORT).show();
        } else {
            photoAdapter.setSelected(position);
            selectedMedia.add(media);
            selectedAdapter.notifyItemInserted(selectedMedia.size() - 1);
            RecyclerScrollHelper.scrollToPosition(selectedList, selectedMedia.size() - 1, 250, 120);
            updateSelectionState();
        }
    }

    @Override
    public void onAlbumSelected(Album album, int position) {
        // A null album is ignored. Otherwise a new PhotoAdapter replaces the grid's adapter, which
        // the span lookup then reads, and the drop-down closes.
        if (album == null) {
            return;
        }
        titleView.setText(album.getName());
        photoAdapter = new PhotoAdapter(this, album);
        photoAdapter.setListener(this);
        photoList.setAdapter(photoAdapter);
        hideBucketList();
    }

    @Override
    public void onSelectedRemoved(PAMedia media, int position) {
        // remove(Object) matches by equals, which PAMedia does not override, so by identity. The
        // strip's own index is used for the notification, and the grid clears that item's mark.
        selectedMedia.remove(media);
        selectedAdapter.notifyItemRemoved(position);
        photoAdapter.deselect(media);
        updateSelectionState();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending image loads are paused whenever the screen stops.
        ImageLoader.get(this).pauseRequests();
    }
}
