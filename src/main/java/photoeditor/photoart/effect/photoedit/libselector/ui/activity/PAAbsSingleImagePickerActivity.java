/*
 * Drives a single-photo picker: albums load on a worker thread, the first album's media fill a
 * four-column grid, and tapping a photo hands it straight to the subclass through onMediaConfirmed
 * with no selection step. An album drop-down slides in from the top and switches the grid to
 * another album. Access is checked when the views are built. The banner shows a manage button for
 * limited access and hides it when access is denied. Each permission result checks access again
 * and reloads the albums.
 */
package photoeditor.photoart.effect.photoedit.libselector.ui.activity;

import util.PermissionHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AlbumAdapter;
import adapter.SinglePhotoAdapter;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import image.ImageLoader;
import loader.MediaLoader;
import photoeditor.photoart.effect.photoedit.libcommon.R;
import photoeditor.photoart.effect.photoedit.libcommon.ui.activity.BaseActivity;
import photoeditor.photoart.effect.photoedit.libselector.media.PAMedia;
import model.Album;

public abstract class PAAbsSingleImagePickerActivity extends BaseActivity
    implements View.OnClickListener, SinglePhotoAdapter.OnPhotoSelectListener, AlbumAdapter.OnAlbumSelectListener {
    private RecyclerView photoList;
    private RecyclerView bucketList;
    private TextView titleView;

    private View loadingContainer;
    private AVLoadingIndicatorView loadingIndicator;

    private View limitTipLayout;
    private View manageButton;
    private TextView limitTipView;

    private SinglePhotoAdapter photoAdapter;
    private AlbumAdapter bucketAdapter;

    private final PermissionHelper permissionHelper = new PermissionHelper();

    /**
     * Slides the list up out of view over 300 ms and sets it INVISIBLE only when the animation
     * ends, so it still counts as open until then.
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
        // The list is made visible first, then slid down from one full height above its resting
        // place.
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

        photoList = (RecyclerView) findViewById(R.id.photo_list);
        final GridLayoutManager photoLayoutManager = new GridLayoutManager(this, 4);
        photoList.setLayoutManager(photoLayoutManager);
        photoLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 spans all four columns; any other item fills a single cell.
                return photoAdapter.getItemViewType(position) == 1 ? 4 : 1;
            }
        });

        bucketList = (RecyclerView) findViewById(R.id.bucket_list);
        bucketList.setLayoutManager(new LinearLayoutManager(this));
        bucketAdapter = new AlbumAdapter(this);
        bucketAdapter.setListener(this);
        bucketList.setAdapter(bucketAdapter);

        loadingContainer = findViewById(R.id.view_loading);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_indicator_view);

        limitTipLayout = findViewById(R.id.access_limit_tip);
        manageButton = findViewById(R.id.btn_manage);
        limitTipView = (TextView) findViewById(R.id.txt_limit_tip);
        manageButton.setOnClickListener(this::onManageClick);

        // Only the banner is updated here; onCreate loads the albums whatever the access state.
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

    private void onManageClick(View view) {
        permissionHelper.requestPermission(this);
    }

    /**
     * The spinner is always hidden. A null or empty result leaves the grid without an adapter;
     * otherwise the first album's media list backs the grid.
     */
    private void onAlbumsLoaded(List<Album> albums) {
        hideLoading();
        if (albums != null && albums.size() > 0) {
            bucketAdapter.setData(albums);

            Album album = albums.get(0);
            titleView.setText(album.getName());

            photoAdapter = new SinglePhotoAdapter(this, album.getMedia());
            photoAdapter.setListener(this);
            photoList.setAdapter(photoAdapter);
        }
    }

    private void loadAlbums() {
        // Runs on the worker thread; the result reaches the UI thread through runOnUiThread before
        // any view is touched.
        final List<Album> albums = MediaLoader.loadAlbums(getApplicationContext());
        runOnUiThread(() -> onAlbumsLoaded(albums));
    }

    private void startLoadingAlbums() {
        showLoading();
        // A new thread is started on each call, and every permission result calls this again.
        new Thread(this::loadAlbums).start();
    }

    /**
     * Gets the tapped photo directly from onPhotoSelected; there is no list, limit or confirm
     * button.
     */
    protected abstract void onMediaConfirmed(PAMedia media);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.abc_activity_single_photo_selector);

        initViews();
        startLoadingAlbums();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant arrays are ignored; access is re-queried and all three
        // outcomes reload the albums.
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
            if (bucketList.getVisibility() == View.VISIBLE) {
                hideBucketList();
            } else {
                showBucketList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the album list first and leaves the screen only when the list is already
        // hidden.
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

    @Override
    public void onPhotoSelected(PAMedia media, int position) {
        // A single tap confirms the photo at once.
        onMediaConfirmed(media);
    }

    @Override
    public void onAlbumSelected(Album album, int position) {
        // Each album switch builds a new SinglePhotoAdapter over that album's media, which the
        // span lookup reads, and closes the drop-down.
        titleView.setText(album.getName());
        photoAdapter = new SinglePhotoAdapter(this, album.getMedia());
        photoAdapter.setListener(this);
        photoList.setAdapter(photoAdapter);
        hideBucketList();
    }
}
