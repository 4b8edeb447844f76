/*
 * Robolectric tests of the utilities the history jobs use. send runs an IrCodeSender on its own
 * thread against the attached remote and returns the results its listener got; the cache tests
 * build DiskCache instances under the application's cache directory and check expiry,
 * least-recently-used eviction and size totals. The last two tests check SSUViewModel clearing
 * with no bound device and a toast shown from a worker thread.
 */
package com.elvetra.rc2415y.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.Host;
import stubs.RemoteControl;

/**
 * The rules that the history jobs rest on: IrCodeSender's stages, DiskCache's expiry, eviction and
 * totals, the view model's clearing and a toast from a worker thread.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderAndCacheTest {

    /**
     * Ten bytes with the key at index 7 and 0x10 plus the key at index 8, so each key's code
     * differs; key 3 gives 0x13 at index 8.
     */
    private static byte[] packet(int key) {
        return new byte[]{0x0b, 1, 1, 7, 7, 0, 0, (byte) key, (byte) (0x10 + key), 0};
    }

    /**
     * Clears what the remote stored so each call's checks see only its own codes, then settles
     * until the sender thread ends.
     */
    private static List<Integer> send(RemoteControl remote, int type, int... keys) {
        remote.storedCodes.clear();
        remote.storedNames.clear();
        Map<Integer, byte[]> codes = new HashMap<>();
        for (int key : keys) {
            codes.put(key, packet(key));
        }
        List<Integer> results = new ArrayList<>();
        IrCodeSender sender = new IrCodeSender(Host.service, type, "TV", codes);
        sender.setListener((result, msg) -> results.add(result));
        new Thread(sender).start();
        Host.settle();
        return results;
    }

    @Test
    public void theSenderGoesThroughTheStagesOfTheDeviceType() {
        RemoteControl remote = RemoteControl.attach(true, true, false);
        Host.start(null);
        // The GATT connection has to be up before anything is sent.
        Host.service.connectGatt(RemoteControl.ADDRESS);
        Host.settle();

        // a TV has five stages; missing ones are passed over
        assertEquals(List.of(1), send(remote, 1, 1, 3, 5));
        assertEquals(Set.of(1, 3, 5), remote.storedCodes.keySet());
        assertEquals(Set.of(1, 3, 5), remote.storedNames.keySet());
        assertArrayEquals(new byte[]{0x13, 1}, remote.received.get(remote.received.size() - 1));

        // an audio device has four
        assertEquals(List.of(1), send(remote, 2, 2, 4, 5));
        // Key 5 is not stored for type 2, so the audio stages do not include it.
        assertEquals(Set.of(2, 4), remote.storedCodes.keySet());

        // another type sends its first stage and then takes no result
        assertEquals(List.of(), send(remote, 7, 1, 2));
        // Only key 1 is stored and no name is written.
        assertEquals(Set.of(1), remote.storedCodes.keySet());
        assertTrue(remote.storedNames.isEmpty());

        // With no codes the listener gets 3 instead of 1.
        assertEquals(List.of(3), send(remote, 1));
    }

    @Test
    public void cacheEntriesExpireByTheirHeader() {
        DiskCache cache = DiskCache.getInstance(RuntimeEnvironment.getApplication(), "rules");
        cache.putBytesWithExpiry("fresh", "codes".getBytes(), 60);
        assertArrayEquals("codes".getBytes(), cache.getBytes("fresh"));

        // saved at 2001-09-09 for one second
        cache.putBytes("old", "1000000000000-1 codes".getBytes());
        // Asked twice: an expired entry still gives null on the second read.
        assertNull(cache.getBytes("old"));
        assertNull(cache.getBytes("old"));
        cache.putBytes("plain", "no header".getBytes());
        // Data with no header is returned unchanged and never expires.
        assertArrayEquals("no header".getBytes(), cache.getBytes("plain"));
    }

    @Test
    public void theLeastRecentlyUsedEntriesGoFirst() throws InterruptedException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The last two arguments are the size limit and the entry limit: byCount holds at most 2
        // entries, bySize at most 25 bytes, so the third 10-byte entry forces one out in either.
        DiskCache byCount = DiskCache.getInstance(new File(dir, "count"), 1000, 2);
        DiskCache bySize = DiskCache.getInstance(new File(dir, "size"), 25, 100);
        Thread.sleep(100);
        for (DiskCache cache : List.of(byCount, bySize)) {
            cache.putBytes("a", new byte[10]);
            Thread.sleep(20);
            cache.putBytes("b", new byte[10]);
            Thread.sleep(20);
            // Reading a makes b the least recently used, so c evicts b.
            cache.getBytes("a");
            Thread.sleep(20);
            cache.putBytes("c", new byte[10]);
            assertEquals(10, cache.getBytes("a").length);
            assertEquals(10, cache.getBytes("c").length);
        }
        // Each entry is a file named by the key's hashCode.
        assertFalse(new File(dir, "count/" + "b".hashCode()).exists());
        assertFalse(new File(dir, "size/" + "b".hashCode()).exists());
    }

    /** Runs work on a thread of its own: false when it is still busy after five seconds. */
    private static boolean finishes(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join(5000);
        return !thread.isAlive();
    }

    @Test
    public void totalsFollowRewritesRemovalsAndMissingEntries() throws InterruptedException {
        DiskCache cache = DiskCache.getInstance(new File(RuntimeEnvironment.getApplication().getCacheDir(), "totals"), 25, 100);
        Thread.sleep(100);
        // finishes keeps a hang in the cache from stalling the test.
        assertTrue(finishes(() -> {
            // Totals must stay right: a counts 10 once, b adds 10 and its removal takes it off,
            // the missing key adds nothing, so c brings the total to 20, under 25, and a survives.
            cache.putBytes("a", new byte[10]);
            cache.putBytes("a", new byte[10]);
            cache.putBytes("b", new byte[10]);
            cache.remove("b");
            cache.getBytes("missing");
            cache.putBytes("c", new byte[10]);
        }));
        assertEquals(10, cache.getBytes("a").length);

        // an entry larger than the whole cache evicts every other one
        assertTrue(finishes(() -> cache.putBytes("large", new byte[30])));
        assertNull(cache.getBytes("a"));
        assertEquals(30, cache.getBytes("large").length);
    }

    @Test
    public void withNoDeviceTheViewModelClearsWithoutUnbinding() {
        Application app = RuntimeEnvironment.getApplication();
        // as the system does for a connection that was never bound
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        // With no device bound, onCleared must not call unbindService, which the line above makes
        // throw.
        SSUViewModel viewModel = new SSUViewModel();
        viewModel.init(app);
        viewModel.onCleared();
    }

    @Test
    public void aToastFromAWorkerThreadLetsTheThreadGoOn() throws InterruptedException {
        // ToastUtil.show is called from a thread without a main looper.
        Thread worker = new Thread(() -> ToastUtil.show(RuntimeEnvironment.getApplication(), "sent"));
        worker.start();
        // the clock moves only here, so it keeps moving until the worker has reached its loop
        for (int i = 0; i < 100 && worker.isAlive(); i++) {
            // One second of main-looper time per round, up to 100 rounds, each waiting 200 ms for
            // the worker to end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            worker.join(200);
        }
        assertFalse(worker.isAlive());
    }
}
