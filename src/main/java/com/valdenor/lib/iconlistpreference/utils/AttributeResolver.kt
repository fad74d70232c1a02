package com.valdenor.lib.iconlistpreference.utils

import android.content.Context
import android.util.TypedValue

object AttributeResolver {
    // The attribute when the theme defines it, else the fallback attribute.
    fun resolve(context: Context, attr: Int, fallbackAttr: Int): Int {
        val value = TypedValue()
        // Returns the attribute id itself, not its resolved value.
        return if (context.theme.resolveAttribute(attr, value, true)) attr else fallbackAttr
    }
}
