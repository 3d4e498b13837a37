/*
 * View model that adds no members beyond those inherited from BaseViewModel.
 */
package tv.focal.home.viewmodel

import android.app.Application
import tv.focal.base.component.BaseViewModel

class ContentChildViewModel(app: Application) : BaseViewModel(app) {

}
