/*
 * Looks up the album record by the albumName extra, fills the slider with every file in the album
 * folder, applies the record's transition index and starts its music. A record must exist for the
 * name, since its fields are read directly. The slider's auto cycle and the player are both let go
 * in onDestroy.
 */
package com.melneria.video.collage.maker;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.io.File;
import java.io.IOException;

/**
 * Plays a saved album (extra "albumName"): its folder's images in a slider with the saved
 * transition, and its music looping (an asset for media type 0, a file for 1) until the screen
 * closes.
 */
public class ViewSlides extends Activity {
    private SliderLayout slider;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_slides);
        String albumName = getIntent().getStringExtra("albumName");
        Album album = new AlbumStore(this).findAlbumByName(albumName);
        slider = findViewById(R.id.slider);
        // File.listFiles gives no set order, so slides appear in whatever order the file system
        // lists them; a missing folder gives null and no slides.
        File[] images = new File(Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_name) + "/Albums/" + albumName).listFiles();
        if (images != null) {
            for (File image : images) {
                slider.addSlider(new DefaultSliderView(this).image(image));
            }
        }
        slider.setPresetTransformer(AppConfig.transformers[album.getTransformer()]);
        // Each slide stays 3500 ms before the next transition.
        slider.setDuration(3500);

        mediaPlayer = new MediaPlayer();
        try {
            if (album.getMediaType() == 0) {
                AssetFileDescriptor descriptor = getAssets().openFd(album.getPath());
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // MediaPlayer keeps its own hold on the descriptor after setDataSource, so closing
                // it here does not stop playback.
                descriptor.close();
            } else {
                mediaPlayer.setDataSource(album.getPath());
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        slider.stopAutoCycle();
        mediaPlayer.release();
        super.onDestroy();
    }
}
