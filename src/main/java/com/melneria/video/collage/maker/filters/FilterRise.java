package com.melneria.video.collage.maker.filters;

import android.content.Context;

/**
 * Rise: a soft warm glow over lifted tones.
 */
public class FilterRise extends ColorShaderFilter {

    public FilterRise(Context context) {
        super("    c = mix(c, vec3(1.0, 0.88, 0.72), 0.15) + 0.04;\n");
    }
}
