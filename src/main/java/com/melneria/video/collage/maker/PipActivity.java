/*
 * Shows one photo over a frame background in a square as wide as the screen, and on Save draws
 * that square into a bitmap and writes it as JPEG. The frame comes from the position extra as an
 * index into FRAMES, whose length the template chooser also uses as its count of frame templates.
 * The file goes to the folder named by AppConfig.albumName, so that name must be set before this
 * screen opens.
 */
package com.melneria.video.collage.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture-in-picture: the photo (extra "ImageUri", a file path) inside the frame chosen by extra
 * "position". Save writes the framed photo into the album's folder and returns it as "path".
 */
public class PipActivity extends Activity implements View.OnClickListener {
    public static final int[] FRAMES = {R.drawable.pip_frame1, R.drawable.pip_frame2, R.drawable.pip_frame3};

    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        layout = findViewById(R.id.mlayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(layoutParams);
        // A missing position extra falls back to the first frame.
        layout.setBackgroundResource(FRAMES[getIntent().getIntExtra("position", 0)]);

        // Camera photos are large: decode at most about 1000 px a side.
        String path = getIntent().getStringExtra("ImageUri");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits 1000 px: a 4000 x 3000 photo goes 1,
        // 2, 4 and decodes at 1000 x 750. If the bounds pass could not read the file, width and
        // height are -1 and the loop stops at 1.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1000) {
            options.inSampleSize *= 2;
        }
        ((ImageView) findViewById(R.id.pipImage)).setImageBitmap(BitmapFactory.decodeFile(path, options));
        findViewById(R.id.saveBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The bitmap takes the layout's laid-out size, so the frame background and the photo are
        // captured together as drawn.
        Bitmap framed = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(framed));
        // The same folder path ViewSlides reads back for this album name.
        File album = new File(Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_name) + "/Albums/" + AppConfig.albumName);
        album.mkdirs();
        File saveFile = new File(album, "image" + System.currentTimeMillis() + ".jpeg");
        try (FileOutputStream out = new FileOutputStream(saveFile)) {
            framed.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // No path is returned for a failed save, and no partial file is left in the album.
            e.printStackTrace();
            saveFile.delete();
            Toast.makeText(this, "Could not save the image!", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", saveFile.getPath()));
        finish();
    }
}
