/*
 * The start: the Flutter engine's messenger gets the BLE bridge, which answers the Dart side's
 * method and event channels.
 */
package com.example.photo_face

import android.app.Activity
import android.os.Bundle
import ble.bridge.AndroidBleBridge
import messaging.BinaryMessenger

class MainActivity : Activity() {
    /** The engine's messenger: the Dart side calls and listens through it. */
    val messenger = BinaryMessenger()
    lateinit var bridge: AndroidBleBridge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bridge = AndroidBleBridge(this, messenger)
    }
}
