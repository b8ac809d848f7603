/*
 * Binds a list of album folders to grid cells, each showing the folder's name and, through
 * Picasso, its first listed file as a thumbnail. Folder contents are read at bind time, so files
 * added or removed show on the next rebind.
 */
package com.melneria.video.collage.maker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * One cell per album folder: its first image and its name.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private final Context context;
    /**
     * Held by reference, so a caller that changes this list must notify the adapter before the row
     * count on screen follows.
     */
    private final ArrayList<File> albums;

    public AlbumAdapter(Context context, ArrayList<File> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        File album = albums.get(position);
        holder.name.setText(album.getName());
        // listFiles gives null for an unreadable path and an empty array for an empty folder;
        // either way the thumbnail is left as it was.
        File[] images = album.listFiles();
        if (images != null && images.length > 0) {
            Picasso.with(context).load(images[0]).into(holder.thumb);
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.albumThumb);
            name = view.findViewById(R.id.albumName);
        }
    }
}
