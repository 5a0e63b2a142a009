package com.mars.charge.power.rich.common.battery;

/** Stand-in for the charge SDK's event (not served): the battery state changed; read it from BatteryInfo. */
public class BatteryUpdateEvent {
}
