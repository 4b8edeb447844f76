/*
 * Holds one saved history record as a plain serializable bean: a name, an integer type, a brand
 * and model, an integer send format, a customer code byte array, and five numbered slots, each
 * pairing a boolean flag with a byte array. Each setter stores the value it is given and each
 * getter returns that same value, so arrays are shared with the caller rather than copied.
 * toString renders every field, showing arrays element by element.
 */
package com.elvetra.rc2415y.history;

import java.io.Serializable;
import java.util.Arrays;

public class HistoryItem implements Serializable {

    /**
     * Java serialization checks this value when reading a stored object back, so changing it makes
     * previously written instances fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 987754321L;

    private String name;
    private int type;
    private String brand;
    private String model;
    private int sendFormat;
    private byte[] customerCode;
    /**
     * The five flag and data pairs are independent: each flag starts false and each array starts
     * null, and nothing here ties a flag to whether its array is set.
     */
    private boolean use_flag1 = false;
    private byte[] ssu_data1;
    private boolean use_flag2 = false;
    private byte[] ssu_data2;
    private boolean use_flag3 = false;
    private byte[] ssu_data3;
    private boolean use_flag4 = false;
    private byte[] ssu_data4;
    private boolean use_flag5 = false;
    private byte[] ssu_data5;

    /**
     * Leaves strings and arrays null, type and sendFormat 0 and every flag false, for callers that
     * fill fields through setters.
     */
    public HistoryItem() {
    }

    /**
     * Sets only the four identifying fields; sendFormat stays 0, and customerCode and all slot
     * arrays stay null until set.
     */
    public HistoryItem(String name, int type, String brand, String model) {
        this.name = name;
        this.type = type;
        this.brand = brand;
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getSendFormat() {
        return sendFormat;
    }

    public void setSendFormat(int sendFormat) {
        this.sendFormat = sendFormat;
    }

    public byte[] getCustomerCode() {
        return customerCode;
    }

    /**
     * Keeps the caller's array reference, so later writes to that array show up here and through
     * getCustomerCode; the slot setters behave the same way.
     */
    public void setCustomerCode(byte[] customerCode) {
        this.customerCode = customerCode;
    }

    public boolean isUse_flag1() {
        return use_flag1;
    }

    public void setUse_flag1(boolean use_flag1) {
        this.use_flag1 = use_flag1;
    }

    public byte[] getSsu_data1() {
        return ssu_data1;
    }

    public void setSsu_data1(byte[] ssu_data1) {
        this.ssu_data1 = ssu_data1;
    }

    public boolean isUse_flag2() {
        return use_flag2;
    }

    public void setUse_flag2(boolean use_flag2) {
        this.use_flag2 = use_flag2;
    }

    public byte[] getSsu_data2() {
        return ssu_data2;
    }

    public void setSsu_data2(byte[] ssu_data2) {
        this.ssu_data2 = ssu_data2;
    }

    public boolean isUse_flag3() {
        return use_flag3;
    }

    public void setUse_flag3(boolean use_flag3) {
        this.use_flag3 = use_flag3;
    }

    public byte[] getSsu_data3() {
        return ssu_data3;
    }

    public void setSsu_data3(byte[] ssu_data3) {
        this.ssu_data3 = ssu_data3;
    }

    public boolean isUse_flag4() {
        return use_flag4;
    }

    public void setUse_flag4(boolean use_flag4) {
        this.use_flag4 = use_flag4;
    }

    public byte[] getSsu_data4() {
        return ssu_data4;
    }

    public void setSsu_data4(byte[] ssu_data4) {
        this.ssu_data4 = ssu_data4;
    }

    public boolean isUse_flag5() {
        return use_flag5;
    }

    public void setUse_flag5(boolean use_flag5) {
        this.use_flag5 = use_flag5;
    }

    public byte[] getSsu_data5() {
        return ssu_data5;
    }

    public void setSsu_data5(byte[] ssu_data5) {
        this.ssu_data5 = ssu_data5;
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null array as null and prints bytes as signed values, so an
        // array holding 1 and 0xFE shows as [1, -2].
        return "HistroyItem{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", sendFormat=" + sendFormat +
                ", customerCode=" + Arrays.toString(customerCode) +
                ", use_flag1=" + use_flag1 +
                ", ssu_data1=" + Arrays.toString(ssu_data1) +
                ", use_flag2=" + use_flag2 +
                ", ssu_data2=" + Arrays.toString(ssu_data2) +
                ", use_flag3=" + use_flag3 +
                ", ssu_data3=" + Arrays.toString(ssu_data3) +
                ", use_flag4=" + use_flag4 +
                ", ssu_data4=" + Arrays.toString(ssu_data4) +
                ", use_flag5=" + use_flag5 +
                ", ssu_data5=" + Arrays.toString(ssu_data5) +
                '}';
    }
}
