/*
 * Shows one square thumbnail per resource id, built in code with no layout file; the cells carry
 * no click handling of their own, and cell n shows resourceIds[n].
 */
package com.melneria.video.collage.maker;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of thumbnails, one per drawable or colour resource.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int[] resourceIds;

    public FilterAdapter(Context context, int[] resourceIds) {
        this.context = context;
        this.resourceIds = resourceIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumb = new ImageView(context);
        // 64 dp in pixels: at density 2.0 each cell is 128 by 128 px; the 4 px margins are raw
        // pixels and are not scaled.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(4, 4, 4, 4);
        thumb.setLayoutParams(params);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(thumb) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(resourceIds[position]);
    }

    @Override
    public int getItemCount() {
        return resourceIds.length;
    }
}
