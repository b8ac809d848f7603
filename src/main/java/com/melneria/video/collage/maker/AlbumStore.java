/*
 * Keeps album records in a one-table SQLite database, albums.db, where each insert adds a row with
 * its own autoincrement id. Lookups go by folder name: insertAlbum never replaces, so a name saved
 * twice has two rows, findAlbumByName returns the one with the higher id, and deleteAlbum removes
 * every row with that name. albumNameExists is that lookup with the record discarded.
 */
package com.melneria.video.collage.maker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved albums, one row each, found by their folder name.
 */
public class AlbumStore extends SQLiteOpenHelper {
    private static final String TABLE = "albums";

    public AlbumStore(Context context) {
        super(context, "albums.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, folder TEXT, "
                + "path TEXT, media_type INTEGER, transformer INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertAlbum(Album album) {
        ContentValues values = new ContentValues();
        values.put("folder", album.getFolder());
        values.put("path", album.getPath());
        values.put("media_type", album.getMediaType());
        values.put("transformer", album.getTransformer());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public boolean albumNameExists(String folder) {
        return findAlbumByName(folder) != null;
    }

    /**
     * The newest album saved under that folder name, or null.
     */
    public Album findAlbumByName(String folder) {
        // Ordering by id descending with a limit of 1 picks the newest row: with rows id 3 and id
        // 7 both for folder Trip, the row with id 7 is returned.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"path", "media_type", "transformer"},
                "folder = ?", new String[]{folder}, null, null, "id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Album album = new Album();
            album.setFolder(folder);
            album.setPath(cursor.getString(0));
            album.setMediaType(cursor.getInt(1));
            album.setTransformer(cursor.getInt(2));
            return album;
        } finally {
            cursor.close();
        }
    }

    public void deleteAlbum(Album album) {
        getWritableDatabase().delete(TABLE, "folder = ?", new String[]{album.getFolder()});
    }
}
