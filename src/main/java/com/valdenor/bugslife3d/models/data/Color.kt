/*
 * Name and hex string pair, both nullable so Gson can leave either unset.
 */
package com.valdenor.bugslife3d.models.data

data class Color (var name: String?, var hex: String?) {
}
