package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Walden: washed out, yellow highlights, cool shadows.
 */
public class FilterWalden extends ColorShaderFilter {

    public FilterWalden(Context context) {
        super("    c = c * vec3(1.05, 1.05, 0.82) + vec3(0.06, 0.06, 0.12);\n");
    }
}
