package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Toaster: toasted orange, bright centre, dark edges.
 */
public class FilterToaster extends ColorShaderFilter {

    public FilterToaster(Context context) {
        super("    c = c * vec3(1.1, 0.9, 0.7) + vec3(0.1, 0.03, 0.0);\n"
                + "    c *= 1.1 - 0.8 * edge;\n");
    }
}
