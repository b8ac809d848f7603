package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Sutro: dark muted purple-brown with burnt corners.
 */
public class FilterSutro extends ColorShaderFilter {

    public FilterSutro(Context context) {
        super("    c = mix(vec3(luma), c, 0.5) * vec3(0.95, 0.84, 0.92);\n"
                + "    c *= 1.0 - 0.7 * edge;\n");
    }
}
