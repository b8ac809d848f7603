package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Hefe: rich warm contrast with a vignette.
 */
public class FilterHefe extends ColorShaderFilter {

    public FilterHefe(Context context) {
        super("    c = smoothstep(0.0, 1.0, c) * vec3(1.08, 1.0, 0.86);\n"
                + "    c *= 1.0 - 0.6 * edge * edge;\n");
    }
}
