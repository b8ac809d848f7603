/*
 * Shows the album folders kept under a hidden app directory on external storage as a three-column
 * grid, and lets the user open or delete them. On creation it walks that directory once: entries
 * whose name has a record in AlbumStore go into albumFiles, which backs the grid, and every other
 * entry is deleted from disk. A tap opens ViewSlides with the folder name. A long press stores the
 * folder in selectedAlbumDir and opens a confirmation dialog that removes both the folder and its
 * record. The banner ad follows the activity's pause, resume and destroy calls.
 */
package com.melneria.video.collage.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melneria.video.collage.maker.utils.InterstitialAdManager;
import com.melneria.video.collage.maker.utils.RecyclerItemClickListener;
import com.melneria.video.collage.maker.utils.RecyclerItemClickListener.ItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class AlbumListExplorer extends Activity {

    private AdView adView;
    private AlbumStore albumDb;
    private ArrayList<File> albumFiles;
    private InterstitialAdManager interstitialHelper;
    private Dialog deleteDialog = null;
    /**
     * Set by a long press just before the delete dialog opens. The dialog's Yes button deletes
     * whatever folder this holds at that moment.
     */
    private File selectedAlbumDir = null;
    private File albumDir;

    /**
     * Deletes depth-first. A plain file is deleted at once; a directory is deleted only after its
     * children, and only if its listing is empty afterwards. For Albums/Trip holding a.jpg, a.jpg
     * goes first, then Trip lists zero entries and is deleted. If a child cannot be removed, the
     * listing stays non-empty and the parent is kept. Delete results are not passed back to the
     * caller.
     */
    public static void deleteRecursive(java.io.File file) {
        if (file.isDirectory()) {

            if (file.list().length == 0) {
                file.delete();
                System.out.println("Directory is deleted : " + file.getAbsolutePath());

            } else {
                for (String temp : file.list()) {
                    java.io.File fileDelete = new java.io.File(file, temp);
                    deleteRecursive(fileDelete);
                }

                // Listed again because the children were just removed.
                if (file.list().length == 0) {
                    file.delete();
                    System.out.println("Directory is deleted : " + file.getAbsolutePath());
                }
            }
        } else {
            file.delete();
            System.out.println("File is deleted : " + file.getAbsolutePath());
        }
    }

    private void showDeleteDialog(String albumName, final int position) {
        deleteDialog = new Dialog(this, R.style.TemplateDialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.dialog_album_delete);
        // Only Yes or No closes the dialog.
        deleteDialog.setCancelable(false);
        TextView message = deleteDialog.findViewById(R.id.saveMessage);
        message.setText("Do  you want to delete" + albumName + "?");
        deleteDialog.findViewById(R.id.yesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteRecursive(selectedAlbumDir);
                // The record is found by the folder's own name, not by its grid position.
                if (albumDb.albumNameExists(albumName)) {
                    Album album = albumDb.findAlbumByName(albumName);
                    albumDb.deleteAlbum(album);
                }

                deleteDialog.cancel();
                // The screen closes instead of updating its grid, so albumFiles still holds the
                // deleted folder until the activity is created again.
                finish();

            }
        });
        deleteDialog.findViewById(R.id.noBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.cancel();
            }
        });
        deleteDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_album);
        interstitialHelper = new InterstitialAdManager(this);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        RecyclerView gridView = findViewById(R.id.allFolder);
        // Grid positions map directly to indexes in albumFiles, because the adapter is built on
        // that same list below.
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.addOnItemTouchListener(new RecyclerItemClickListener(this, new ItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(AlbumListExplorer.this, ViewSlides.class);
                intent.putExtra("albumName", albumFiles.get(position).getName());
                intent.putExtra("position", position);
                startActivity(intent);
                interstitialHelper.showAd();
            }

            @Override
            public void onItemLongClick(View view, int position) {
                String albumName = albumFiles.get(position).getName();
                // Built from albumDir and the folder name, so it names the same folder as
                // albumFiles.get(position).
                selectedAlbumDir = new File(albumDir + "/" + albumName);
                Log.i("check", "directory/" + selectedAlbumDir);
                showDeleteDialog(albumFiles.get(position).getName(), position);

            }
        }));
        albumDb = new AlbumStore(this);
        albumFiles = new ArrayList();
        // Albums live in a dot-prefixed folder named after the app, under its Albums subfolder.
        albumDir = new File(Environment.getExternalStorageDirectory() + "/." + getString(R.string.app_name) + "/Albums/");
        // listFiles returns null when the directory is missing or cannot be read, and the grid
        // then starts empty.
        if (!(albumDir.listFiles() == null)) {
            // Folders without a matching database entry are removed from storage
            for (File file : albumDir.listFiles()) {
                Log.i("check", albumDb.albumNameExists(file.getName()) + "");
                Log.i("check", file.getName() + "");

                if (albumDb.albumNameExists(file.getName())) {
                    albumFiles.add(file);
                } else {
                    deleteRecursive(file);
                }
            }
        }
        if (albumFiles != null) {
            gridView.setAdapter(new AlbumAdapter(this, albumFiles));
            // The shared flag is cleared after the first toast, so later openings skip the hint
            // while the flag stays false.
            if (AppConfig.showLongPressHint) {
                AppConfig.showLongPressHint = false;
                Toast.makeText(this, "Long Press to see delete Option!", Toast.LENGTH_LONG).show();
            }
        }
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialHelper.showAd();
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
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
        if (adView != null) {
            adView.resume();
        }
    }
}
