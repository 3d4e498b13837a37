package tv.focal.home.listener

/**
 * Implementers receive pager init, page change and scroll-without-change events.
 */
interface OnViewPagerListener {

  /**
   * viewPager初始化完成
   */
  fun onInitComplete()

  /**
   * viewPager翻页了
   * @param position 新的位置
   * @param direction 翻页方向
   */
  fun onPageSelected(
    position: Int,
    direction: Int
  )

  /**
   * 滑动了，但页卡未改变
   * @param position 原位置
   */
  fun onPageNotChangedAfterScroll(position: Int)
}
