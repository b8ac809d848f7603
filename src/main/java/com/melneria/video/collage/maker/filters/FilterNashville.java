package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Nashville: pastel pink shadows and peach highlights.
 */
public class FilterNashville extends ColorShaderFilter {

    public FilterNashville(Context context) {
        super("    c = mix(vec3(0.22, 0.1, 0.25), vec3(1.0, 0.95, 0.8), c);\n");
    }
}
