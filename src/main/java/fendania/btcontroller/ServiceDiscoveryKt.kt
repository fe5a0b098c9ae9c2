@file:JvmName("ServiceDiscoveryKt")

package fendania.btcontroller

/**
 * Broadcaster and listener must use the same type to see each other.
 */
const val SERVICE_TYPE: String = "_test._tcp.local."
const val SERVICE_NAME: String = "BTCH"
