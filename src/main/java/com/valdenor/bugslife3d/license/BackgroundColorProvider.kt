/*
 * Loads a JSON raw resource once, at construction, into a map from leaf type to color lists, then
 * serves each list as oval drawables, names or hex strings in stored order.
 */
package com.valdenor.bugslife3d.license

import android.content.Context
import android.graphics.drawable.Drawable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdenor.bugslife3d.free.R
import com.valdenor.bugslife3d.models.data.Color
import com.valdenor.bugslife3d.util.RawResourceReader
import com.valdenor.bugslife3d.util.ShapeFactory

class BackgroundColorProvider(private val context: Context) {
    private class ColorMapType: TypeToken<Map<String, List<Color>>>()

    /**
     * Parsed eagerly in the constructor, so all getters read the same map and repeated calls never
     * reread the resource.
     */
    private var colorMap: Map<String, List<Color>> = run {
        val json = RawResourceReader.companion.readRawResource(context, R.raw.background_color_maps)
        val type = ColorMapType().type
        Gson().fromJson<Map<String, List<Color>>>(json, type)
    }

    /**
     * Each oval has both sides set to the bg_color_selector_size dimension; an unknown leafType or
     * a null hex throws NullPointerException through the !! operator.
     */
    fun getColorDrawables(leafType: String): Array<Drawable> {
        return colorMap[leafType]!!.map { ShapeFactory.companion.createOvalFromHex(context,
            R.dimen.bg_color_selector_size, R.dimen.bg_color_selector_size, it.hex!!) }.toTypedArray()
    }

    fun getColorNames(leafType: String): Array<String> {
        return colorMap[leafType]!!.map { it.name!! }.toTypedArray()
    }

    fun getColorHexes(leafType: String): Array<String> {
        return colorMap[leafType]!!.map { it.hex!! }.toTypedArray()
    }
}
