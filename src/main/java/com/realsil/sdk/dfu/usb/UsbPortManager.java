/*
 * Keeps one application-wide UsbPort at a time and relays its state changes and received data to
 * one replaceable callback. connect() refuses while the current port is connected or connecting;
 * otherwise it drops a stopped port and starts a new one. Writes go through only while the port
 * reports 0x0300.
 */
package com.realsil.sdk.dfu.usb;

import android.content.Context;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.dfu.listener.PortCallback;
import com.realsil.sdk.dfu.utils.DfuHelper;

public class UsbPortManager {

	private Context context;
	private PortCallback callback;

	/**
	 * Replaced by each connect() that starts a port and cleared by disconnect(); null means no
	 * port.
	 */
	private UsbPort port = null;

	public UsbPortManager(Context context) {
		this.context = context;
	}

	private volatile static UsbPortManager instance = null;

	/**
	 * Creates the instance lazily with double-checked locking on a volatile field. It keeps only
	 * the application context, and the context passed on later calls is ignored.
	 */
	public static UsbPortManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DfuHelper.class) {
				if (instance == null) {
					instance = new UsbPortManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public void setCallback(PortCallback callback) {
		this.callback = callback;
	}

	/**
	 * 
	 * @param deviceName
	 *            if deviceName is empty, it will try to connect the first
	 *            supported device
	 */
	public int connect(String deviceName, int inAddress, int outAddress) {
		// Returns 0x01 if already connected, 0x02 if still connecting, and 0 once a new port has
		// been started.
		if (port != null) {
			if (port.getState() == 0x0300) {
				ZLogger.w("DEVICE_ALREADY_OPEN ");
				return 0x01;
			}
			// Check that we're not already connecting
			else if (port.getState() == 0x0200) {
				ZLogger.w("UsbPort is already connecting");
				return 0x02;
			}
			// A port in 0x0000 (failed, lost or stopped) is stopped again and dropped; if it was
			// already stopped, stop() only logs the unregister failure.
			if (port.getState() == 0x0000) {
				ZLogger.w("UsbPort is not open, try to closing port");
				port.stop();
				port = null;
			}
		}

		// Passes portCallback rather than callback, so a later setCallback() still receives this
		// port's events.
		port = new UsbPort(context, deviceName,
				inAddress, outAddress, portCallback);
		port.connect();
		return 0;
	}

	public void disconnect() {
		if (port != null) {
			port.stop();
			port = null;
		}
	}
	
	public boolean write(byte[] data, int mtu) {
		if (data != null && data.length > 0) {
			// Sends only the first min(length, mtu) bytes. For example, 300 bytes with mtu 256
			// sends 256 and drops the rest, while an mtu of 0 or less returns false.
			int length = Math.min(data.length, mtu);
			if (length > 0) {
				byte[] value = new byte[length];
				System.arraycopy(data, 0, value, 0, length);

				return write(value);
			}
		}
		return false;
	}

	public boolean write(byte[] data) {
		if (port == null) {
			ZLogger.w("mPort == null");
			return false;
		}
		
		if(port.getState() == 0x0300) {
			return port.write(data);
		}else{
			ZLogger.d("usb not connected");
			return false;
		}
	}

	public boolean writeControl(int request, byte[] data) {
		if (port == null) {
			ZLogger.w("mPort == null");
			return false;
		}
		
		if(port.getState() == 0x0300) {
			return port.writeControl(request, data);
		}else{
			ZLogger.d("usb not connected");
			return false;
		}
	}

	/**
	 * Reads callback at every event, so replacing it with setCallback() affects a port that
	 * already exists; a null callback drops the event.
	 */
	private PortCallback portCallback = new PortCallback() {
		@Override
		public void onStateChanged(int state) {
			super.onStateChanged(state);			
			if (callback != null) {
				callback.onStateChanged(state);
			}
		}

		@Override
		public void onDataReceived(byte[] data) {
			super.onDataReceived(data);
			if (callback != null) {
				callback.onDataReceived(data);
			}
		}
	};
}
