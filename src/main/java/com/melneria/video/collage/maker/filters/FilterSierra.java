package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Sierra: faded and soft, lower contrast.
 */
public class FilterSierra extends ColorShaderFilter {

    public FilterSierra(Context context) {
        super("    c = mix(vec3(0.5), c, 0.78) * vec3(1.02, 1.0, 0.94) + 0.04;\n");
    }
}
