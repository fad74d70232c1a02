/*
 * Builds filled oval drawables with a set intrinsic size and color, either from raw pixels and a
 * packed ARGB int or from dimension resources and a hex color string.
 */
package com.valdenor.bugslife3d.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public final class ShapeFactory {
    public static final class Companion {
        private Companion() {
        }

        public final Drawable createOvalFromHex(Context context, int width, int height, String hexString) {
            Resources resources = context.getResources();
            // Here width and height are dimension resource ids turned into pixels; parseColor
            // takes forms like "#FF0000" or "#80FF0000" and throws IllegalArgumentException on
            // anything it cannot read.
            return createOval(context, resources.getDimensionPixelSize(width), resources.getDimensionPixelSize(height), Color.parseColor(hexString));
        }

        public final Drawable createOval(Context context, int width, int height, int color) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            Paint paint = shapeDrawable.getPaint();
            paint.setColor(color);
            shapeDrawable.setIntrinsicWidth(width);
            shapeDrawable.setIntrinsicHeight(height);
            return shapeDrawable;
        }
    }

    public static final Companion companion = new Companion();
}
