/*
 * Holds the request code used for the camera permission request.
 */
package tv.focal.adv.fragment

const val REQUEST_CAMERA_PERMISSION = 1
