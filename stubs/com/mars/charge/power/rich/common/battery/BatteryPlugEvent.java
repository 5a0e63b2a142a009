package com.mars.charge.power.rich.common.battery;

/** Stand-in for the charge SDK's event (not served): a charger was plugged in. */
public class BatteryPlugEvent {
}
