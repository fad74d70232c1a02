package com.valdenor.lib.iconlistpreference.utils

import android.content.Context
import android.util.TypedValue

object DrawableResolver {
    // The drawable resource that a theme attribute points at.
    fun resolve(context: Context, attr: Int): Int {
        val value = TypedValue()
        // If the theme lacks the attribute, or it holds a literal rather than a resource,
        // resourceId stays 0.
        context.theme.resolveAttribute(attr, value, true)
        return value.resourceId
    }
}
