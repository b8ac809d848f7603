package com.melneria.video.collage.maker;

import android.content.Context;

/**
 * The bundled tracks of R.array.musicArray, by asset name.
 */
public class AudioListAdapter extends FrameStyleAdapter {

    public AudioListAdapter(Context context) {
        super(context, context.getResources().getStringArray(R.array.musicArray));
    }
}
