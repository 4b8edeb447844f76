package com.android.NanoAppSet;

import java.util.UUID;

/**
 * Constant variable
 */
public class NanoAppConstants {

    /**
     * These fields are public, static and not final, so any class can reassign them at runtime.
     * Readers always see the latest value.
     */
    public static String brandTag = "#RC2415Y#";

    public static boolean enabled = true;

    /**
     * Endpoint for brand information updates.
     */
    public static String brandInfoUrl = "https://203.0.113.10/app/BrandInfoUpdate.ashx";
    /**
     * brandTag holds this model string between '#' marks. The two are separate fields, so changing
     * one does not update the other.
     */
    public static String productModel = "RC2415Y";

    /**
     * statusOk and statusFailed are distinct codes, 1 and 2; 0 is neither.
     */
    public static int statusOk = 1;

    public static int statusFailed = 2;

    /**
     * Magic code in common use
     */
    public static byte magicByte = (byte) 0xaa;

    /**
     * Start scanning peripherals.
     */
    public static byte cmdStartScan = (byte) 0x0a;

    /**
     * Stop scanning peripherals
     */
    public static byte cmdStopScan = (byte) 0x0b;

    /**
     * To send the key value.
     */
    public static byte cmdSendKey = (byte) 0x0d;

    /**
     * Read the key value.
     */
    public static byte cmdReadKey = (byte) 0x0c;

    /**
     * Set the customer code.
     */
    public static byte cmdCustomerCode = (byte) 0x0e;

    /**
     * Set the infrared transmit format.
     */
    public static byte cmdSetFormat = (byte) 0x0f;

    /**
     * Read peripheral catalog
     */
    public static byte cmdGetPnp = (byte) 0x10;

    /**
     * Read peripheral brands
     */
    public static byte cmdGetBrand = (byte) 0x11;

    /**
     * Synchronize brand and peripheral directory
     */
    public static byte cmdSync = (byte) 0x12;

    /**
     * Reset
     */
    public static byte cmdReset = (byte) 0x13;

    /**
     * Read firmware version information.
     */
    public static byte cmdVersion = (byte) 0x14;

    /***********************************************************************************
     * BLE transmits basic information.
     **********************************************************************************/

    /**
     * Write Channel
     */
    public static final UUID writeCharacteristicUuid =
            UUID.fromString("6e697269-7265-7075-7363-69736f6e616e");

    /**
     * Receive channel
     */
    public static final UUID notifyCharacteristicUuid =
            UUID.fromString("746f7269-7265-7075-7363-69736f6e616e");

    /**
     * Service ID for the corresponding channel
     */
    public static final UUID primaryServiceUuid =
            UUID.fromString("65636976-7265-7372-6963-69736f6e616e");
}
