/*
 * Holds share content (title, description, thumbnail URL and shared URL) and turns it into a JSON
 * object with snake_case keys.
 */
package tv.focal.base.data

import org.json.JSONObject

class AppSharedContent {
    lateinit var title: String
    lateinit var description: String
    lateinit var thumbUrl: String
    lateinit var sharedUrl: String

    /**
     * Leaves every property unset, and reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    constructor()

    constructor(title: String, description: String, thumbUrl: String, sharedUrl: String) {
        this.title = title
        this.description = description
        this.thumbUrl = thumbUrl
        this.sharedUrl = sharedUrl
    }

    fun toJSON(): JSONObject? {
        val result = JSONObject()
        // Any failure, including an unset lateinit property, makes toJSON return null instead of a
        // partly filled object.
        try {
            result.put("title", title)
            result.put("description", description)
            result.put("thumb_url", thumbUrl)
            result.put("shared_url", sharedUrl)
        } catch (ignore: Throwable) {
            return null
        }
        return result
    }
}
