/*
 * Drives the service's binder as another app would, with raw transactions that carry the interface
 * token and use codes counted from FIRST_CALL_TRANSACTION. Events records each callback as one
 * string. The test registers Events, connects, and checks that scans, connections, status and
 * command results reach it. It then checks that after the call at offset 1 no new events arrive,
 * and that a binder from a fresh onBind after onUnbind still answers. Host.settle runs between a
 * step and the check of its events.
 */
package com.android.NanoAppSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.Host;
import stubs.RemoteControl;

/**
 * Another app drives the service through its binder interface, with its callback
 * reached through the callback's parcels.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderTest {
    private static final String DESCRIPTOR = "com.android.NanoAppSet.INanoSSUAidlInterface";

    /** The other app's callback; as in another process, it is reached through its proxy. */
    private static class Events extends NanoBleCallBack.NanoBleCallBackStub {
        final List<String> events = new ArrayList<>();

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // Returning null means the service cannot reach this object directly and must wrap the
            // binder in a proxy, so every callback travels as a parcel.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onScanResult(String mac, boolean paired) {
            events.add("scan " + mac + " " + paired);
        }

        @Override
        public void onConnectionChanged(String address, boolean paired) {
            events.add("connection " + address + " " + paired);
        }

        @Override
        public void onDataReceived(String address, int rssi, int opCode, String data) {
            events.add("data " + rssi + " " + opCode + " " + data);
        }

        @Override
        public void onStatusChanged(boolean status, String data) {
            events.add("status " + status + " " + data);
        }
    }

    /**
     * The token goes first, then each argument is written by its runtime type: binders as strong
     * binders, Integers as ints, and anything else, null included, as a string. Offset 2 thus
     * becomes FIRST_CALL_TRANSACTION + 2. The reply is rewound, and readException rethrows any
     * exception the service wrote, leaving the position at the return value.
     */
    private static Parcel call(IBinder service, int code, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (Object arg : args) {
            if (arg instanceof IBinder) {
                data.writeStrongBinder((IBinder) arg);
            } else if (arg instanceof Integer) {
                data.writeInt((Integer) arg);
            } else {
                data.writeString((String) arg);
            }
        }
        // transact returns false for a code the service does not handle, so an unknown offset
        // fails here rather than at a later read.
        assertTrue(service.transact(IBinder.FIRST_CALL_TRANSACTION + code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void anotherAppRegistersConfiguresAndQueries() throws RemoteException {
        RemoteControl remote = RemoteControl.attach(true, true, false);
        Host.start(null);
        IBinder service = Host.service.onBind(null);
        Events events = new Events();

        // Offset 0 registers the callback; it must come before the connection so that the scan and
        // connection events are delivered to it.
        call(service, 0, events);
        Host.service.connectGatt(RemoteControl.ADDRESS);
        Host.settle();
        Host.service.setIrDeviceType(1);
        Host.settle();
        assertTrue(events.events.contains("scan " + RemoteControl.ADDRESS + " true"));
        assertTrue(events.events.contains("connection " + RemoteControl.ADDRESS + " true"));
        assertTrue(events.events.contains("status true The IRdata is OK"));

        // Offset 3 answers with a string list of brand names, read straight from the reply.
        assertTrue(call(service, 3).createStringArrayList().contains("TELEFUNKEN"));

        Host.service.loadIrCodeItems("SAMSUNG");
        // The trailing null is written as a null string; the event "data 1 10 …" shows the second
        // int argument coming back as rssi and the third as opCode.
        call(service, 2, RemoteControl.ADDRESS, 1, 10, 0, null);
        Host.settle();
        assertTrue(events.events.contains("data 1 10 Get suppor Key success"));
        // Offset 4 with one int argument returns an int, here 2 for the brand loaded two lines up.
        assertEquals(2, call(service, 4, 1).readInt());

        call(service, 2, RemoteControl.ADDRESS, 1, 13, 2, "SONY");
        Host.settle();
        assertEquals("SONY", remote.storedNames.get(2));
        assertTrue(events.events.contains("data 2 13 Remote Save IrData success"));

        // Offset 1 with the same callback unregisters it; the size check below proves the later
        // save produced no event.
        call(service, 1, events);
        int seen = events.events.size();
        call(service, 2, RemoteControl.ADDRESS, 1, 13, 3, "LG");
        Host.settle();
        assertEquals("LG", remote.storedNames.get(3));
        assertEquals(seen, events.events.size());

        // the app unbinds; a client that binds later still gets the interface
        Host.service.onUnbind(null);
        assertEquals(2, call(Host.service.onBind(null), 4, 1).readInt());
    }
}
