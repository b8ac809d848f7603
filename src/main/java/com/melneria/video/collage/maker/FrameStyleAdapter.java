/*
 * Shows a row of centred text cells, one per name: either the enum names of AppConfig.transformers
 * or an array handed in by a subclass. A cell's adapter position is its index in that array, so
 * position n maps straight back to transformer n.
 */
package com.melneria.video.collage.maker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of names: the slide transitions of AppConfig.transformers, or, for AudioListAdapter, the
 * tracks.
 */
public class FrameStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final String[] names;

    public FrameStyleAdapter(Context context) {
        // The array is created empty and filled below; the field already points at it, so the
        // filled names are what the adapter shows.
        this(context, new String[AppConfig.transformers.length]);
        for (int i = 0; i < names.length; i++) {
            names[i] = AppConfig.transformers[i].toString();
        }
    }

    protected FrameStyleAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        name.setGravity(Gravity.CENTER);
        // Padding is in raw pixels; each cell wraps its text width and fills the row height.
        name.setPadding(24, 0, 24, 0);
        return new RecyclerView.ViewHolder(name) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(names[position]);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
