/*
 * Main editing screen for building a slide story. The user adds images through a template chooser
 * and then the camera, the gallery or a multi-picker; another activity edits each image and
 * returns a path, which is added to the image grid and to the slider. Two horizontal lists choose
 * the slide transition (transformerIndex) and a bundled audio track (selectedMusicIndex), or a
 * device audio file can be picked instead (usePickedAudio, pickedAudioPath). The play button
 * toggles a looping audio preview with the slider shown in place of the grid. Save writes an Album
 * record with the folder, audio source, media type and transition, then opens ViewSlides.
 */
package com.melneria.video.collage.maker;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneria.video.collage.maker.multipleimage.CustomGalleryActivity;
import com.melneria.video.collage.maker.utils.InterstitialAdManager;
import com.melneria.video.collage.maker.utils.RecyclerItemClickListener;
import com.melneria.video.collage.maker.utils.RecyclerItemClickListener.ItemClickListener;
import com.melneria.video.collage.maker.viewpager.ViewPagerStyle1Activity;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MasterActivity extends FragmentActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener {
    /**
     * Set in onCreate and returned by getInstance, so other classes reach the most recently
     * created screen.
     */
    static MasterActivity instance;
    private RecyclerView audioList;
    private AlbumStore storyDb;
    private Dialog sourceDialog;
    private AdView adView;
    private RelativeLayout mainLayout;
    SliderLayout slider;
    DefaultSliderView sliderItem;
    private InterstitialAdManager interstitialHelper;
    /**
     * Edited image paths, appended once for each request 6 result.
     */
    ArrayList<String> selectedImagePaths;
    ArrayList<File> imageFiles;
    protected GridView imagesList;
    private File tempImageFile;
    private int screenWidth;
    private int screenHeight;
    /**
     * True when preview and save use pickedAudioPath. False when they use the bundled track at
     * selectedMusicIndex.
     */
    public boolean usePickedAudio = false;
    int transformerIndex;
    private Animation slideDownAnim;
    private Animation slideUpAnim;
    private AudioListAdapter musicAdapter;
    private String[] musicFiles = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * True while no preview is playing. The play button chooses its branch by this flag.
     */
    private boolean previewStopped = true;
    private ImageListAdapter imageGridAdapter;
    private String pickedAudioPath = null;
    private int selectionIndex = 0;
    private int selectedMusicIndex;


    /**
     * Copies until read returns -1 at end of stream. Only bytesRead bytes of each 1024-byte chunk
     * are written, so a short final read adds no stale buffer data. Neither stream is closed here;
     * the caller owns both.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead != -1) {
                output.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }

    /**
     * Resolves a content Uri to a file path by querying its _data column and reading the first
     * row. loadInBackground is called directly, so the query runs on the calling thread. The
     * finally block closes the cursor whether or not the read succeeds.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        String[] projection = new String[]{"_data"};
        int columnIndex = 0;
        Cursor cursor = new CursorLoader(context, contentUri, projection, null, null, null).loadInBackground();
        if (cursor != null) {
            columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
        }
        try {
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the display size in pixels. screenWidth later sizes the square slider and main
     * layout.
     */
    private void initScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All camera and gallery images share this one temp file, so each new pick overwrites the
     * previous one. Without mounted external storage, the app-private files directory is used
     * instead.
     */
    private void prepareTempFile() {
        String storagePath = Environment.getExternalStorageDirectory().toString();
        File tempDir = new File(storagePath + "/." + getString(R.string.app_name) + "/temp");
        tempDir.mkdirs();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.tempImageFile = new File(storagePath + ("/." + getString(R.string.app_name) + "/temp/"), "img_mirror_temp.jpg");
        } else {
            this.tempImageFile = new File(getFilesDir(), "img_mirror_temp.jpg");
        }
        // An empty file is created up front, so the camera and the stream copy in onActivityResult
        // write into a file that already exists. A creation failure is only logged.
        if (!this.tempImageFile.exists()) {
            try {
                this.tempImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the record from the current selections: media type 1 with the picked device path, or
     * 0 with the bundled track name. For example, with usePickedAudio false and selectedMusicIndex
     * 2, the path is musicFiles[2] and the media type is 0. The folder comes from
     * AppConfig.albumName.
     */
    private void saveStory() {
        Album story = new Album();
        story.setFolder(AppConfig.albumName);
        if (usePickedAudio) {
            story.setPath(pickedAudioPath);
            story.setMediaType(1);
        } else {
            story.setPath(this.musicFiles[this.selectedMusicIndex]);
            story.setMediaType(0);
        }
        story.setTransformer(this.transformerIndex);
        storyDb.insertAlbum(story);
        Toast.makeText(this, "Story Saved Sucessfully", Toast.LENGTH_SHORT).show();
    }

    private void showSourceDialog() {
        this.sourceDialog = new Dialog(this, R.style.TemplateDialog);
        // The title is dropped before setContentView, as Android requires.
        this.sourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.sourceDialog.setContentView(R.layout.camera_gallery_dialog);
        this.sourceDialog.findViewById(R.id.cameraBtn).setOnClickListener(this);
        this.sourceDialog.findViewById(R.id.galleryBtn).setOnClickListener(this);
        this.sourceDialog.show();
    }

    private void launchCamera() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri selectedImage;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                selectedImage = FileProvider.getUriForFile(this, "com.melneria.video.collage.maker.provider", this.tempImageFile);
            } else {
                selectedImage = Uri.fromFile(this.tempImageFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSliderClick(BaseSliderView sliderView) {
        // An open audio list is slid away before the slide's "extra" value is toasted.
        // The audio panel is what opens and closes; hiding the list inside it would leave the
        // panel empty the next time it opens.
        View audioPanel = findViewById(R.id.audioLyt);
        if (audioPanel.getVisibility() == View.VISIBLE) {
            audioPanel.startAnimation(this.slideDownAnim);
            audioPanel.setVisibility(View.GONE);
        }
        Toast.makeText(this, sliderView.getBundle().get("extra") + "", Toast.LENGTH_SHORT).show();
    }

    public static MasterActivity getInstance() {
        return instance;
    }

    /**
     * Returns the play, music and transition buttons to their normal icons. Each toolbar action
     * calls this first and then highlights its own button where needed.
     */
    public void resetButtonBackgrounds() {
        findViewById(R.id.playpreview).setBackgroundResource(R.drawable.btn_play);
        findViewById(R.id.audio).setBackgroundResource(R.drawable.btn_music);
        findViewById(R.id.animation).setBackgroundResource(R.drawable.btn_transition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Request codes: 1 gallery image, 2 audio, 3
        // camera, 4 multiple pick, 5 template chooser, 6 edited image returning "path".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery image: its content is copied into tempImageFile, and PipActivity edits
                // that file with gridSelection 12, answering as request 6. Try-with-resources
                // closes both streams; any failure ends the case without user feedback.
                case 1:
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(this.tempImageFile)) {
                        copyStream(inputStream, fileOutputStream);
                        startActivityForResult(new Intent(this, PipActivity.class).putExtra("position", AppConfig.layoutIndex).putExtra("ImageUri", this.tempImageFile.getPath()).putExtra("gridSelection", 12), 6);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                // The flag is set before the path lookup, so if the lookup throws, pickedAudioPath
                // keeps its earlier value while the flag is already true.
                case 2:
                    this.usePickedAudio = true;
                    try {
                        this.pickedAudioPath = getRealPathFromUri(this, data.getData());
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                // The camera has already written into tempImageFile through EXTRA_OUTPUT, so
                // editing starts from that file, as in case 1.
                case 3:
                    startActivityForResult(new Intent(this, PipActivity.class).putExtra("position", AppConfig.layoutIndex).putExtra("ImageUri", this.tempImageFile.getPath()).putExtra("gridSelection", 12), 6);
                    return;
                // Multi-pick: the chosen paths go to CollageActivity or MagazineActivity,
                // depending on AppConfig.layoutGroup and layoutIndex, and the result comes back as
                // request 6. Group 10 accepts indexes 0 to 9 and group 11 accepts 0 to 10; groups
                // 13 and 14 accept any index. For example, group 10 with index 10 starts no
                // editor, but the interstitial is still shown.
                case 4:
                    if (data != null) {
                        ArrayList<String> resultList = data.getExtras().getStringArrayList("KEY_DATA_RESULT");
                        Intent intent;
                        if (AppConfig.layoutGroup == 10) {
                            if (AppConfig.layoutIndex == 0 ||
                                    AppConfig.layoutIndex == 1 ||
                                    AppConfig.layoutIndex == 2 ||
                                    AppConfig.layoutIndex == 3 ||
                                    AppConfig.layoutIndex == 4 ||
                                    AppConfig.layoutIndex == 5 ||
                                    AppConfig.layoutIndex == 6 ||
                                    AppConfig.layoutIndex == 7 ||
                                    AppConfig.layoutIndex == 8 ||
                                    AppConfig.layoutIndex == 9
                            ) {
                                intent = new Intent(this, CollageActivity.class);
                                intent.putStringArrayListExtra("KEY_DATA_RESULT", resultList);
                                startActivityForResult(intent, 6);
                            }
                        } else if (AppConfig.layoutGroup == 11) {
                            if (AppConfig.layoutIndex == 0 ||
                                    AppConfig.layoutIndex == 1 ||
                                    AppConfig.layoutIndex == 2 ||
                                    AppConfig.layoutIndex == 3 ||
                                    AppConfig.layoutIndex == 4 ||
                                    AppConfig.layoutIndex == 5 ||
                                    AppConfig.layoutIndex == 6 ||
                                    AppConfig.layoutIndex == 7 ||
                                    AppConfig.layoutIndex == 8 ||
                                    AppConfig.layoutIndex == 9 ||
                                    AppConfig.layoutIndex == 10) {
                                intent = new Intent(this, CollageActivity.class);
                                intent.putStringArrayListExtra("KEY_DATA_RESULT", resultList);
                                startActivityForResult(intent, 6);
                            }
                        } else if (AppConfig.layoutGroup == 13) {
                            intent = new Intent(this, MagazineActivity.class);
                            intent.putStringArrayListExtra("KEY_DATA_RESULT", resultList);
                            startActivityForResult(intent, 6);
                        } else if (AppConfig.layoutGroup == 14) {
                            intent = new Intent(this, MagazineActivity.class);
                            intent.putStringArrayListExtra("KEY_DATA_RESULT", resultList);
                            startActivityForResult(intent, 6);
                        }
                        interstitialHelper.showAd();
                        return;
                    }
                    return;
                // The template chooser has finished. Group 12 takes a single image through the
                // camera or gallery dialog; every other group opens the multi-picker, which
                // answers as request 4.
                case 5:
                    if (AppConfig.layoutGroup == 12) {
                        showSourceDialog();
                        return;
                    }
                    Intent intent = new Intent(this, CustomGalleryActivity.class);
                    intent.setAction("luminous.ACTION_MULTIPLE_PICK");
                    startActivityForResult(intent, 4);
                    return;
                case 6:
                    // Each edit result appends one path, to the grid and to the slider. The grid
                    // adapter is recreated so the list shows the added path.
                    String path = data.getStringExtra("path");
                    this.selectedImagePaths.add(path);
                    this.imageGridAdapter = new ImageListAdapter(this);
                    this.imagesList.setAdapter(this.imageGridAdapter);
                    this.sliderItem = new DefaultSliderView(this);
                    this.sliderItem.image("file://" + path);
                    this.sliderItem.bundle(new Bundle());
                    this.sliderItem.getBundle().putString("extra", path);
                    this.sliderItem.setOnSliderClickListener(this);
                    this.slider.addSlider(this.sliderItem);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onClick(View target) {
        // Handles the toolbar buttons and the two source-dialog buttons. Cases that return leave
        // the dialog alone. Only cameraBtn and galleryBtn break out of the switch and reach the
        // cancel at the end, which closes the dialog after their picker has been launched.
        switch (target.getId()) {
            case R.id.addImage:
                startActivityForResult(new Intent(this, ViewPagerStyle1Activity.class), 5);
                return;
            case R.id.animation:
                resetButtonBackgrounds();
                if (findViewById(R.id.animationLayout).getVisibility() == View.VISIBLE) {
                    // Both animations are reloaded here. This replaces the fields that the audio
                    // button, the list clicks and onSliderClick also use.
                    slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                    findViewById(R.id.animationLayout).setAnimation(slideDownAnim);
                    findViewById(R.id.animationLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.animationLayout).setVisibility(View.VISIBLE);
                    slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                    findViewById(R.id.animationLayout).setAnimation(slideUpAnim);
                    findViewById(R.id.animation).setBackgroundResource(R.drawable.btn_transition_hover);
                }
                // The audio case hides this panel in turn, so the transition and audio panels are
                // not open together.
                findViewById(R.id.audioLyt).setVisibility(View.GONE);
                return;
            case R.id.audio:
                resetButtonBackgrounds();
                findViewById(R.id.animationLayout).setVisibility(View.GONE);
                if (findViewById(R.id.audioLyt).getVisibility() == View.GONE) {
                    findViewById(R.id.audio).setBackgroundResource(R.drawable.btn_music_hover);
                    findViewById(R.id.audioLyt).startAnimation(slideUpAnim);
                    findViewById(R.id.audioLyt).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.audio).setBackgroundResource(R.drawable.btn_music);
                    findViewById(R.id.audioLyt).startAnimation(slideDownAnim);
                    findViewById(R.id.audioLyt).setVisibility(View.GONE);
                }
                this.audioList.setAdapter(this.musicAdapter);
                return;
            case R.id.cameraBtn:
                launchCamera();
                break;
            case R.id.browseFromGallery:
                // Device audio is picked as request 2, which sets usePickedAudio and resolves the
                // file path.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), 2);
                return;
            case R.id.galleryBtn:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                break;
            case R.id.playpreview:
                resetButtonBackgrounds();
                String file;
                // previewStopped toggles between playing and stopped. A new MediaPlayer is created
                // on each start and released on each stop.
                if (this.previewStopped) {
                    findViewById(R.id.playpreview).setBackgroundResource(R.drawable.btn_play_hover);
                    this.imagesList.setVisibility(View.GONE);
                    this.slider.setVisibility(View.VISIBLE);
                    findViewById(R.id.audioLyt).setVisibility(View.GONE);
                    this.mediaPlayer = new MediaPlayer();
                    if (this.usePickedAudio) {
                        try {
                            this.mediaPlayer.setDataSource(this.pickedAudioPath);
                            this.mediaPlayer.setLooping(true);
                            this.mediaPlayer.prepare();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Bundled tracks are asset names from R.array.musicArray. Each is opened
                        // as a descriptor into the app's assets with an offset and length. The
                        // descriptor can be closed once setDataSource has returned.
                        file = this.musicFiles[this.selectedMusicIndex];
                        try {
                            Log.i("tag", "selected item " + file);
                            AssetFileDescriptor descriptor = getAssets().openFd(file + "");
                            this.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                            descriptor.close();
                            this.mediaPlayer.setLooping(true);
                            this.mediaPlayer.prepare();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    this.mediaPlayer.start();
                    this.previewStopped = false;
                    return;
                }
                // Stop branch: the grid returns in place of the slider. The player is stopped only
                // if it is still playing, but it is released either way, so the next press builds
                // a new one.
                findViewById(R.id.playpreview).setBackgroundResource(R.drawable.btn_play);
                this.imagesList.setVisibility(View.VISIBLE);
                this.slider.setVisibility(View.GONE);
                this.previewStopped = true;
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.setLooping(false);
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                return;
            case R.id.save:
                // The record is written before ViewSlides opens for the same AppConfig.albumName.
                // This screen then finishes, so back does not return to the editor.
                saveStory();
                Intent i = new Intent(this, ViewSlides.class);
                i.putExtra("albumName", AppConfig.albumName);
                startActivity(i);
                finish();
                interstitialHelper.showAd();
                return;
            default:
                return;
        }
        this.sourceDialog.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        initScreenSize();
        prepareTempFile();
        interstitialHelper = new InterstitialAdManager(this);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // From here on, getInstance returns this object.
        instance = this;
        storyDb = new AlbumStore(this);
        this.slider = findViewById(R.id.slider);
        // Loaded here, so the audio button and the list clicks have animations before the
        // transition button first reloads them.
        this.slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        this.slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        RecyclerView recList = findViewById(R.id.animation_list);
        recList.setAdapter(new FrameStyleAdapter(this));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recList.setLayoutManager(llm);
        recList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new ItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // The tapped position indexes AppConfig.transformers, so the transition list must
                // not have more items than that array. The same index is what saveStory stores.
                MasterActivity.this.transformerIndex = position;
                MasterActivity.this.slider.setPresetTransformer(AppConfig.transformers[position]);
                findViewById(R.id.animationLayout).startAnimation(slideDownAnim);
                findViewById(R.id.animationLayout).setVisibility(View.GONE);
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        }));
        // Track names from resources. selectedMusicIndex, 0 by default, indexes this array at
        // preview and save.
        this.musicFiles = getResources().getStringArray(R.array.musicArray);
        this.musicAdapter = new AudioListAdapter(this);
        this.audioList = findViewById(R.id.transformers);
        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        llm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.audioList.setLayoutManager(llm2);
        this.audioList.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new ItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                MasterActivity.this.findViewById(R.id.audioLyt).startAnimation(MasterActivity.this.slideDownAnim);
                MasterActivity.this.findViewById(R.id.audioLyt).setVisibility(View.GONE);
                // Choosing a bundled track clears usePickedAudio, so a device file picked earlier
                // is no longer used.
                MasterActivity.this.selectedMusicIndex = position;
                MasterActivity.this.usePickedAudio = false;
                MasterActivity.this.resetButtonBackgrounds();
                // Rows are rebound after the selection changes.
                MasterActivity.this.musicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        }));
        this.imagesList = findViewById(R.id.imagesList);
        this.imagesList.setFastScrollEnabled(true);
        findViewById(R.id.browseFromGallery).setOnClickListener(this);
        findViewById(R.id.playpreview).setOnClickListener(this);
        // addImage starts the picking chain at request 5. cameraBtn and galleryBtn are wired only
        // when showSourceDialog builds the dialog.
        findViewById(R.id.addImage).setOnClickListener(this);
        findViewById(R.id.animation).setOnClickListener(this);
        findViewById(R.id.audio).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        this.mainLayout = findViewById(R.id.mainLayout);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.selectedImagePaths = new ArrayList();
        this.imageFiles = new ArrayList();
        // 3500 is the slider duration in milliseconds (3.5 s).
        this.slider.setHorizontalGravity(Gravity.CENTER);
        this.slider.setVerticalGravity(Gravity.CENTER);
        this.slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        this.slider.setDuration(3500);
        // Slider and main layout are square, sized to the screen width
        RelativeLayout.LayoutParams viewerLayoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenWidth);
        // The single-argument form below has the same effect.
        viewerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.slider.setLayoutParams(viewerLayoutParams);
        // Example: on a screen 1080 pixels wide, both the slider and mainLayout become 1080 by
        // 1080 and are centered in their parents.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.mainLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // A preview still playing when the screen closes (after save or back) stops with it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new interstitial load is requested on every resume, including returns from the pickers
        // and editors.
        if (interstitialHelper != null) {
            interstitialHelper.loadAd();
        }
        if (adView != null) {
            adView.resume();
        }
    }
}
