/*
 * Feeds a grid of the story's picked images, one 110 dp tall centre-cropped cell per path, each
 * loaded from file by Picasso. It reads MasterActivity's selectedImagePaths directly, so a
 * MasterActivity instance must exist before this adapter is built.
 */
package com.melneria.video.collage.maker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The story's images so far: MasterActivity's selectedImagePaths, one square cell each.
 */
public class ImageListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> paths;

    public ImageListAdapter(Context context) {
        this.context = context;
        // The field is that same list object; after MasterActivity adds or removes paths,
        // notifyDataSetChanged makes the count and cells follow.
        this.paths = MasterActivity.getInstance().selectedImagePaths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its size and scale type and only gets a new image.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (110 * context.getResources().getDisplayMetrics().density)));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Picasso.with(context).load(new File(paths.get(position))).into(image);
        return image;
    }
}
