/*
 * Stand-in for androidx.navigation:navigation-fragment-ktx:2.3.5, which no registry serves: the
 * Fragment extension, handing on to the served navigation-fragment 2.3.5.
 */
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
