package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * 1977: a faded pink-rose cast with lifted blacks.
 */
public class Filter1977 extends ColorShaderFilter {

    public Filter1977(Context context) {
        super("    c = mix(vec3(0.12, 0.04, 0.08), vec3(1.0, 0.9, 0.95), c);\n");
    }
}
