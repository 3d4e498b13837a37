/*
 * Data class carrying one recording flag, with equality based on that flag.
 */
package tv.focal.danmaku

data class RecordBarrage(val isRecording: Boolean)
