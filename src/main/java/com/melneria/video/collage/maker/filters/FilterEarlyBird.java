package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * EarlyBird: half sepia, warm and faded, darker corners.
 */
public class FilterEarlyBird extends ColorShaderFilter {

    public FilterEarlyBird(Context context) {
        super("    c = mix(c, vec3(luma * 1.07, luma * 0.74, luma * 0.43), 0.5) + 0.04;\n"
                + "    c *= 1.0 - 0.5 * edge;\n");
    }
}
