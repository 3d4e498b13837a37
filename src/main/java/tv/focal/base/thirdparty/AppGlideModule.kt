/*
 * Empty Glide module that triggers generation of the app's Glide API.
 */
package tv.focal.base.thirdparty

import com.bumptech.glide.annotation.GlideModule

@GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule()
