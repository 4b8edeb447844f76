/*
 * Stores byte arrays and serialized objects in a cache directory, one file per key, with one
 * shared instance per directory and process. FileStorage keeps running totals of size and file
 * count, plus a last-use time for each file. Before each new file is counted, it evicts the least
 * recently used files until the count and size limits fit. CacheEntryCodec can prefix an entry
 * with its save time and lifetime; getBytes strips that header, or deletes the entry and returns
 * null once it has expired. The object methods use Java serialization on top of the byte methods.
 */
package com.elvetra.rc2415y.Utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Cache
 */
public class DiskCache {
    private static Map<String, DiskCache> instances = new HashMap<>();
    private FileStorage storage;

    public static DiskCache getInstance(Context ctx) {
        return getInstance(ctx, "ACache");
    }

    public static DiskCache getInstance(Context ctx, String cacheName) {
        File f = new File(ctx.getCacheDir(), cacheName);
        // Default limits are 50,000,000 bytes and, in effect, no limit on the file count.
        return getInstance(f, 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static DiskCache getInstance(File cacheDir, long maxSize, int maxCount) {
        // getAbsoluteFile() turns into its absolute path when concatenated, so this lookup key
        // equals the key stored below.
        DiskCache manager = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
        if (manager == null) {
            manager = new DiskCache(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + getProcessSuffix(), manager);
        }
        return manager;
    }

    private static String getProcessSuffix() {
        // The pid suffix gives each process its own instance, with its own totals, for the same
        // directory.
        return "_" + android.os.Process.myPid();
    }

    private DiskCache(File cacheDir, long maxSize, int maxCount) {
        // Fails only when the directory is missing and cannot be created.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        storage = new FileStorage(cacheDir, maxSize, maxCount);
    }

    public void putBytes(String key, byte[] data) {
        File file = storage.getFileForKey(key);
        // the replaced file leaves the totals first
        storage.removeKey(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This sits in finally, so the file is counted and time-stamped even when the write
            // threw; its size is whatever length ended up on disk.
            storage.recordFile(file);
        }
    }

    public void putBytesWithExpiry(String key, byte[] value, int saveTime) {
        // saveTime is in seconds; the header stores the current time so that getBytes can judge
        // expiry.
        putBytes(key, CacheEntryCodec.withHeader(saveTime, value));
    }

    public byte[] getBytes(String key) {
        RandomAccessFile randomAccessFile = null;
        try {
            // Reading refreshes the last-use time, so eviction removes the least recently used
            // entry rather than the oldest written one.
            File file = storage.getTouchedFile(key);
            if (!file.exists()) {
                return null;
            }
            randomAccessFile = new RandomAccessFile(file, "r");
            // The whole file, header included, is loaded into one array sized from the file
            // length.
            byte[] byteArray = new byte[(int) randomAccessFile.length()];
            randomAccessFile.read(byteArray);
            if (CacheEntryCodec.isExpired(byteArray)) {
                // Closed before remove so that the file handle is released before the file is
                // deleted.
                randomAccessFile.close();
                remove(key);
                return null;
            } else {
                // Entries written by putBytes without a header come back unchanged.
                return CacheEntryCodec.stripHeader(byteArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void putObject(String key, Serializable value) {
        // -1 is the sentinel for no expiry header.
        putObjectWithExpiry(key, value, -1);
    }

    public void putObjectWithExpiry(String key, Serializable value, int saveTime) {
        ObjectOutputStream out = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(value);
            byte[] bytes = bos.toByteArray();
            // Any other value, zero included, adds a header; with 0 the entry counts as expired as
            // soon as the clock passes the millisecond it was saved.
            if (saveTime != -1) {
                putBytesWithExpiry(key, bytes, saveTime);
            } else {
                putBytes(key, bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioEx) {
                }
            }
        }
    }

    public Object getObject(String key) {
        // Returns null for a missing or expired entry, and also when the bytes cannot be
        // deserialized.
        byte[] data = getBytes(key);
        ObjectInputStream inputStream = null;
        if (data != null) {
            ByteArrayInputStream bis = null;
            try {
                bis = new ByteArrayInputStream(data);
                inputStream = new ObjectInputStream(bis);
                return inputStream.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public boolean remove(String key) {
        // False when the file did not exist or could not be deleted; the totals change only on a
        // successful delete.
        return storage.removeKey(key);
    }

    /**
     * Tracks disk usage for the cache directory and performs eviction; the outer class calls it
     * around every write, read and remove.
     */
    public class FileStorage {
        protected File cacheDir;
        /**
         * Atomic because the startup scan thread adds to these totals while puts may be running.
         */
        private final AtomicLong currentSize;
        private final AtomicInteger currentCount;
        private final long maxSize;
        private final int maxCount;

        /**
         * Holds the last-use time in milliseconds for each file; the entry with the smallest value
         * is evicted first.
         */
        private final Map<File, Long> fileTimestamps = Collections.synchronizedMap(new HashMap<File, Long>());

        private FileStorage(File cacheDir, long maxSize, int maxCount) {
            this.cacheDir = cacheDir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            currentSize = new AtomicLong();
            currentCount = new AtomicInteger();
            scanExistingFiles();
        }

        /**
         * Runs on a separate thread, so the files already on disk are counted and tracked only once
         * the scan completes.
         */
        private void scanExistingFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        int size = 0;
                        int count = 0;
                        for (File cachedFile : files) {
                            // a file that a put recorded meanwhile is counted already
                            if (fileTimestamps.putIfAbsent(cachedFile, cachedFile.lastModified()) == null) {
                                size += fileSize(cachedFile);
                                count += 1;
                            }
                        }
                        // The scanned totals are added once after the loop, on top of whatever
                        // puts recorded in the meantime.
                        currentSize.addAndGet(size);
                        currentCount.addAndGet(count);
                    }
                }
            }).start();
        }

        /**
         * Called after a file is written: enforces the count limit first, then the size limit,
         * then stamps the file. The file itself is not in the map yet, because putBytes removed
         * its key first, so it cannot evict itself.
         */
        private void recordFile(File file) {
            int curCacheCount = currentCount.get();
            // Example: maxCount 3 with 3 files evicts one, leaving 2, and the increment below
            // brings the count back to 3. With the default Integer.MAX_VALUE this loop does not
            // run.
            while (curCacheCount + 1 > maxCount){
                long freedSize =  evictOldest();
                currentSize.addAndGet(-freedSize);
                curCacheCount = currentCount.addAndGet(-1);
            }
            currentCount.addAndGet(1);

            long valueSize = fileSize(file);
            long curCacheSize = currentSize.get();
            // Stops when the map is empty, so a single file larger than maxSize is still kept.
            // Example: maxSize 100, current 80 and a new file of 30 evict old files until the
            // remaining total is 70 or less.
            while (curCacheSize + valueSize > maxSize && !fileTimestamps.isEmpty()) {
                long freedSize = evictOldest();
                curCacheSize = currentSize.addAndGet(-freedSize);
            }
            currentSize.addAndGet(valueSize);

            Long currentTime = System.currentTimeMillis();
            // Writing the time to disk as well means a later scan, which reads lastModified,
            // restores the same eviction order.
            file.setLastModified(currentTime);
            fileTimestamps.put(file, currentTime);
        }

        private File getTouchedFile(String key) {
            File file = getFileForKey(key);
            if (file.exists()) {
                Long currentTime = System.currentTimeMillis();
                file.setLastModified(currentTime);
                fileTimestamps.put(file, currentTime);
            }
            return file;
        }

        private File getFileForKey(String key) {
            // The file name is the decimal key.hashCode(), which can be negative, so keys with
            // equal hash codes share one file.
            return new File(cacheDir, "" + key.hashCode());
        }

        private boolean removeKey(String key) {
            File file = getFileForKey(key);
            // Size is read before deleting, because a deleted file reports length 0.
            long size = fileSize(file);
            fileTimestamps.remove(file);
            if (file.delete()) {
                currentSize.addAndGet(-size);
                currentCount.addAndGet(-1);
                return true;
            }
            return false;
        }

        /**
         * Scans linearly for the smallest last-use time. Returns the bytes freed, or 0 when
         * nothing is tracked; callers subtract that from currentSize.
         */
        private long evictOldest() {
            if (fileTimestamps.isEmpty()) {
                return 0;
            }

            Set<Map.Entry<File, Long>> timestampsEntrySet = fileTimestamps.entrySet();
            Map.Entry<File, Long> oldest = null;
            File oldestFile = null;

            // Iterating a synchronizedMap's entry set requires holding the map's lock; otherwise a
            // concurrent put can throw ConcurrentModificationException.
            synchronized (fileTimestamps) {
                for (Map.Entry<File, Long> entry : timestampsEntrySet) {
                    if (oldest == null) {
                        oldest = entry;
                        oldestFile = entry.getKey();
                    } else {
                        Long storedValue = entry.getValue();
                        if (storedValue < oldest.getValue()) {
                            oldest = entry;
                            oldestFile = entry.getKey();
                        }
                    }
                }
            }

            // Measured before the delete, since a deleted file's length reads as 0.
            long fileSize = fileSize(oldestFile);
            // a file that is gone already leaves the map too
            if (oldestFile.delete() || !oldestFile.exists()) {
                fileTimestamps.remove(oldestFile);
            }
            return fileSize;
        }


        private long fileSize(File file) {
            return file.length();
        }
    }

    /**
     * Header layout: the save time in milliseconds as 13 zero-padded digits, then '-', the
     * lifetime in seconds and one space, followed by the payload. For example, "0012345678901-60 "
     * followed by the data.
     */
    private static class CacheEntryCodec {
        private static boolean isExpired(byte[] entry) {
            String[] arr = parseHeader(entry);
            if (arr != null && arr.length == 2) {
                long savedTime = 0;
                String str = arr[0];
                // Strips the zeros that timestampPrefix padded in before parsing.
                while (str.startsWith("0")) {
                    str = str.substring(1, str.length());
                }
                savedTime = Long.valueOf(str);

                long deleteAfter = Long.valueOf(arr[1]);
                // Example: an entry saved at 1000000000000 with lifetime 60 expires once the clock
                // passes 1000000060000.
                if (System.currentTimeMillis() > savedTime + deleteAfter * 1000) {
                    return true;
                }
            }
            return false;
        }

        private static byte[] withHeader(int seconds, byte[] data) {
            byte[] header = timestampPrefix(seconds).getBytes();
            byte[] result = new byte[header.length + data.length];
            System.arraycopy(header, 0, result, 0, header.length);
            System.arraycopy(data, 0, result, header.length, data.length);
            return result;
        }

        private static byte[] stripHeader(byte[] entry) {
            if (hasHeader(entry)) {
                int copyStart = indexOfChar(entry, ' ') + 1;
                int copyEnd = entry.length;
                return copyRange(entry, copyStart, copyEnd);
            } else {
                return entry;
            }
        }

        private static boolean hasHeader(byte[] entry) {
            // A header is recognized by a length over 15, '-' at index 13 and a first space after
            // index 14, which leaves room for at least one lifetime digit.
            return entry != null && entry.length > 15 && entry[13] == '-' && indexOfChar(entry, ' ') > 14;
        }

        private static String[] parseHeader(byte[] entry) {
            String[] result = null;
            if (hasHeader(entry)) {
                String timestamp = new String(copyRange(entry, 0, 13));
                String expiry = new String(copyRange(entry, 14, indexOfChar(entry, ' ')));
                result = new String[]{timestamp, expiry};
            }
            return result;
        }

        private static int indexOfChar(byte[] data, char ch) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == ch) return i;
            }
            return -1;
        }

        /**
         * If to passes the end, the copy is zero-padded, since only the bytes available are
         * copied.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0) throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }

        private static String timestampPrefix(int seconds) {
            String timestamp = "" + System.currentTimeMillis();
            // Padding to 13 digits puts the '-' at index 13, where hasHeader looks for it.
            while (timestamp.length() < 13) {
                timestamp = "0" + timestamp;
            }
            return timestamp + "-" + seconds + " ";
        }
    }
}
