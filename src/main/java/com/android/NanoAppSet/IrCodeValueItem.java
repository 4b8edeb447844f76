/*
 * Holds one key of an infrared code set: the set's brand, peripheral id and code lists, send
 * format and customer code, plus one key name and its value bytes. isSameItem compares only the
 * fields that shape the sent signal, while equals and hashCode cover all seven fields. compareTo
 * orders items by send format alone.
 */
package com.android.NanoAppSet;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Ir code value item.
 */
public class IrCodeValueItem implements Serializable, Comparable<IrCodeValueItem> {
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
     * Key name.
     */
    private String keyName;

    /**
     * Key value.
     */
    private byte[] keyValue;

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

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public byte[] getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(byte[] keyValue) {
        this.keyValue = keyValue;
    }

    /**
     * True when is same item.
     *
     * @param item the item.
     * @return return true when is same else false.
     */
    public boolean isSameItem(final IrCodeValueItem item) {
        // Brand, peripheral lists and key name play no part here, unlike in equals, so two items
        // with different brands can still match.
        if (this.sendFormat != item.sendFormat) {
            return false;
        }

        // Compares customer code indexes 0 to 3 only, so both arrays need at least four bytes.
        if ((this.customerCode[0] != item.customerCode[0]) ||
                (this.customerCode[1] != item.customerCode[1]) ||
                (this.customerCode[2] != item.customerCode[2]) ||
                (this.customerCode[3] != item.customerCode[3])) {
            return false;
        }

        // Only the first two key value bytes count; items whose values differ from index 2 onward
        // still match.
        if ((keyValue[0] != item.keyValue[0]) || (keyValue[1] != item.keyValue[1])) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // IrCodeValueItem.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IrCodeValueItem that = (IrCodeValueItem) o;

        if (sendFormat != that.sendFormat) {
            return false;
        }
        // Null-safe compare: two null brand names are equal, while null against non-null is not.
        if (brandName != null ? !brandName.equals(that.brandName) : that.brandName != null) {
            return false;
        }
        // Arrays.equals compares contents, so separate arrays holding the same strings are equal,
        // and two null arrays are equal too.
        if (!Arrays.equals(pnpId, that.pnpId)) {
            return false;
        }

        if (!Arrays.equals(pnpCode, that.pnpCode)) {
            return false;
        }

        if (!Arrays.equals(customerCode, that.customerCode)) {
            return false;
        }

        if (keyName != null ? !keyName.equals(that.keyName) : that.keyName != null) {
            return false;
        }
        return Arrays.equals(keyValue, that.keyValue);
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields as equals, each step multiplying by 31, so equal items
        // always get equal hashes; null strings add 0.
        int result = brandName != null ? brandName.hashCode() : 0;
        result = 31 * result + Arrays.hashCode(pnpId);
        result = 31 * result + Arrays.hashCode(pnpCode);
        result = 31 * result + sendFormat;
        result = 31 * result + Arrays.hashCode(customerCode);
        result = 31 * result + (keyName != null ? keyName.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(keyValue);
        return result;
    }

    @Override
    public String toString() {
        return "IrCodeValueItem{" +
                "brandName='" + brandName + '\'' +
                ", pnpId=" + Arrays.toString(pnpId) +
                ", pnpCode=" + Arrays.toString(pnpCode) +
                ", sendFormat=" + sendFormat +
                ", customerCode=" + Arrays.toString(customerCode) +
                ", keyName='" + keyName + '\'' +
                ", keyValue=" + Arrays.toString(keyValue) +
                '}';
    }

    @Override
    public int compareTo(IrCodeValueItem item) {
        // Orders by send format alone; items of the same send format compare as equal.
        if (sendFormat == item.getSendFormat()) {
            return 0;
        } else {
            // Example: format 2 against 7 gives -1, and 7 against 2 gives 1.
            return sendFormat < item.getSendFormat() ? -1 : 1;
        }
    }
}
