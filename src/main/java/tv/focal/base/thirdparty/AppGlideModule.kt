package tv.focal.base.thirdparty

/**
 * Overrides nothing, so Glide keeps its default options and components.
 */
class AppGlideModule : com.bumptech.glide.module.AppGlideModule()
