/*
 * Loads an infrared code table from an encrypted Excel workbook into memory and answers brand
 * queries against it. openWorkbook decrypts the file into an in-memory stream held in a field.
 * readExcel then parses sheet 0 on a background thread and replaces the brand list, the pnp-id map
 * and the item list. It reports through local broadcasts: version once the version cell is read,
 * progress for each cell, then read on success or failure on any exception. Call openWorkbook
 * before readExcel, and use the getters only after the read broadcast.
 */
package com.android.NanoAppSet.util;

import android.content.Context;

import com.android.NanoAppSet.IrCodeItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Excel文件读取
 */
public class ExcelReader {
    private List<String> brandNames; //品牌名字列表
    /**
     * Each single pnp id from column 1 maps to the brand of its row; a later row with the same id
     * overwrites the earlier brand.
     */
    private Map<String, String> pnpIdToBrand; //pnp_id与品牌名字的对应列表
    private Map<String, String> brandToPnpCode;
    private List<IrCodeItem> items; //当前所有的items
    private InputStream inputStream;
    private int version; //当前红外库的版本
    private volatile static ExcelReader instance;
    private Context context;

    /**
     * 单例模式
     *
     * @return 返回实例
     */
    public static ExcelReader getInstance(Context context) {
        // Built on the first call; later calls return the same instance and ignore their context
        // argument.
        if (instance == null) {
            synchronized (ExcelReader.class) {
                instance = new ExcelReader(context);
            }
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private ExcelReader(Context context) {
        super();
        this.brandNames = new ArrayList<String>();
        this.pnpIdToBrand = new HashMap<String, String>();
        this.brandToPnpCode = new HashMap<String, String>();
        this.items = new ArrayList<IrCodeItem>();
        this.inputStream = null;
        this.context = context;
    }

    /**
     * 打开文件
     *
     * @param filePath 文件路径
     */
    public void openWorkbook(final String filePath) {
        try {
            // openDecrypted returns null on failure, which leaves inputStream null, so the next
            // readExcel reports failure.
            this.inputStream = FileDecryptor.openDecrypted(this.context, "REPLACE_WITH_KEY", filePath);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Excel FileNotFoundException:" + e.getMessage());
        }
    }

    /**
     * 读取Excel 文件
     */
    public void readExcel() {
        // Parsing runs on a new thread, so this method returns at once and the outcome arrives
        // only through broadcasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Workbook book = null;
                try {
                    // Fresh collections are made on each read, so lists fetched from the getters
                    // earlier keep the old data.
                    items = new ArrayList<IrCodeItem>();
                    brandNames = new ArrayList<String>();
                    pnpIdToBrand = new HashMap<String, String>();
                    if (inputStream == null) {
                        throw new IOException("the file was not opened");
                    }
                    book = Workbook.getWorkbook(inputStream); //创建workbook
                    Sheet sheet = book.getSheet(0); // 获得sheet对象
                    int rows = sheet.getRows();
                    int columns = sheet.getColumns();
                    List<String> keyNames = new ArrayList<String>();
                    String brandName = null;
                    String[] pnpCode = null;
                    String[] pnpId = null;
                    //获取版本号
                    Cell excelVersion = sheet.getCell(1, 0);
                    // Cell (column 1, row 0) holds the version. A non-numeric value throws
                    // NumberFormatException, which the generic catch turns into the failure
                    // broadcast.
                    version = Integer.parseInt(excelVersion.getContents());
                    BroadcastHelper.sendBroadcast(context, "com.elvetra.infraredcode.excel.version");
                    //行列截止到END标记处
                    for (int i = rows - 1; i >= 0; i--) {
                        Cell cell = sheet.getCell(0, i);
                        String contents = cell.getContents().trim();
                        if (contents != null && contents.length() > 0 && contents.equals("END")) {
                            // The loop runs bottom-up, so the last assignment comes from the
                            // topmost END. With END at rows 10 and 20 of column 0, rows becomes 10
                            // and only rows 1 to 9 are read.
                            rows = i;
                        }
                    }

                    for (int i = columns - 1; i >= 0; i--) {
                        Cell cell = sheet.getCell(i, 0);
                        String contents = cell.getContents().trim();
                        if (contents != null && contents.length() > 0 && contents.equals("END")) {
                            // The same search runs along row 0: columns becomes the index of the
                            // leftmost END cell, so that column and everything to its right are
                            // skipped.
                            columns = i;
                        }
                    }
                    // Row 0 holds the version and row 1 the key names. Data starts at row 2, which
                    // the i > 1 checks below enforce.
                    for (int i = 1; i < rows; i++) {
                        IrCodeItem item = new IrCodeItem();
                        Map<String, byte[]> keyCodeInfo = new HashMap<String, byte[]>();
                        for (int j = 0; j < columns; j++) {
                            //获取第j列、第i行的单元格
                            Cell cell = sheet.getCell(j, i);
                            // Progress goes out for every cell as i * columns + j out of rows *
                            // columns. With 3 rows and 10 columns it runs from 10 to 29 and never
                            // reaches 30.
                            String keyCodeContent = cell.getContents().trim();
                            //send ActionProgress
                            BroadcastHelper.sendBroadcastWithExtras(context, "com.elvetra.infraredcode.excel.progresss",
                                    "Progress", i * columns + j,
                                    "AllCount", rows * columns);

                            if (i == 1 && j > 4) {
                                // In the header row, each column from index 5 on contributes the
                                // text before the full-width "（". A header without that character
                                // makes indexOf return -1, substring throws, and the whole read
                                // fails.
                                keyNames.add(keyCodeContent.substring(0, keyCodeContent.indexOf("（")));
                            }
                            if (i > 1) {
                                //当前单元格是否开始了新的品牌
                                boolean brand = false;
                                // A brand starts only when column 0 is non-empty and differs from
                                // the previous row's brand. A blank column 0 keeps the current
                                // brand, and a brand that reappears after another one is added to
                                // brandNames again.
                                if (j == 0 && keyCodeContent != null && !keyCodeContent.isEmpty()) {
                                    if (brandName == null || !brandName.equals(keyCodeContent)) {
                                        brandNames.add(keyCodeContent);
                                        brandName = keyCodeContent;
                                        brand = true;
                                    }
                                }
                                if (j == 1 && keyCodeContent != null && !keyCodeContent.isEmpty()) {
                                    // Column 1 may hold several ids separated by "/", so "A/B"
                                    // maps both A and B to the current brand.
                                    pnpId = keyCodeContent.split("/");
                                    for (int k = 0; k < pnpId.length; k++) {
                                        pnpIdToBrand.put(pnpId[k], brandName);
                                    }
                                } else {
                                    // This runs at column 0, where a new brand clears the
                                    // inherited ids, so a blank column 1 in that row gives null. A
                                    // blank column 1 within the same brand reuses the previous
                                    // row's ids.
                                    if (brand) {
                                        pnpId = null;
                                    }
                                }
                                switch (j) {
                                    case 0: {
                                        item.setBrandName(brandName);
                                        break;
                                    }
                                    case 1: {
                                        item.setPnpId(pnpId);
                                        break;
                                    }
                                    case 2: {
                                        if (keyCodeContent != null && !keyCodeContent.isEmpty()) {
                                            // Unlike pnpId, a blank column 2 is not inherited: the
                                            // item gets null.
                                            pnpCode = keyCodeContent.split("/");
                                            item.setPnpCode(pnpCode);
                                        } else {
                                            item.setPnpCode(null);
                                        }
                                        break;
                                    }
                                    case 3: {
                                        try {
                                            // A non-integer format is only logged with its row and
                                            // column, and no format is set on the item.
                                            item.setSendFormat(Integer.valueOf(keyCodeContent));
                                         } catch (Exception e) {
                                             Logger.info(e.getMessage() + i + "/" + j);
                                         }
                                        break;
                                    }
                                    case 4: {
                                        // The hex customer code becomes at least 4 bytes, lowest
                                        // byte first. A non-hex cell throws and fails the whole
                                        // read.
                                        byte[] customerCode = ByteUtils.hexToBytes(keyCodeContent, 4);
                                        item.setCustomerCode(customerCode);
                                        break;
                                    }
                                    default: {
                                        byte[] keyCode = ByteUtils.hexToBytes(keyCodeContent, 4);
                                        // Key columns map to keyNames by position, so column 5
                                        // uses keyNames.get(0). The same map is set on the item
                                        // again after each key.
                                        keyCodeInfo.put(keyNames.get(j - 5), keyCode);
                                        item.setKeyCode(keyCodeInfo);
                                    }
                                }
                            }
                        }
                        // Row 1 only collects key names, so only data rows become items.
                        if (i > 1) {
                            items.add(item);
                        }
                    }
                    Logger.debug("Excel Data Size:" + items.size());
                    // Sent only after every row parses; any exception above skips it and sends
                    // failure instead.
                    BroadcastHelper.sendBroadcast(context, "com.elvetra.infraredcode.excel.read");
                } catch (IOException e) {
                    BroadcastHelper.sendBroadcast(context, "com.elvetra.infraredcode.excel.failure");
                    Logger.debug("IOException Excel:" + e.getMessage());
                } catch (BiffException e) {
                    BroadcastHelper.sendBroadcast(context, "com.elvetra.infraredcode.excel.failure");
                    e.printStackTrace();
                    Logger.debug("BiffException Excel:" + e.getMessage());
                } catch (Exception e) {
                    BroadcastHelper.sendBroadcast(context, "com.elvetra.infraredcode.excel.failure");
                    e.printStackTrace();
                    Logger.debug("Exception Excel:" + e.getMessage());
                } finally {
                    if (book != null) {
                        book.close();
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            /* ignore */
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 获取品牌列表
     *
     * @return 品牌列表
     */
    public List<String> getBrandNames() {
        return this.brandNames;
    }

    /**
     * 获取pnp_id与品牌的对应列表
     *
     * @return pnp_id与品牌的对应列表
     */
    public Map<String, String> getPnpIdToBrand() {
        return this.pnpIdToBrand;
    }


    /**
     * 根据品牌获取品牌的item
     *
     * @param brandName 品牌名字
     * @return 该品牌的item列表
     */
    public List<IrCodeItem> getItemsByBrand(String brandName) {
        List<IrCodeItem> temp = new ArrayList<>();
        for (IrCodeItem item : items) {
            // The brand match ignores case, and a null brandName yields an empty list.
            if (brandName != null && brandName.equalsIgnoreCase(item.getBrandName())) {
                temp.add(item);
            }

        }
        return temp;
    }

    /**
     * 过滤相同的item
     *
     * @param items      待过滤的item列表
     * @param customCode 比较时使用的customCode
     * @return 过滤后的item列表
     */
    public List<IrCodeItem> removeDuplicateItems(List<IrCodeItem> items, byte[] customCode) {
        //过滤后的item列表
        List<IrCodeItem> result = new CopyOnWriteArrayList<>();
        // Keeps the first item of each group of matches by comparing every candidate with all
        // items kept so far via isSameItem with customCode. An empty input gives an empty list.
        for (int i = 0; i < items.size(); i++) {
            if (i != 0) {
                boolean flag = true;
                for (IrCodeItem currentItem : result) {
                    //已存在相同的item，就不再添加
                    if (currentItem.isSameItem(items.get(i), customCode)) {
                        flag = false;
                        break;
                    }
                }
                //flag为true，表示不存在相同的item，需要添加到result中
                if (flag) {
                    result.add(items.get(i));
                }
            } else { //第一个item直接添加
                result.add(items.get(0));
            }
        }
        return result;
    }

}
