package com.melrilin.punch.app.model.event;

/**
 * The device's network status changed.
 */
public class NetworkStatusEvent {
}
