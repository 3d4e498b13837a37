/*
 * Wraps a TimeChooseViewModel so one event object can carry it.
 */
package tv.focal.adv.order_account_old

import tv.focal.adv.ui.time_choose.TimeChooseViewModel

data class EventSelectedDay(val viewModel: TimeChooseViewModel)
