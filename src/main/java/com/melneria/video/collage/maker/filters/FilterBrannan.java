package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Brannan: metallic: less colour, hard contrast, yellowed highlights.
 */
public class FilterBrannan extends ColorShaderFilter {

    public FilterBrannan(Context context) {
        super("    c = mix(vec3(luma), c, 0.6);\n"
                + "    c = smoothstep(0.0, 1.0, c) * vec3(1.06, 1.02, 0.85);\n");
    }
}
