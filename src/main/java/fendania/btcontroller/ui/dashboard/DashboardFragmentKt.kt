@file:JvmName("DashboardFragmentKt")

package fendania.btcontroller.ui.dashboard

/**
 * Log tag shared by the dashboard listeners, taken from DashboardFragment's class name.
 */
val TAG = DashboardFragment::class.java.simpleName
