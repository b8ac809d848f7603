/*
 * Shows up to six photos in a fixed grid, lets the user pick a background, filter one photo at a
 * time, change the spacing and corner rounding, and save the result as a JPEG. onCreate picks a
 * layout from AppConfig.layoutGroup and layoutIndex, then readScreenMetrics and initViews run in
 * that order. initViews wires the slots, decodes the photo paths from the launching intent and
 * fills the slots in order. Touching a photo records its slot in selectedIndex, and one horizontal
 * list serves as both the background and the filter gallery, switched by galleryMode. saveCollage
 * renders the visible grid to a temp file, copies it into the album folder and returns its path to
 * the caller.
 */
package com.melneria.video.collage.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneria.video.collage.maker.filters.Filter1977;
import com.melneria.video.collage.maker.filters.FilterAmaro;
import com.melneria.video.collage.maker.filters.FilterBrannan;
import com.melneria.video.collage.maker.filters.FilterEarlyBird;
import com.melneria.video.collage.maker.filters.FilterHefe;
import com.melneria.video.collage.maker.filters.FilterHudson;
import com.melneria.video.collage.maker.filters.FilterInkwell;
import com.melneria.video.collage.maker.filters.FilterLomo;
import com.melneria.video.collage.maker.filters.FilterLordKelvin;
import com.melneria.video.collage.maker.filters.FilterNashville;
import com.melneria.video.collage.maker.filters.FilterRise;
import com.melneria.video.collage.maker.filters.FilterSierra;
import com.melneria.video.collage.maker.filters.FilterSutro;
import com.melneria.video.collage.maker.filters.FilterToaster;
import com.melneria.video.collage.maker.filters.FilterValencia;
import com.melneria.video.collage.maker.filters.FilterWalden;
import com.melneria.video.collage.maker.filters.FilterXproII;
import com.melneria.video.collage.maker.utils.BitmapScaler;
import com.melneria.video.collage.maker.utils.CustomLayout;
import com.melneria.video.collage.maker.utils.InterstitialAdManager;
import com.melneria.video.collage.maker.utils.RecyclerItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;

/**
 * The activity is its own click, touch and seekbar listener, and each callback switches on the
 * view id. Photo views get ids 1 to 6 through setId, which is what onTouch matches.
 */
public class CollageActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Frame around slot 1; the seekbar callbacks push the spacing and corner radius into it.
     */
    private CustomLayout layout1;
    private CustomLayout layout2;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;

    /**
     * JPEG staging file for saveCollage. It is set up in prepareTempFile, overwritten on each save
     * and deleted in onDestroy.
     */
    private File tempFile;

    /**
     * Decoded source image of slot 1, or null while the slot is empty. Filters read from it and
     * never write back, so each pick starts from the unfiltered photo.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private Bitmap bitmap4;
    private Bitmap bitmap5;
    private Bitmap bitmap6;

    /**
     * Frames for slots 3 to 6. They stay null when the chosen layout has fewer slots, so every use
     * checks for null first.
     */
    private CustomLayout layout3;
    private CustomLayout layout4;
    private CustomLayout layout5;
    private CustomLayout layout6;

    // Image slot (1-6) last touched; filters are applied to it.
    private int selectedIndex;

    /**
     * Photo paths from the intent extra "KEY_DATA_RESULT". At most six are used, one per slot.
     */
    private ArrayList<String> imagePaths;

    private RelativeLayout outerLayout;
    private RelativeLayout mainLayout;

    /**
     * Shared by the inner and outer spacing seekbars, so it holds whichever was moved last.
     */
    private int paddingValue;
    private float roundRadius;

    /**
     * Filled by readScreenMetrics before initViews reads it. It sets both sides of the square
     * collage and of the box each photo is fitted into.
     */
    private int screenWidth;
    private int screenHeight;

    // 1 = background gallery, 2 = filter gallery
    private int galleryMode;

    /**
     * One list serves both galleries. onClick swaps its adapter, and galleryMode tells the click
     * handler how to read a position.
     */
    private RecyclerView galleryList;

    private FilterFactory filterFactory;
    /**
     * One GPUImage for the whole activity. Each filter pick replaces its current filter.
     */
    private GPUImage gpuImage;

    /**
     * Loaded in onResume and shown just before a successful save closes the activity.
     */
    private InterstitialAdManager interstitialHelper;
    private AdView adView;


    /**
     * Needs the content view set by onCreate and screenWidth set by readScreenMetrics. Every view
     * is found by its layout id before setId renumbers it, because after setId that lookup would
     * no longer find it.
     */
    @SuppressLint("ResourceType")
    private void initViews() {
        // The temp file is prepared first, so saveCollage always has a target.
        prepareTempFile();

        gpuImage = new GPUImage(this);
        filterFactory = new FilterFactory();

        // The banner request goes out as soon as the views exist.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        interstitialHelper = new InterstitialAdManager(this);

        mainLayout = findViewById(R.id.mlayout);
        outerLayout = findViewById(R.id.newlyt);

        // Slots 1 and 2 always exist and are wired further down. This block wires only the extra
        // slots each layout has: group 10 gives 2, 3 or 4 slots; group 11 gives 4, 5 or 6.
        // Slots a layout lacks keep null views and null layouts.
        if (AppConfig.layoutGroup == 10) {
            // In group 10, indexes 2 to 7 are the activity_grid3 layouts chosen in onCreate, so
            // slot 3 is the only extra slot.
            if (AppConfig.layoutIndex==2||AppConfig.layoutIndex==3||AppConfig.layoutIndex==4||
                    AppConfig.layoutIndex==5||AppConfig.layoutIndex==6||AppConfig.layoutIndex==7){
                imageView3 = findViewById(R.id.image3);
                imageView3.setId(3);
                imageView3.setOnTouchListener(this);
                layout3 = findViewById(R.id.image3lyt);
            } else if (AppConfig.layoutIndex==8||AppConfig.layoutIndex==9) {
                // Indexes 8 and 9 are the activity_grid4 layouts, so slots 3 and 4 both get wired.
                imageView3 = findViewById(R.id.image3);
                imageView3.setId(3);
                imageView4 = findViewById(R.id.image4);
                imageView4.setId(4);
                imageView3.setOnTouchListener(this);
                imageView4.setOnTouchListener(this);
                layout3 = findViewById(R.id.image3lyt);
                layout4 = findViewById(R.id.image4lyt);
            }
        }

        if (AppConfig.layoutGroup == 11) {
            // In group 11, indexes 0 to 3 are the four-slot activity_grid4 layouts.
            if (AppConfig.layoutIndex==0||AppConfig.layoutIndex==1||AppConfig.layoutIndex==2||AppConfig.layoutIndex==3){
                imageView3 = findViewById(R.id.image3);
                imageView3.setId(3);
                imageView4 = findViewById(R.id.image4);
                imageView4.setId(4);
                imageView3.setOnTouchListener(this);
                imageView4.setOnTouchListener(this);
                layout3 = findViewById(R.id.image3lyt);
                layout4 = findViewById(R.id.image4lyt);
            } else if (AppConfig.layoutIndex==4||AppConfig.layoutIndex==5||AppConfig.layoutIndex==6||
                    AppConfig.layoutIndex==7||AppConfig.layoutIndex==8||AppConfig.layoutIndex==9) {
                // Indexes 4 to 9 are the activity_grid5 layouts, so slots 3 to 5 get wired.
                imageView3 = findViewById(R.id.image3);
                imageView3.setId(3);
                imageView4 = findViewById(R.id.image4);
                imageView4.setId(4);
                imageView5 = findViewById(R.id.image5);
                imageView5.setId(5);
                imageView3.setOnTouchListener(this);
                imageView4.setOnTouchListener(this);
                imageView5.setOnTouchListener(this);
                layout3 = findViewById(R.id.image3lyt);
                layout4 = findViewById(R.id.image4lyt);
                layout5 = findViewById(R.id.image5lyt);
            } else if (AppConfig.layoutIndex==10) {
                // Index 10 is activity_grid6_1, the only layout that uses all six slots.
                imageView3 = findViewById(R.id.image3);
                imageView3.setId(3);
                imageView4 = findViewById(R.id.image4);
                imageView4.setId(4);
                imageView5 = findViewById(R.id.image5);
                imageView5.setId(5);
                imageView6 = findViewById(R.id.image6);
                imageView6.setId(6);
                imageView3.setOnTouchListener(this);
                imageView4.setOnTouchListener(this);
                imageView5.setOnTouchListener(this);
                imageView6.setOnTouchListener(this);
                layout3 = findViewById(R.id.image3lyt);
                layout4 = findViewById(R.id.image4lyt);
                layout5 = findViewById(R.id.image5lyt);
                layout6 = findViewById(R.id.image6lyt);
            }
        }

        // The settings panel starts hidden; the settings button in onClick shows it.
        findViewById(R.id.settingPanel).setVisibility(View.GONE);

        // Both seekbars, and the outer one below, go to the same onProgressChanged, which tells
        // them apart by id.
        SeekBar paddingSeekbar = findViewById(R.id.paddingSeekbar);
        SeekBar roundSeekbar = findViewById(R.id.roundSeekbar);
        paddingSeekbar.setOnSeekBarChangeListener(this);
        roundSeekbar.setOnSeekBarChangeListener(this);

        SeekBar outerPaddingSeekbar = findViewById(R.id.outerPaddingSeekbar);
        outerPaddingSeekbar.setOnSeekBarChangeListener(this);

        galleryList = findViewById(R.id.commonGallery1);
        galleryList.setVisibility(View.GONE);

        // A horizontal strip of thumbnails.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryList.setLayoutManager(horizontalLayoutManager);
        // galleryMode starts at 0, which matches no case, but the list stays hidden until a
        // gallery button sets mode 1 or 2.
        galleryList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (galleryMode) {
                    case 1:
                        // position indexes AppConfig.backgroundIds, the same array the background
                        // adapter is built from, so the thumbnail and the resource line up.
                        mainLayout.setBackgroundResource(AppConfig.backgroundIds[position]);
                        break;
                    case 2:
                        // position indexes filterTypes, but the adapter shows AppConfig.filterIds,
                        // so both lists must keep the same order and length. A position past the
                        // 21 entries of filterTypes makes LinkedList.get throw.
                        gpuImage.setFilter(filterFactory.createFilter(filterFactory.filterTypes.get(position)));
                        // The filter is always run on the original bitmap of the slot, not on what
                        // is shown. Picking another filter replaces the previous one instead of
                        // stacking on it. The original bitmap is never changed. With selectedIndex
                        // 0 (nothing touched yet), or an empty slot touched, no image changes.
                        if (selectedIndex == 1 && bitmap1 != null) {
                            Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(bitmap1);
                            imageView1.setImageBitmap(bitmap);
                        } else if (selectedIndex == 2 && bitmap2 != null) {
                            Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(bitmap2);
                            imageView2.setImageBitmap(bitmap);
                        } else if (selectedIndex == 3 && bitmap3 != null) {
                            Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(bitmap3);
                            imageView3.setImageBitmap(bitmap);
                        } else if (selectedIndex == 4 && bitmap4 != null) {
                            Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(bitmap4);
                            imageView4.setImageBitmap(bitmap);
                        } else if (selectedIndex == 5 && bitmap5 != null) {
                            Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(bitmap5);
                            imageView5.setImageBitmap(bitmap);
                        } else if (selectedIndex == 6 && bitmap6 != null) {
                            Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(bitmap6);
                            imageView6.setImageBitmap(bitmap);
                        }
                        // Runs after every pick, even when no slot matched, to drop the image
                        // GPUImage held from this pass.
                        gpuImage.deleteImage();
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // The four toolbar buttons go to onClick.
        findViewById(R.id.backgroundBtn).setOnClickListener(this);
        findViewById(R.id.settingBtn).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
        findViewById(R.id.filterBtn).setOnClickListener(this);

        layout1 = findViewById(R.id.image1lyt);
        layout2 = findViewById(R.id.image2lyt);

        imageView1 = findViewById(R.id.image1);
        // Slots 1 and 2 get their numeric ids here, as slots 3 to 6 did above, so onTouch can
        // match them.
        imageView1.setId(1);
        imageView2 = findViewById(R.id.image2);
        imageView2.setId(2);

        imageView1.setOnTouchListener(this);
        imageView2.setOnTouchListener(this);

        // The collage is a centered square with screenWidth as its side. saveCollage captures this
        // view, so the saved JPEG takes its size from it.
        RelativeLayout.LayoutParams mainLayoutParam = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        mainLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainLayout.setLayoutParams(mainLayoutParam);

        // No slot is selected until the user touches one, so a filter picked before that changes
        // nothing.
        selectedIndex = 0;

        // Photos load last because loadSelectedImages needs every slot view found above. A null
        // extra leaves all slots empty.
        imagePaths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        if (imagePaths != null) {
            loadSelectedImages();
        }
    }

    /**
     * Builds the path from the external storage root, a folder named "." plus the app name, and
     * "temp". The folder is created before the mount check. When storage is not mounted, the app's
     * internal files folder is used instead. A failed createNewFile is only logged.
     */
    private void prepareTempFile() {
        String root = Environment.getExternalStorageDirectory().toString();
        new File(root + "/." + getString(R.string.app_name) + "/temp").mkdirs();
        boolean external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (external) {
            tempFile = new File(root + "/." + getString(R.string.app_name) + "/temp/", "img_mirror_temp.jpg");
        } else {
            tempFile = new File(getFilesDir(), "img_mirror_temp.jpg");
        }
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the default display's size in pixels. Only screenWidth is used afterwards.
     */
    private void readScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the three panel buttons first resets all three backgrounds and then highlights
     * itself, so only one is highlighted at a time. Save leaves the highlights as they are.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settingBtn:
                resetButtonBackgrounds();
                findViewById(R.id.settingBtn).setBackgroundResource(R.drawable.btn_setting_hover);
                galleryList.setVisibility(View.GONE);
                findViewById(R.id.settingPanel).setVisibility(View.VISIBLE);
                break;
            case R.id.filterBtn:
                resetButtonBackgrounds();
                galleryList.setVisibility(View.VISIBLE);
                findViewById(R.id.filterBtn).setBackgroundResource(R.drawable.btn_filter_hover);
                // Set before the adapter so that taps on the new thumbnails are read as filter
                // picks.
                galleryMode = 2;
                galleryList.setVisibility(View.VISIBLE);
                findViewById(R.id.settingPanel).setVisibility(View.GONE);
                // A new adapter is built on every press, from the filter thumbnail ids.
                galleryList.setAdapter(new FilterAdapter(this, AppConfig.filterIds));
                break;
            case R.id.backgroundBtn:
                resetButtonBackgrounds();
                findViewById(R.id.backgroundBtn).setBackgroundResource(R.drawable.btn_background_hover);
                // Mode 1 makes a tap set the collage background instead of filtering a photo.
                galleryMode = 1;
                galleryList.setVisibility(View.VISIBLE);
                findViewById(R.id.settingPanel).setVisibility(View.GONE);
                // Built from the same backgroundIds array that the click handler indexes.
                galleryList.setAdapter(new FilterAdapter(this, AppConfig.backgroundIds));
                break;
            case R.id.saveBtn:
                // On success, saveCollage finishes the activity.
                saveCollage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config must be layoutGroup 10 with layoutIndex 0 to 9, or layoutGroup 11 with layoutIndex
        // 0 to 10. Any other pair sets no content view, and initViews then finds no views.
        if (AppConfig.layoutGroup == 10) {
            if (AppConfig.layoutIndex == 0) {
                setContentView(R.layout.activity_grid2_1);
            }else if (AppConfig.layoutIndex==1){
                setContentView(R.layout.activity_grid2_2);
            }else if (AppConfig.layoutIndex==2){
                setContentView(R.layout.activity_grid3_1);
            }else if (AppConfig.layoutIndex==3){
                setContentView(R.layout.activity_grid3_2);
            }else if (AppConfig.layoutIndex==4){
                setContentView(R.layout.activity_grid3_3);
            }else if (AppConfig.layoutIndex==5){
                setContentView(R.layout.activity_grid3_4);
            }else if (AppConfig.layoutIndex==6){
                setContentView(R.layout.activity_grid3_5);
            }else if (AppConfig.layoutIndex==7){
                setContentView(R.layout.activity_grid3_6);
            }else if (AppConfig.layoutIndex==8){
                setContentView(R.layout.activity_grid4_1);
            }else if (AppConfig.layoutIndex==9){
                setContentView(R.layout.activity_grid4_2);
            }
        }
        if (AppConfig.layoutGroup == 11) {
            if (AppConfig.layoutIndex == 0) {
                setContentView(R.layout.activity_grid4_3);
            }else if (AppConfig.layoutIndex == 1) {
                setContentView(R.layout.activity_grid4_4);
            }else if (AppConfig.layoutIndex == 2) {
                setContentView(R.layout.activity_grid4_5);
            }else if (AppConfig.layoutIndex == 3) {
                setContentView(R.layout.activity_grid4_6);
            }else if (AppConfig.layoutIndex == 4){
                setContentView(R.layout.activity_grid5_1);
            }else if (AppConfig.layoutIndex == 5) {
                setContentView(R.layout.activity_grid5_2);
            }else if (AppConfig.layoutIndex == 6) {
                setContentView(R.layout.activity_grid5_3);
            }else if (AppConfig.layoutIndex == 7) {
                setContentView(R.layout.activity_grid5_4);
            }else if (AppConfig.layoutIndex == 8){
                setContentView(R.layout.activity_grid5_5);
            }else if (AppConfig.layoutIndex == 9) {
                setContentView(R.layout.activity_grid5_6);
            }else if (AppConfig.layoutIndex == 10) {
                setContentView(R.layout.activity_grid6_1);
            }
        }
        // This order matters. initViews sizes the collage and fits each photo using screenWidth,
        // which is 0 until readScreenMetrics has run, so swapping the calls would give a
        // zero-sized collage.
        readScreenMetrics();
        initViews();
    }

    /**
     * Releases the banner and deletes the temp JPEG. The copy already made in the album is not
     * touched.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (!(tempFile == null || !tempFile.exists())) {
            tempFile.delete();
        }
        super.onDestroy();
    }

    /**
     * The banner is paused before the superclass call and resumed in onResume.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * fromUser is ignored, so changes made by code apply the same way as drags. Each frame that
     * exists gets the new value; missing slots are skipped.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.paddingSeekbar:
                // Progress is divided by 50 and truncated: 120 gives 2.4, stored as 2, and
                // anything under 50 gives 0.
                paddingValue = (int) (((float) progress) / 50.0f);

                if (layout1 != null) {
                    layout1.setPaddingValue(paddingValue);
                }
                if (layout2 != null) {
                    layout2.setPaddingValue(paddingValue);
                }
                if (layout3 != null) {
                    layout3.setPaddingValue(paddingValue);
                }
                if (layout4 != null) {
                    layout4.setPaddingValue(paddingValue);
                }
                if (layout5 != null) {
                    layout5.setPaddingValue(paddingValue);
                }
                if (layout6 != null) {
                    layout6.setPaddingValue(paddingValue);
                }
                break;
            case R.id.outerPaddingSeekbar:
                // Same formula and field as the inner spacing, but the value pads all four sides
                // of outerLayout instead of each photo frame.
                paddingValue = (int) (((float) progress) / 50.0f);
                outerLayout.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                break;
            case R.id.roundSeekbar:
                // Progress is divided by 10 and kept as a float: 35 gives a radius of 3.5.
                roundRadius = ((float) progress) / 10.0f;
                if (layout1 != null) {
                    layout1.setCornerRadius(roundRadius);
                }
                if (layout2 != null) {
                    layout2.setCornerRadius(roundRadius);
                }
                if (layout3 != null) {
                    layout3.setCornerRadius(roundRadius);
                }
                if (layout4 != null) {
                    layout4.setCornerRadius(roundRadius);
                }
                if (layout5 != null) {
                    layout5.setCornerRadius(roundRadius);
                }
                if (layout6 != null) {
                    layout6.setCornerRadius(roundRadius);
                }
                break;
        }
    }

    /**
     * Asks for a new interstitial every time the activity returns to the front, so one can be
     * ready when saveCollage runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (interstitialHelper != null) {
            interstitialHelper.loadAd();
        }
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Only the photo views, renumbered 1 to 6 in initViews, are registered here. Any other id
     * leaves selectedIndex unchanged.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (v.getId()) {
            case 1:
                selectedIndex = 1;
                break;
            case 2:
                selectedIndex = 2;
                break;
            case 3:
                selectedIndex = 3;
                break;
            case 4:
                selectedIndex = 4;
                break;
            case 5:
                selectedIndex = 5;
                break;
            case 6:
                selectedIndex = 6;
                break;
        }
        // Returning false leaves the touch unconsumed, so the view still gets its own handling of
        // the event.
        return false;
    }

    /**
     * Every filter createFilter can build. The gallery offers only the 21 listed in FilterFactory,
     * so the others, I_RISE among them, are reachable only through code.
     */
    enum FilterType {
        CONTRAST, GRAYSCALE, SHARPEN, SEPIA,
        SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP,
        EMBOSS, POSTERIZE, GAMMA, BRIGHTNESS, INVERT, HUE, PIXELATION,
        SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY,
        RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE,
        BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE,
        BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT, BLEND_LIGHTEN,
        BLEND_ADD, BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_ALPHA,
        BLEND_COLOR, BLEND_HUE, BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN,
        BLEND_SOFT_LIGHT, BLEND_SUBTRACT, BLEND_CHROMA_KEY, BLEND_NORMAL,
        LOOKUP_AMATORKA, I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD,
        I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE,
        I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII
    }

    /**
     * An inner, non-static class, so createFilter can call the activity's getResources and
     * getBaseContext.
     */
    public class FilterFactory {
        // Filters offered in the gallery, in display order
        public List<FilterType> filterTypes = new LinkedList<>();

        /**
         * The order of these adds is the gallery order: position 0 is I_1977 and position 20 is
         * LOOKUP_AMATORKA.
         */
        public FilterFactory() {
            filterTypes.add(FilterType.I_1977);
            filterTypes.add(FilterType.I_AMARO);
            filterTypes.add(FilterType.I_BRANNAN);
            filterTypes.add(FilterType.I_EARLYBIRD);
            filterTypes.add(FilterType.I_HEFE);
            filterTypes.add(FilterType.I_HUDSON);
            filterTypes.add(FilterType.I_INKWELL);
            filterTypes.add(FilterType.I_LOMO);
            filterTypes.add(FilterType.I_LORDKELVIN);
            filterTypes.add(FilterType.I_NASHVILLE);
            filterTypes.add(FilterType.I_SIERRA);
            filterTypes.add(FilterType.I_SUTRO);
            filterTypes.add(FilterType.I_TOASTER);
            filterTypes.add(FilterType.I_VALENCIA);
            filterTypes.add(FilterType.I_WALDEN);
            filterTypes.add(FilterType.I_XPROII);

            filterTypes.add(FilterType.CONTRAST);
            filterTypes.add(FilterType.SEPIA);
            filterTypes.add(FilterType.VIGNETTE);
            filterTypes.add(FilterType.TONE_CURVE);
            filterTypes.add(FilterType.LOOKUP_AMATORKA);
        }

        /**
         * Every call builds a new filter object. The lookup and blend cases also decode a bitmap
         * each time. Every constant has a case, so the default is reached only if a constant is
         * added without one.
         */
        private GPUImageFilter createFilter(final FilterType type) {
            switch (type) {
                case CONTRAST:
                    return new GPUImageContrastFilter(2.0f);
                case GRAYSCALE:
                    return new GPUImageGrayscaleFilter();
                case SHARPEN:
                    GPUImageSharpenFilter sharpen = new GPUImageSharpenFilter();
                    sharpen.setSharpness(2.0f);
                    return sharpen;
                case SEPIA:
                    return new GPUImageSepiaFilter();
                case SOBEL_EDGE_DETECTION:
                    return new GPUImageSobelEdgeDetection();
                case BLEND_CHROMA_KEY:
                    return createBlendFilter(GPUImageChromaKeyBlendFilter.class);
                case THREE_X_THREE_CONVOLUTION:
                    // The array starts as zeros, so in row order the kernel is -1 0 1, -2 0 2, -1
                    // 0 1. Each output pixel then depends on the difference between its right and
                    // left neighbours.
                    GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
                    float[] array = new float[9];
                    array[0] = -1.0f;
                    array[2] = 1.0f;
                    array[3] = -2.0f;
                    array[5] = 2.0f;
                    array[6] = -1.0f;
                    array[8] = 1.0f;
                    convolution.setConvolutionKernel(array);
                    return convolution;
                case EMBOSS:
                    return new GPUImageEmbossFilter();
                case POSTERIZE:
                    return new GPUImagePosterizeFilter();
                case GAMMA:
                    return new GPUImageGammaFilter(2.0f);
                case BRIGHTNESS:
                    return new GPUImageBrightnessFilter(1.5f);
                case INVERT:
                    return new GPUImageColorInvertFilter();
                case HUE:
                    return new GPUImageHueFilter(90.0f);
                case PIXELATION:
                    return new GPUImagePixelationFilter();
                case FILTER_GROUP:
                    // The group runs in list order: contrast first, then edge detection, then
                    // grayscale.
                    List<GPUImageFilter> filters = new LinkedList<>();
                    filters.add(new GPUImageContrastFilter());
                    filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                    filters.add(new GPUImageGrayscaleFilter());
                    return new GPUImageFilterGroup(filters);
                case SATURATION:
                    return new GPUImageSaturationFilter(1.0f);
                case EXPOSURE:
                    return new GPUImageExposureFilter(0.0f);
                case HIGHLIGHT_SHADOW:
                    return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
                case MONOCHROME:
                    return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                case OPACITY:
                    return new GPUImageOpacityFilter(1.0f);
                case RGB:
                    return new GPUImageRGBFilter(1.0f,1.0f,1.0f);
                case WHITE_BALANCE:
                    return new GPUImageWhiteBalanceFilter(5000.0f,0.0f);
                case VIGNETTE:
                    PointF centerPoint = new PointF();
                    centerPoint.x = 0.5f;
                    centerPoint.y = 0.5f;
                    // In GPUImage's argument order: center at the middle of the image in 0-to-1
                    // coordinates, a black vignette color, and start and end distances of 0.3 and
                    // 0.75.
                    return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f,0.0f,0.0f},0.3f,0.75f);
                case TONE_CURVE:
                    GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                    // The curve is read from a raw resource stream opened on each call.
                    toneCurveFilter.setFromCurveFileInputStream(getResources().openRawResource(R.raw.tone_cuver_sample));
                    return toneCurveFilter;
                case BLEND_COLOR_BURN:
                    return createBlendFilter(GPUImageColorBurnBlendFilter.class);
                case BLEND_COLOR_DODGE:
                    return createBlendFilter(GPUImageColorDodgeBlendFilter.class);
                case BLEND_DARKEN:
                    return createBlendFilter(GPUImageDarkenBlendFilter.class);
                case BLEND_DIFFERENCE:
                    return createBlendFilter(GPUImageDifferenceBlendFilter.class);
                case BLEND_DISSOLVE:
                    return createBlendFilter(GPUImageDissolveBlendFilter.class);
                case BLEND_EXCLUSION:
                    return createBlendFilter(GPUImageExclusionBlendFilter.class);
                case BLEND_SOURCE_OVER:
                    return createBlendFilter(GPUImageSourceOverBlendFilter.class);
                case BLEND_HARD_LIGHT:
                    return createBlendFilter(GPUImageHardLightBlendFilter.class);
                case BLEND_LIGHTEN:
                    return createBlendFilter(GPUImageLightenBlendFilter.class);
                case BLEND_ADD:
                    return createBlendFilter(GPUImageAddBlendFilter.class);
                case BLEND_DIVIDE:
                    return createBlendFilter(GPUImageDivideBlendFilter.class);
                case BLEND_MULTIPLY:
                    return createBlendFilter(GPUImageMultiplyBlendFilter.class);
                case BLEND_OVERLAY:
                    return createBlendFilter(GPUImageOverlayBlendFilter.class);
                case BLEND_SCREEN:
                    return createBlendFilter(GPUImageScreenBlendFilter.class);
                case BLEND_ALPHA:
                    return createBlendFilter(GPUImageAlphaBlendFilter.class);
                case BLEND_COLOR:
                    return createBlendFilter(GPUImageColorBlendFilter.class);
                case BLEND_HUE:
                    return createBlendFilter(GPUImageHueBlendFilter.class);
                case BLEND_SATURATION:
                    return createBlendFilter(GPUImageSaturationBlendFilter.class);
                case BLEND_LUMINOSITY:
                    return createBlendFilter(GPUImageLuminosityBlendFilter.class);
                case BLEND_LINEAR_BURN:
                    return createBlendFilter(GPUImageLinearBurnBlendFilter.class);
                case BLEND_SOFT_LIGHT:
                    return createBlendFilter(GPUImageSoftLightBlendFilter.class);
                case BLEND_SUBTRACT:
                    return createBlendFilter(GPUImageSubtractBlendFilter.class);
                case BLEND_NORMAL:
                    return createBlendFilter(GPUImageNormalBlendFilter.class);
                case LOOKUP_AMATORKA:
                    GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                    // The lookup table image is decoded from drawables on every call.
                    amatorka.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                    return amatorka;


                case I_1977:
                    // Each of these filters is built with the activity's base context.
                    return new Filter1977(getBaseContext());
                case I_AMARO:
                    return new FilterAmaro(getBaseContext());
                case I_BRANNAN:
                    return new FilterBrannan(getBaseContext());
                case I_EARLYBIRD:
                    return new FilterEarlyBird(getBaseContext());
                case I_HEFE:
                    return new FilterHefe(getBaseContext());
                case I_HUDSON:
                    return new FilterHudson(getBaseContext());
                case I_INKWELL:
                    return new FilterInkwell(getBaseContext());
                case I_LOMO:
                    return new FilterLomo(getBaseContext());
                case I_LORDKELVIN:
                    return new FilterLordKelvin(getBaseContext());
                case I_NASHVILLE:
                    return new FilterNashville(getBaseContext());
                case I_RISE:
                    return new FilterRise(getBaseContext());
                case I_SIERRA:
                    return new FilterSierra(getBaseContext());
                case I_SUTRO:
                    return new FilterSutro(getBaseContext());
                case I_TOASTER:
                    return new FilterToaster(getBaseContext());
                case I_VALENCIA:
                    return new FilterValencia(getBaseContext());
                case I_WALDEN:
                    return new FilterWalden(getBaseContext());
                case I_XPROII:
                    return new FilterXproII(getBaseContext());


                default:
                    throw new IllegalStateException("No filter of that type!");
            }

        }

        // Two-input filters get the launcher icon as their second texture.
        private GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass) {
            // newInstance needs a public no-argument constructor. Any exception is logged and null
            // is returned instead of a filter.
            try {
                GPUImageTwoInputFilter filter = filterClass.newInstance();
                // The launcher icon is decoded again for each blend filter created.
                filter.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                return filter;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 90, 180 or 270 degrees. Every other
     * value, including the mirrored ones, gives 0, so mirroring is not undone.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Returns the image unrotated if the EXIF data of the file cannot be read.
     */
    private static Bitmap fixOrientation(Bitmap image, String filePath) {
        Bitmap rotatedImage = image;
        File file = new File(filePath);
        try {
            ExifInterface exif = new ExifInterface(file.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = exifToDegrees(orientation);
            Matrix matrix = new Matrix();
            // An undefined tag adds no rotation. Any other tag adds the degrees from
            // exifToDegrees, which may be 0.
            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                matrix.preRotate(rotate);
            }
            // A 90 or 270 degree turn swaps the sides, so an 800 by 600 bitmap comes out 600 by
            // 800. The last argument asks for filtered resampling.
            rotatedImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return rotatedImage;
    }

    /**
     * Decodes in three stages: subsample while decoding to limit memory, fit into a screenWidth
     * square, then rotate per EXIF. Rotating last works on the smaller bitmap. A file that decodes
     * to no image gives null.
     */
    private Bitmap getBitmapFromPath(String path) {

        // This pass reads only the width and height, with no pixel memory. An unreadable file
        // reports 0 by 0.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;
        int scale = 1;

        // Halve the sample size until both sides are at most 1000 px
        while (width > 1000 || height > 1000) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        // Example: 4000 by 3000 halves to 2000 by 1500 with scale 2, then to 1000 by 750 with
        // scale 4, and stops, so the photo decodes at a quarter of each side. With 0 by 0 the loop
        // never runs and scale stays 1.
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options1);
        // A file the decoder can't read gives null here, and the caller leaves that slot empty.
        if (bitmap == null) {
            return null;
        }

        // Fitted against a square with screenWidth as its side, using BitmapScaler's FIT mode.
        // This runs before the rotation, so the fit uses the sides as stored in the file.
        bitmap = BitmapScaler.createScaledBitmap(bitmap, screenWidth, screenWidth, BitmapScaler.ScaleType.FIT);
        bitmap = fixOrientation(bitmap, path);
        return bitmap;
    }

    /**
     * Each path goes into the first slot whose bitmap is still null. If a path decodes to null,
     * its slot stays empty and the next path goes into the same slot: with paths A (unreadable)
     * and B, B lands in slot 1. Paths after the sixth are skipped. The list should hold no more
     * paths than the layout has slots, since slots a layout lacks have no view.
     */
    private void loadSelectedImages(){
        for (String path : imagePaths) {
            if (bitmap1 == null){
                bitmap1 = getBitmapFromPath(path);
                imageView1.setImageBitmap(bitmap1);
            }else if (bitmap2 == null){
                bitmap2 = getBitmapFromPath(path);
                imageView2.setImageBitmap(bitmap2);
            }else if (bitmap3 == null){
                bitmap3 = getBitmapFromPath(path);
                imageView3.setImageBitmap(bitmap3);
            }else if (bitmap4 == null){
                bitmap4 = getBitmapFromPath(path);
                imageView4.setImageBitmap(bitmap4);
            }else if (bitmap5 == null){
                bitmap5 = getBitmapFromPath(path);
                imageView5.setImageBitmap(bitmap5);
            }else if (bitmap6 == null){
                bitmap6 = getBitmapFromPath(path);
                imageView6.setImageBitmap(bitmap6);
            }
        }
    }

    /**
     * Restores the plain look of the three panel buttons, so onClick can highlight just one.
     */
    private void resetButtonBackgrounds() {
        findViewById(R.id.filterBtn).setBackgroundResource(R.drawable.btn_filter);
        findViewById(R.id.settingBtn).setBackgroundResource(R.drawable.btn_setting);
        findViewById(R.id.backgroundBtn).setBackgroundResource(R.drawable.btn_background);
    }

    /**
     * Captures what is on screen, including filters, padding, corners and background, rather than
     * the source bitmaps. It writes the capture to the temp file, copies that to the album, asks
     * the media scanner to index it, returns the path as the result and closes the activity. If a
     * write fails, it says so and stays open.
     */
    private void saveCollage() {
        // The drawing cache is turned on so getDrawingCache renders the collage as shown. Every
        // exit path turns it off again.
        mainLayout.setDrawingCacheEnabled(true);
        Bitmap b = mainLayout.getDrawingCache(true);
        try (OutputStream fOut = new FileOutputStream(tempFile)) {
            // The capture is written as a JPEG at quality 90, and try-with-resources closes the
            // stream.
            b.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
        } catch (IOException e) {
            e.printStackTrace();
            mainLayout.setDrawingCacheEnabled(false);
            Toast.makeText(this, "Could not save the image!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The file name embeds the locale's formatted date and time, its slashes and colons, which
        // a file name can't hold, made dashes. Two saves with the same formatted text map to one
        // name, and the later copy overwrites the earlier.
        String date = DateFormat.getDateTimeInstance().format(new Date()).replaceAll("[/:]", "-");
        // Starts as null and gets a value in one of the two branches below.
        File saveFile = null;

        String root = Environment.getExternalStorageDirectory().toString();
        // The album folder is created under the same hidden app folder as the temp file, before
        // the mount check.
        new File(root + "/." + getString(R.string.app_name) + "/Albums/" + AppConfig.albumName).mkdirs();
        boolean external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (external) {
            saveFile = new File(root + "/." + getString(R.string.app_name) + "/Albums/" + AppConfig.albumName + "/image" + date + ".jpeg");
        } else {
            // Without mounted storage, the copy goes to an internal file named "image" with no
            // date, so each such save overwrites the one before.
            saveFile = new File(getFilesDir(), "image");
        }

        try {
            // The copy is taken from the temp file, which keeps only the latest capture.
            copyFile(tempFile, saveFile);
        } catch (IOException e) {
            // No path is returned for a failed copy, and no partial file is left in the album.
            e.printStackTrace();
            saveFile.delete();
            mainLayout.setDrawingCacheEnabled(false);
            Toast.makeText(this, "Could not save the image!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Turned off only after the copy has succeeded; the failure paths above turn it off
        // themselves.
        mainLayout.setDrawingCacheEnabled(false);

        try {
            // Before KitKat, a media-mounted broadcast for the DCIM folder asks for a rescan. From
            // KitKat on, only the saved file is scanned, and the completion callback does nothing.
            // A failure here is only logged; the save still counts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM))));
            } else {
                MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{saveFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("path", saveFile.getPath());
        // The caller reads the saved file from the "path" extra.
        setResult(RESULT_OK, resultIntent);

        // The ad is shown and the activity finishes at once, with the result already set.
        interstitialHelper.showAd();
        finish();
    }

    /**
     * Copies 1 KB at a time until read reports end of stream. FileOutputStream creates the
     * destination or truncates an existing one. try-with-resources closes both streams on success
     * and on failure, and an IOException reaches saveCollage.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
}
