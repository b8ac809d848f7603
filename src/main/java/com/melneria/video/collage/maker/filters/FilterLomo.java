package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Lomo: saturated, high contrast, strong dark corners.
 */
public class FilterLomo extends ColorShaderFilter {

    public FilterLomo(Context context) {
        super("    c = smoothstep(0.05, 0.95, mix(vec3(luma), c, 1.3));\n"
                + "    c *= 1.0 - 1.4 * edge * edge;\n");
    }
}
