/*
 * Holds one infrared code set: its brand, peripheral id and code lists, send format, customer code
 * bytes and a map from key names to key value bytes. It can be passed between Android processes as
 * a Parcelable and stored through Java serialization. isSameItem decides whether two sets send the
 * same signals by comparing send format, the first four customer code bytes and, if key codes are
 * given, the first two value bytes of each chosen key.
 */
package com.android.NanoAppSet;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * Ir code item.
 */
public class IrCodeItem implements Parcelable, Serializable {
    /**
     * Brand name.
     */
    private String brandName;

    /**
     * PNP ID.
     */
    private String[] pnpId;

    /**
     * PNP code
     */
    private String[] pnpCode;

    /**
     * Send format.
     */
    private int sendFormat;

    /**
     * Customer code.
     */
    private byte[] customerCode;

    /**
     * Key code.
     */
    private Map<String, byte[]> keyCode;

    public String[] getPnpCode() {
        return pnpCode;
    }

    public void setPnpCode(String[] pnpCode) {
        this.pnpCode = pnpCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String[] getPnpId() {
        return pnpId;
    }

    public void setPnpId(String[] pnpId) {
        this.pnpId = pnpId;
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

    public void setCustomerCode(byte[] customerCode) {
        this.customerCode = customerCode;
    }

    public Map<String, byte[]> getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(Map<String, byte[]> keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Check whether is the same item, use key code to check.
     *
     * @param item IrCodeItem.
     * @param keyCodes key codes parameter.
     * @return true when is the same item.
     */
    public boolean isSameItem(final IrCodeItem item, final byte[] keyCodes) {
        // Different send formats end the comparison at once, before any array is read.
        if (this.sendFormat != item.sendFormat) {
            return false;
        }

        // Only indexes 0 to 3 are compared, so both customerCode arrays must hold at least four
        // bytes; any bytes past index 3 are ignored.
        if ((this.customerCode[0] != item.customerCode[0]) ||
                (this.customerCode[1] != item.customerCode[1]) ||
                (this.customerCode[2] != item.customerCode[2]) ||
                (this.customerCode[3] != item.customerCode[3])) {
            return false;
        }

        // A null or empty keyCodes array skips the key checks, so the result then rests on send
        // format and customer code alone.
        if (keyCodes != null && keyCodes.length > 0) {
            for (int i = 0; i < keyCodes.length; i++) {
                final String keyStr = Byte.toString(keyCodes[i]);
                byte kc1;
                byte kc2;
                byte kc3;
                byte kc4;

                // Key codes below 10 get a leading zero, so key 5 looks up "05" while key 12 looks
                // up "12". Both maps must hold that entry with at least two bytes, or reading
                // index 0 or 1 throws.
                if (keyCodes[i] < 10) {
                    kc1 = this.keyCode.get("0" + keyStr)[0];
                    kc2 = this.keyCode.get("0" + keyStr)[1];
                    kc3 = item.getKeyCode().get("0" + keyStr)[0];
                    kc4 = item.getKeyCode().get("0" + keyStr)[1];
                } else {
                    kc1 = this.keyCode.get(keyStr)[0];
                    kc2 = this.keyCode.get(keyStr)[1];
                    kc3 = item.getKeyCode().get(keyStr)[0];
                    kc4 = item.getKeyCode().get(keyStr)[1];
                }

                // Only the first two value bytes of each chosen key are compared, and the first
                // mismatch returns false without checking later keys.
                if (kc1 != kc3 || kc2 != kc4) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "IrCodeItem{" +
                "brandName='" + brandName + '\'' +
                ", pnpId=" + Arrays.toString(pnpId) +
                ", pnpCode=" + Arrays.toString(pnpCode) +
                ", sendFormat=" + sendFormat +
                ", customerCode=" + Arrays.toString(customerCode) +
                ", keyCode=" + keyCode +
                '}';
    }

    public IrCodeItem() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    protected IrCodeItem(Parcel in) {
        brandName = in.readString();
        pnpId = in.createStringArray();
        pnpCode = in.createStringArray();
        sendFormat = in.readInt();
        customerCode = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandName);
        dest.writeStringArray(pnpId);
        dest.writeStringArray(pnpCode);
        dest.writeInt(sendFormat);
        dest.writeByteArray(customerCode);
    }

    /**
     * Parcel uses CREATOR to rebuild single items and arrays of items during unmarshalling.
     */
    public static final Creator<IrCodeItem> CREATOR = new Creator<IrCodeItem>() {
        @Override
        public IrCodeItem createFromParcel(Parcel in) {
            return new IrCodeItem(in);
        }

        @Override
        public IrCodeItem[] newArray(int size) {
            return new IrCodeItem[size];
        }
    };
}
