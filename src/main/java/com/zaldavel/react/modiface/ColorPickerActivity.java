/*
 * Runs a makeup shade-matching screen that takes one image, either from the live rear camera or
 * picked from the gallery, and returns the codes of products whose shade is close to a colour the
 * user picks on it. Two integer LiveData values in the view model drive everything: sourceState (0
 * runs the camera, 1 analyses capturedBitmap) and uiState (0 intro, 1 ready to capture, 2 loading,
 * 3 result). Capturing or loading an image stores capturedBitmap and sets sourceState to 1.
 * Processing that image posts uiState 2, and timers advance 0 to 1 and 2 to 3. Done scores the
 * products passed in the PASS_ARRAY extra and finishes with the matching codes.
 */
package com.zaldavel.react.modiface;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.modiface.mfemakeupkit.MFEMakeupEngine;
import com.modiface.mfemakeupkit.camera.MFEAndroidCameraParameters;
import com.modiface.mfemakeupkit.data.MFEMakeupRenderingParameters;
import com.modiface.mfemakeupkit.effects.MFEMakeupProduct;
import com.modiface.mfemakeupkit.shadematch.MFEMakeupShadeMatcher;
import com.modiface.mfemakeupkit.shadematch.MFEMakeupShadeMatchingCircleCursor;
import com.modiface.mfemakeupkit.shadematch.MFEMakeupShadeMatchingView;
import com.modiface.mfemakeupkit.widgets.MFEMakeupView;
import com.zaldavel.react.modiface.factory.ViewModelFactory;
import com.zaldavel.react.modiface.makeup.MakeupUtils;
import com.zaldavel.react.modiface.model.ProductEntry;
import com.lorrevo.modiface.viewmodel.ColorPickerViewModel;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import tracking.view.click.hook.AppPerformance;

public class ColorPickerActivity extends AppCompatActivity implements MFEMakeupShadeMatcher.Delegate {
    /**
     * Holds the pending uiState timers so that onDestroy can cancel them before they post to a
     * finished activity.
     */
    private CompositeDisposable disposables;
    /**
     * Set the first time uiState 1 or 3 is shown, and never cleared here; once set, states 0 and 2
     * skip their intro or loading screens and jump straight on.
     */
    private boolean photoModeActive, resultModeActive;

    /**
     * The image being analysed. It comes from a camera capture or a gallery load, and is recycled
     * and cleared when sourceState returns to 0.
     */
    private Bitmap capturedBitmap;
    private MFEMakeupEngine makeupEngine;
    private MFEMakeupShadeMatcher shadeMatcher;
    private ColorPickerViewModel viewModel;
    private Group introGroup, loadingGroup;
    private RelativeLayout basketLayout;
    private ImageView backButton, loadingImage, albumButton;
    /**
     * Delay in milliseconds before the intro (state 0) moves to 1 and the loading screen (state 2)
     * moves to 3.
     */
    private Long delayMillis = 3000L;
    private AppCompatImageButton mainButton;
    private TextView leftLabel, titleLabel, rightLabel, basketCountLabel, hintLabel, introLabel, loadingLabel;
    private View introBackground, loadingBackground;
    private MFEMakeupView makeupView;
    private MFEMakeupShadeMatchingView shadeMatchingView;
    private ConstraintLayout rootLayout;

    public ColorPickerActivity(){
        this.disposables = new CompositeDisposable();
        this.photoModeActive = false;
        this.resultModeActive = false;
    }

    /**
     * Must run after setupMakeupEngine, because the matcher wraps makeupEngine; registering this
     * activity as delegate routes colour changes to shadeMatcherDidChangeColor.
     */
    private void setupShadeMatcher() {
        this.shadeMatcher = new MFEMakeupShadeMatcher(this.makeupEngine);
        this.shadeMatcher.setDelegate(this);
    }

    /**
     * With read permission, opens a chooser titled from the selectImage extra, and the result
     * comes back to onActivityResult. Without it, API 23 and up ask for the permission instead, so
     * the user has to tap again once it is granted; below API 23 nothing happens.
     */
    private void requestGalleryImage() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Intent chooserIntent = Intent.createChooser(pickIntent,this.getIntent().getStringExtra("selectImage"));
            startActivityForResult(chooserIntent,456);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            requestPermissions(new String [] {Manifest.permission.READ_EXTERNAL_STORAGE},123);
        }
    }

    /**
     * Selects the rear camera; the parameters must be set before startRunningWithCamera so the
     * engine opens the right one.
     */
    private void startCamera() {
        MFEAndroidCameraParameters cameraParameters = new MFEAndroidCameraParameters();
        cameraParameters.isFrontCamera = false;
        this.makeupEngine.setCameraParameters(this, cameraParameters);
        this.makeupEngine.startRunningWithCamera(this.makeupView.getContext());
    }


    /**
     * Observers are bound to this activity's lifecycle, so callbacks arrive only while it is
     * started and stop on destroy.
     */
    private void observeViewModel() {
        // Both Integer values are unboxed to int, so the view model must never post null
        // values.
        this.viewModel.uiState.observe(this, currState -> setUiState(currState));

        this.viewModel.sourceState.observe(this, currentState -> onSourceStateChanged(currentState));
    }

    private void onAlbumButtonClicked(View view) {
        onAlbumRequested();
    }

    private void onCaptureButtonClicked(View view) {
        capturePhoto();
    }

    /**
     * Shows the screen for each uiState; values outside 0 to 3 change nothing. Example: on first
     * launch state 0 shows the intro, and 3000 ms later the timer posts 1, which sets
     * photoModeActive. Any later 0 then jumps straight to 1, because the intro is shown only once
     * per activity.
     */
    private void setUiState(int state) {
        switch(state) {
            case 0:
                // intro already shown once: go straight to the ready state
                if (this.photoModeActive){
                    // setValue is allowed here because the observer runs on the main thread; it
                    // re-enters setUiState with 1.
                    this.viewModel.uiState.setValue(1);
                } else {
                    this.albumButton.setVisibility(View.VISIBLE);
                    this.loadingGroup.setVisibility(View.GONE);
                    this.introGroup.setVisibility(View.VISIBLE);
                    this.hintLabel.setVisibility(View.GONE);

                    this.mainButton.setImageResource(DrawableIds.ic_take_photo);
                    // Clearing the listener keeps the main button inert while the intro covers the
                    // screen.
                    this.mainButton.setOnClickListener(null);

                    this.shadeMatchingView.setVisibility(View.GONE);

                    // Completable.timer fires on an RxJava background scheduler, so postValue is
                    // needed to hand the change to the main thread.
                    this.disposables.add(
                            Completable.timer(delayMillis, TimeUnit.MILLISECONDS)
                                    .subscribe(() -> this.viewModel.uiState.postValue(1))
                    );
                }
                break;
            case 1:

                this.photoModeActive = true;
                this.albumButton.setVisibility(View.VISIBLE);
                this.introGroup.setVisibility(View.GONE);
                this.loadingGroup.setVisibility(View.GONE);
                this.hintLabel.setVisibility(View.GONE);

                this.mainButton.setImageResource(DrawableIds.ic_take_photo);
                // Capture is only enabled in the ready state; states 0 and 2 clear the listener.
                this.mainButton.setOnClickListener(view -> trackCaptureClick(this, view));

                this.shadeMatchingView.setVisibility(View.GONE);

                break;
            case 2:
                // loading already shown once: go straight to the result state
                if (this.resultModeActive){
                    this.viewModel.uiState.setValue(3);
                } else {
                    this.albumButton.setVisibility(View.GONE);
                    this.introGroup.setVisibility(View.GONE);
                    this.loadingGroup.setVisibility(View.VISIBLE);
                    this.hintLabel.setVisibility(View.GONE);

                    this.mainButton.setImageResource(DrawableIds.ic_confirm_tick);
                    this.mainButton.setOnClickListener(null);

                    // The shade-matching overlay becomes visible from loading onward; state 3
                    // leaves it as it is.
                    this.shadeMatchingView.setVisibility(View.VISIBLE);

                    this.disposables.add(
                            Completable.timer(delayMillis, TimeUnit.MILLISECONDS)
                                    .subscribe(() -> this.viewModel.uiState.postValue(3))
                    );
                }
                break;
            case 3:
                this.resultModeActive = true;
                this.albumButton.setVisibility(View.GONE);
                this.introGroup.setVisibility(View.GONE);
                this.loadingGroup.setVisibility(View.GONE);
                this.hintLabel.setVisibility(View.VISIBLE);

                this.mainButton.setImageResource(DrawableIds.ic_confirm_tick);
                // In the result state the tick button finishes the activity with the matched
                // product codes.
                this.mainButton.setOnClickListener(view -> trackDoneClick(this, view));
                break;
        }
    }

    /**
     * Capture completes asynchronously. A null bitmap is ignored along with the error, so a failed
     * capture leaves every state unchanged. postValue can be called from whichever thread delivers
     * the callback.
     */
    private void capturePhoto() {
        this.makeupEngine.captureOutputWithCompletionHandler((bitmap, error) -> {
            if (bitmap != null){
                this.capturedBitmap = bitmap;
                this.viewModel.sourceState.postValue(1);
            }
        });
    }

    /**
     * Frees the pixel memory of the current image; nulling the field afterwards means later code
     * sees no image instead of a recycled one.
     */
    private void recycleCapturedBitmap() {
        if(this.capturedBitmap == null){
            return;
        }
        this.capturedBitmap.recycle();
        this.capturedBitmap = null;
    }

    /**
     * Must run after setContentView and before any code that touches these fields; an id missing
     * from the layout leaves its field null.
     */
    private void bindViews() {
        this.introGroup = findViewById(ViewIds.introGroup);
        this.loadingGroup = findViewById(ViewIds.loadingGroup);
        this.makeupView = findViewById(ViewIds.makeupView);
        this.shadeMatchingView = findViewById(ViewIds.makeupShadeMatchingView);
        this.backButton = findViewById(ViewIds.ivBtnBack);
        this.leftLabel = findViewById(ViewIds.tvLeft);
        this.titleLabel = findViewById(ViewIds.tvTitle);
        this.rightLabel = findViewById(ViewIds.tvRight);
        this.albumButton = findViewById(ViewIds.ivBtnClose);
        this.basketCountLabel = findViewById(ViewIds.tvBasketCount);
        this.basketLayout = findViewById(ViewIds.rl_basket);
        this.hintLabel = findViewById(ViewIds.hintTextView);
        this.mainButton = findViewById(ViewIds.mainButton);
        this.introBackground = findViewById(ViewIds.introBackgroundView);
        this.loadingBackground = findViewById(ViewIds.loadingBackgroundView);
        this.introLabel = findViewById(ViewIds.introTextView);
        this.loadingImage = findViewById(ViewIds.loadingImageView);
        this.loadingLabel = findViewById(ViewIds.loadingTextView);
        this.rootLayout = findViewById(ViewIds.constraintLayout);
    }

    /**
     * Precondition: the PASS_ARRAY extra holds a ProductEntry list; a null extra throws on the
     * first loop. allMakeupProducts is built in the same order as passProList, so a position in
     * one maps to the same entry in the other. An empty list gives an empty result.
     */
    private void returnSelectedProducts() {
        ArrayList<String>selectProducts = new ArrayList<String>();
        ArrayList<MFEMakeupProduct> allMakeupProducts = new ArrayList<MFEMakeupProduct>();
        ArrayList<ProductEntry> passProList = (ArrayList<ProductEntry>)this.getIntent().getSerializableExtra("PASS_ARRAY");

        for (ProductEntry pro : passProList) {
            allMakeupProducts.add(MakeupUtils.toMakeupProduct(pro));
        }

        // Each result carries a DEScore; only scores strictly below 50 are kept, so 49.9 passes
        // and 50 is dropped.
        ArrayList<MFEMakeupShadeMatcher.Result> finalResults = this.shadeMatcher.finishShadeMatching(allMakeupProducts, -1);
        ArrayList<MFEMakeupProduct> filteredProducts = new ArrayList<MFEMakeupProduct>();

        for (MFEMakeupShadeMatcher.Result result : finalResults) {
            if (result.DEScore < 50f) {
                filteredProducts.add(result.product);
            }
        }

        // Each kept product is mapped back to its entry by the first product with equal colour,
        // gloss, skinGlow and amount. Two entries with identical values both resolve to the first
        // one's code, so that code can appear twice.
        for (MFEMakeupProduct filter : filteredProducts) {
            int index = 0;
            for (MFEMakeupProduct pro : allMakeupProducts) {
                if (filter.color == pro.color && filter.gloss == pro.gloss && filter.skinGlow == pro.skinGlow && filter.amount == pro.amount) {
                    selectProducts.add(passProList.get(index).getProductCode());
                    break;
                }
                index++;
            }
        }

        // The caller receives the codes as a serializable ArrayList under selectedProductCode,
        // with RESULT_OK, and the activity then closes.
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedProductCode",selectProducts);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void onAlbumRequested() {
        this.requestGalleryImage();
    }

    /**
     * The request code is not checked, so any successful result carrying a data URI is loaded as
     * the image. Permission is checked again in case it was revoked while the picker was open.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == RESULT_OK && data != null) {
            if (ContextCompat.checkSelfPermission(ColorPickerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Uri imageurl = data.getData();
                if (imageurl != null) {
                    loadBitmapFromUri(imageurl);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The order matters: the layout, then the views, then the engine and matcher, and observing
     * last, so that delivered states find every view and the engine ready. Texts for intro,
     * loading, hint and title come from the tut1, tut2, tut3 and title extras.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        AppPerformance.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_color_picker);

        this.viewModel = ViewModelProviders.of(this, new ViewModelFactory()).get(ColorPickerViewModel.class);

        bindViews();

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> trackBackClick(this, view));
        titleLabel.setVisibility(View.VISIBLE);
        introLabel.setText(getIntent().getStringExtra("tut1"));
        loadingLabel.setText(getIntent().getStringExtra("tut2"));
        hintLabel.setText(getIntent().getStringExtra("tut3"));
        titleLabel.setText(getIntent().getStringExtra("title"));

        // albumButton (layout id ivBtnClose) opens the gallery. It is only visible in states 0 and 1.
        albumButton.setImageResource(DrawableIds.ic_album_white);
        albumButton.setOnClickListener(view -> trackAlbumClick(this, view));

        // The engine is created before the shade matcher, because setupShadeMatcher passes
        // makeupEngine to its constructor.
        setupMakeupEngine(this.makeupView);
        setupShadeMatcher();

        observeViewModel();
    }

    @Override protected void onDestroy(){
        AppPerformance.onDestroy(this);
        super.onDestroy();
        // Disposing cancels any timer that is still pending, so it cannot post a uiState change
        // after destruction.
        this.disposables.dispose();
    }

    @Override protected void onPause(){
        AppPerformance.onPause(this);
        super.onPause();
        // The engine is paused and resumed in step with the activity.
        this.makeupEngine.onPause();
    }

    @Override protected void onResume() {
        AppPerformance.onResume(this);
        super.onResume();
        this.makeupEngine.onResume(this);
    }


    /**
     * Rebuilds the cursor in the newly picked colour. The inner and outer circles are 50 and 60
     * dp, converted to pixels and truncated: at density 2.0 that gives 100 and 120 px. Both
     * circles use the picked colour with a white border.
     */
    @Override public void shadeMatcherDidChangeColor(int color) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int innerSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
        int outerSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, metrics);

        int innerColor = color;
        int outerColor = color;

        this.shadeMatchingView.setCursorViewImageDrawable(
                MFEMakeupShadeMatchingCircleCursor.getDrawable(innerSize, innerColor, Color.WHITE, 10,
                        outerSize, outerColor, Color.WHITE, 10));
    }

    /**
     * State 0 drops any previous image and runs the live camera. State 1 processes capturedBitmap
     * if it is still usable; otherwise it falls back to 0, which restarts the camera. Other values
     * are ignored.
     */
    private void onSourceStateChanged(int sourceState) {
        switch(sourceState) {
            case 0:
                // no image yet: run the live camera
                recycleCapturedBitmap();
                startCamera();
                break;
            case 1:
                // an image was captured or picked: analyse it
                if( capturedBitmap != null && !capturedBitmap.isRecycled() ) {
                    // Once the photo is processed, the loading state is shown and the
                    // shade-matching overlay is attached over the makeup view so the user can pick
                    // a colour.
                    this.processPhoto(capturedBitmap, (processed -> {
                        this.viewModel.uiState.postValue(2);
                        this.shadeMatcher.addShadeMatchingViewToMakeupView(this.shadeMatchingView, this.makeupView);
                    }));
                } else {
                    this.viewModel.sourceState.setValue(0);
                }
                break;

        }
    }

    private void onBackButtonClicked(View view) {
        this.onBackPressed();
    }

    /**
     * The engine switches from the camera to this still image, and callback runs once processing
     * is done.
     */
    private void processPhoto(Bitmap bitmap, MFEMakeupEngine.MFEMakeupEngineImageProcessedCallback callback) {
        this.makeupEngine.startRunningWithPhoto(bitmap, true, null, callback);
    }

    /**
     * Decodes the URI with Glide, skipping the memory cache but allowing disk caching. Glide
     * delivers the result on the main thread, so setValue can be used directly.
     */
    private void loadBitmapFromUri(Uri imageUri) {
        Glide.with(this)
                .asBitmap()
                .load(imageUri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition){
                        capturedBitmap = bitmap;
                        viewModel.sourceState.setValue(1);
                    }
                    // Nothing is released when Glide clears the target; capturedBitmap keeps its
                    // reference.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {}
                });
    }

    /**
     * Creates the engine for the US region, loads its resources and attaches the view that renders
     * its output; callers rely on makeupEngine being set once this returns.
     */
    private void setupMakeupEngine(MFEMakeupView makeupView) {
        this.makeupEngine = new MFEMakeupEngine(this, MFEMakeupEngine.Region.US);
        this.makeupEngine.loadResources(this, null);
        this.makeupEngine.setMakeupRenderingParameters(new MFEMakeupRenderingParameters(false));
        this.makeupEngine.attachMakeupView(makeupView);
    }

    private void onDoneButtonClicked(View view) {
        returnSelectedProducts();
    }

    // click handlers wrapped in the tracking enter/exit callbacks
    private static void trackBackClick(ColorPickerActivity activity, View view) {
        AppPerformance.onClick(view);
        // The try/finally pairs every onClick with onClickEnd, even when the handler throws.
        try {
            activity.onBackButtonClicked(view);
        } finally {
            AppPerformance.onClickEnd();
        }
    }

    private static void trackAlbumClick(ColorPickerActivity activity, View view) {
        AppPerformance.onClick(view);
        try {
            activity.onAlbumButtonClicked(view);
        } finally {
            AppPerformance.onClickEnd();
        }
    }

    private static void trackCaptureClick(ColorPickerActivity activity, View view) {
        AppPerformance.onClick(view);
        try {
            activity.onCaptureButtonClicked(view);
        } finally {
            AppPerformance.onClickEnd();
        }
    }

    private static void trackDoneClick(ColorPickerActivity activity, View view) {
        AppPerformance.onClick(view);
        try {
            activity.onDoneButtonClicked(view);
        } finally {
            AppPerformance.onClickEnd();
        }
    }

    /**
     * These lifecycle hooks only report to AppPerformance before calling super.
     */
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        AppPerformance.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override protected void onPostResume() {
        AppPerformance.onPostResume(this);
        super.onPostResume();
    }

    @Override protected void onRestart() {
        AppPerformance.onRestart(this);
        super.onRestart();
    }

    @Override protected void onStart() {
        AppPerformance.onStart(this);
        super.onStart();
    }

    @Override protected void onStop() {
        AppPerformance.onStop(this);
        super.onStop();
    }
}
