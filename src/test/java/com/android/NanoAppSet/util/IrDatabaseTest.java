/*
 * Tests the IR database layer: hex decoding in ByteUtils, the ExcelReader singleton filled in
 * setUp from the encrypted sheet, duplicate removal among code sets, FileDecryptor, and the sort
 * order of IrCodeValueItem. setUp must call openWorkbook before readExcel and then settle the
 * host, so the sheet is fully loaded before any query. Read failures are observed through
 * broadcasts registered with BroadcastHelper.
 */
package com.android.NanoAppSet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.NanoAppSet.IrCodeItem;
import com.android.NanoAppSet.IrCodeValueItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.Host;
import stubs.RemoteControl;

/**
 * The IR database the jobs rest on: hex values, reading the encrypted sheet, duplicate code sets.
 */
@RunWith(RobolectricTestRunner.class)
public class IrDatabaseTest {
    private ExcelReader reader;

    @Before
    public void setUp() {
        RemoteControl.attach(true, true, false);
        Host.start(null);
        reader = ExcelReader.getInstance(RuntimeEnvironment.getApplication());
        reader.openWorkbook("/APK/assets/resources/def5_excel_29_20240118_encry.xls");
        reader.readExcel();
        Host.settle();
    }

    /**
     * Casts each int to a byte, so values above 127 such as 0xE6 can be written as they appear in
     * hex.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void hexValuesAreLowByteFirstAndPadded() {
        // Pairs are taken from the end. "E619" gives 19 then E6, padded with zeros to four bytes.
        // In "123" the odd leading digit becomes its own byte 01 after 23. Input longer than the
        // size is not cut, so ten digits yield five bytes.
        assertArrayEquals(bytes(0x19, 0xE6, 0, 0), ByteUtils.hexToBytes("E619", 4));
        assertArrayEquals(bytes(0x23, 0x01, 0, 0), ByteUtils.hexToBytes("123", 4));
        assertArrayEquals(bytes(0x05, 0x04, 0x03, 0x02, 0x01), ByteUtils.hexToBytes("0102030405", 4));
    }

    @Test
    public void readsBrandsPnpIdsAndCodeSets() {
        List<String> brands = reader.getBrandNames();
        assertEquals(19, brands.size());
        assertEquals("ACER", brands.get(0));
        // The PNP map goes from a three-letter id to the brand name.
        assertEquals("SAMSUNG", reader.getPnpIdToBrand().get("SAM"));
        assertEquals("HISENSE", reader.getPnpIdToBrand().get("HEC"));

        // A lowercase name still finds the brand, so the lookup ignores case.
        List<IrCodeItem> samsung = reader.getItemsByBrand("samsung");
        assertEquals(2, samsung.size());
        // the second set of a brand keeps the brand's name and PNP ids
        assertEquals("SAMSUNG", samsung.get(1).getBrandName());
        assertArrayEquals(new String[]{"SAM"}, samsung.get(1).getPnpId());
        assertEquals(3, samsung.get(0).getSendFormat());
        assertEquals(1, samsung.get(1).getSendFormat());
        // The sheet's customer code 0707 becomes 7, 7 and then two zero pad bytes, low byte first
        // as above.
        assertArrayEquals(bytes(7, 7, 0, 0), samsung.get(1).getCustomerCode());
        assertArrayEquals(bytes(0x19, 0xE6, 0, 0), samsung.get(1).getKeyCode().get("01"));
        assertArrayEquals(bytes(0xFF, 0, 0, 0), reader.getItemsByBrand("XMD").get(0).getKeyCode().get("05"));
    }

    @Test
    public void duplicateSetsGoByFormatCustomerCodeAndTheGivenKeys() {
        IrCodeItem acer = reader.getItemsByBrand("ACER").get(0);
        IrCodeItem lg = reader.getItemsByBrand("LG").get(0);
        IrCodeItem otherLg = reader.getItemsByBrand("LG").get(1);
        // VIZIO differs from ACER in its input key alone
        IrCodeItem vizio = reader.getItemsByBrand("VIZIO").get(0);

        // Keys 1 to 5 are compared along with format and customer code. lg matches acer on all of
        // these and is dropped, the first occurrence is kept, and the input order is preserved in
        // the result.
        List<IrCodeItem> kept = reader.removeDuplicateItems(Arrays.asList(acer, lg, otherLg, vizio), bytes(1, 2, 3, 4, 5));
        assertEquals(3, kept.size());
        assertSame(acer, kept.get(0));
        assertSame(otherLg, kept.get(1));
        assertSame(vizio, kept.get(2));

        // Without key 5 the input key is no longer compared, so vizio also matches acer and only
        // two sets remain. A null key list gives the same count.
        assertEquals(2, reader.removeDuplicateItems(Arrays.asList(acer, lg, otherLg, vizio), bytes(1, 2, 3, 4)).size());
        assertEquals(2, reader.removeDuplicateItems(Arrays.asList(acer, lg, otherLg, vizio), null).size());
    }

    @Test
    public void decryptsFilesWithTheirKeyOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // "AES" alone selects the provider's default mode and padding for both this encryption
        // and, as asserted, the decryption below.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
        File file = new File(context.getCacheDir(), "codes.bin");
        Files.write(file.toPath(), cipher.doFinal("IR codes".getBytes()));

        try (InputStream in = FileDecryptor.openDecrypted(context, "0123456789abcdef", file.getPath())) {
            assertEquals("IR codes", new String(in.readAllBytes()));
        }
        // A wrong key is expected to return a stream with other bytes rather than throw.
        try (InputStream in = FileDecryptor.openDecrypted(context, "fedcba9876543210", file.getPath())) {
            assertNotEquals("IR codes", new String(in.readAllBytes()));
        }
        // A path with no file gives null, not a stream.
        assertNull(FileDecryptor.openDecrypted(context, "0123456789abcdef", "/APK/assets/none.xls"));
    }

    @Test
    public void aDatabaseThatCannotBeReadIsReportedAsAFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> actions = new ArrayList<>();
        // The receiver listens for both the read and the failure action, so any success broadcast
        // would show up in actions.
        BroadcastHelper.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, "com.elvetra.infraredcode.excel.read", "com.elvetra.infraredcode.excel.failure");

        // a missing file
        reader.openWorkbook("/APK/assets/resources/none.xls");
        reader.readExcel();
        Host.settle();
        // a file that decrypts but holds no workbook
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES"));
        File file = new File(context.getCacheDir(), "codes.xls");
        // 600 encrypted zero bytes decrypt without error but are not a workbook, which covers the
        // second way of failing.
        Files.write(file.toPath(), cipher.doFinal(new byte[600]));
        reader.openWorkbook(file.getPath());
        reader.readExcel();
        Host.settle();
        // Exactly two failures and no read action: each bad source is reported once.
        assertEquals(List.of("com.elvetra.infraredcode.excel.failure", "com.elvetra.infraredcode.excel.failure"), actions);
    }

    @Test
    public void codeValuesSortBySendFormat() {
        List<IrCodeValueItem> values = new ArrayList<>();
        for (int format : new int[]{3, 1, 2, 1}) {
            IrCodeValueItem value = new IrCodeValueItem();
            value.setSendFormat(format);
            values.add(value);
        }
        // IrCodeValueItem sorts by send format ascending, and items with equal formats compare as
        // 0.
        Collections.sort(values);
        assertEquals(List.of(1, 1, 2, 3), Arrays.asList(values.stream().map(IrCodeValueItem::getSendFormat).toArray()));
        assertEquals(0, values.get(0).compareTo(values.get(1)));
    }
}
