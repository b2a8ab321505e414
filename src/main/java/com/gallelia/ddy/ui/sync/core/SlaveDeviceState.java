/*
 * Lists the states a slave device can be in, from connecting and online through reconnecting,
 * reboot and factory reset.
 */
package com.gallelia.ddy.ui.sync.core;

public enum SlaveDeviceState {
    CONNECTING,

    ONLINE,

    OFFLINE,

    RECONNECTING,

    RECONNECT_TIMEOUT,

    REBOOTING,

    FACTORY_RESET
}
