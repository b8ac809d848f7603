/*
 * Opens the album list from one button and, from the other, a dialog that asks for a new album
 * name. A non-blank name is trimmed, stored in AppConfig.albumName for the later screens that
 * build the album folder path, and MasterActivity is started.
 */
package com.melneria.video.collage.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Home screen: start a new album under a name, or open the saved ones.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.createBtn).setOnClickListener(this);
        findViewById(R.id.albumsBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.albumsBtn) {
            startActivity(new Intent(this, AlbumListExplorer.class));
            return;
        }
        // Only the two buttons set in onCreate use this listener, so reaching here means createBtn
        // was tapped.
        final EditText nameInput = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Album name")
                .setView(nameInput)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming turns "  Trip " into "Trip" and a name of only spaces into the
                        // empty string, which is refused with a toast.
                        String name = nameInput.getText().toString().trim();
                        if (name.isEmpty()) {
                            Toast.makeText(WelcomeActivity.this, "Please enter an album name!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Set before the start so the next screens read the new name.
                        AppConfig.albumName = name;
                        startActivity(new Intent(WelcomeActivity.this, MasterActivity.class));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
