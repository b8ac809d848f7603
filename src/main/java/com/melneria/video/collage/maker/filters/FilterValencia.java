package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Valencia: warm and faded, low contrast.
 */
public class FilterValencia extends ColorShaderFilter {

    public FilterValencia(Context context) {
        super("    c = mix(vec3(0.1, 0.05, 0.06), vec3(1.0, 0.94, 0.84), c);\n");
    }
}
