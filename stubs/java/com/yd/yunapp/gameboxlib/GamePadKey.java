// Plain stand-in for the core of the Baidu "gamebox" cloud-phone SDK (closed, not served): applying and starting report success; no stream.
package com.yd.yunapp.gameboxlib;

/** Navigation keys sent to the cloud phone as gamepad keys. */
public enum GamePadKey {
    GAMEPAD_BACK,
    GAMEPAD_HOME,
    GAMEPAD_MENU
}
