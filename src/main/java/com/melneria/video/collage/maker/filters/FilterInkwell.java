package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Inkwell: black and white with firm contrast.
 */
public class FilterInkwell extends ColorShaderFilter {

    public FilterInkwell(Context context) {
        super("    c = vec3(smoothstep(0.05, 0.95, luma));\n");
    }
}
