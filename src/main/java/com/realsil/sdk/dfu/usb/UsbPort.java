/*
 * Drives one Android USB host connection to an HID interface whose endpoints match the given
 * addresses. connect() starts ConnectThread, which finds the device by name or falls back to the
 * device it used before. It requests permission by broadcast when needed, opens the device, claims
 * an HID interface where both endpoints are known, and hands it to onConnected(). onConnected()
 * starts ConnectedThread, which polls the IN endpoint and passes each read to the callback;
 * write() and writeControl() send through it only in state 0x0300. Every state change goes through
 * setState(), and stop() closes both threads and unregisters the permission receiver.
 */
package com.realsil.sdk.dfu.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.dfu.listener.PortCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class UsbPort {
	// Current connection state: 0x0000 none, 0x0200 connecting, 0x0300 connected
	private int state;
	private Context context = null;
	private UsbManager usbManager;
	/**
	 * Last device that ConnectThread found; a later search that finds nothing falls back to it for
	 * as long as this port object lives.
	 */
	private UsbDevice usbDevice;
	private String deviceName;
	/**
	 * Compared with UsbEndpoint.getAddress() during the interface scan to choose the OUT and IN
	 * endpoints.
	 */
	private int outAddress;
	private int inAddress;
	/**
	 * Receives state changes and received data; when null, events are only logged.
	 */
	public PortCallback callback;

	// Set to stop the read loop of the connected thread
	public boolean closing;

	// Member fields
	private ConnectThread connectThread = null;
	private ConnectedThread connectedThread = null;

	/**
	 * Starts in state 0x0000 without notifying the callback and registers the permission receiver
	 * at once; stop() is the only place that unregisters it. On Android 13 and later the receiver
	 * is not exported, so only this app's broadcasts reach it.
	 */
	public UsbPort(Context context, String deviceName, int inAddress,
			int outAddress, PortCallback callback) {
		this.context = context;
		this.deviceName = deviceName;
		this.inAddress = inAddress;
		this.outAddress = outAddress;
		this.callback = callback;
		state = 0x0000;
		usbManager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(mPermissionReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(mPermissionReceiver, filter);
		}
	}

	/**
	 * With false, an empty device name matches no device, and permission is requested only for a
	 * named device, so only a named device or the previous device can connect.
	 */
	public boolean isSupportedDevice(UsbDevice device) {
		return false;
	}

	/**
	 * Sets state 0x0000; the callback hears of it only if the state was not already 0x0000.
	 */
	public void onConnectionFailed() {
		ZLogger.d("connectionToFailed");
		this.setState(0x0000);
	}

	public void onConnectionLost() {
		ZLogger.d("connectionLost ");
		this.setState(0x0000);
	}

	public int getState() {
		return this.state;
	}

	/**
	 * Answers the permission request made by ConnectThread. On a grant it calls connect() again,
	 * which repeats the search and now finds permission held; on denial it stops the whole port.
	 * synchronized (this) locks the receiver object, not the port.
	 */
	final private BroadcastReceiver mPermissionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					if (intent.getBooleanExtra(
							UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						UsbDevice device = null;
						// If reading the extra throws, device stays null and the grant is ignored,
						// leaving the state at 0x0200 from connect().
						try {
							device = (UsbDevice) intent
									.getParcelableExtra(UsbManager.EXTRA_DEVICE);
						} catch (Exception e) {
							ZLogger.e(e.toString());
						}
						if (device != null) {
							ZLogger.d("permission granted for device" + device);
							// call method to set up device communication
							connect();
						}
					} else {
						ZLogger.w("usb permission denied");
						stop();
					}
				}
			}
		}
	};
	/**
	 * Used both for the IntentFilter and for the PendingIntent's Intent, so the two must match for
	 * the grant to reach mPermissionReceiver.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	/**
	 * Resets the state first so write() and writeControl() reject new calls, then closes whichever
	 * threads exist, then unregisters the receiver. A second stop() makes unregisterReceiver throw
	 * IllegalArgumentException, which is caught and logged.
	 */
	public synchronized void stop() {
		ZLogger.d("stop usbport");

		setState(0x0000);
		try {
			if (connectThread != null) {
				connectThread.close();
				connectThread = null;
			}
			// Cancel any thread currently running a connection
			if (connectedThread != null) {
				connectedThread.close();
				connectedThread = null;
			}
		} catch (Exception e) {
			ZLogger.e(e.toString());
		}

		try {
			context.unregisterReceiver(mPermissionReceiver);
		} catch (Exception e) {
			ZLogger.e(e.toString());
		}
	}

	/**
	 * Also called from mPermissionReceiver after a grant. Closes any earlier attempt and any
	 * running session, so at most one of each thread exists afterwards; the state is 0x0200 before
	 * the new thread runs.
	 */
	public synchronized void connect() {
		ZLogger.v("connect to usb device : " + deviceName);

		// Cancel any thread attempting to make a connection
		if (connectThread != null) {
			connectThread.close();
			connectThread = null;
		}

		// Cancel any thread currently running a connection
		if (connectedThread != null) {
			connectedThread.close();
			connectedThread = null;
		}

		setState(0x0200);

		// Start the thread to connect with the given device
		connectThread = new ConnectThread(deviceName);
		connectThread.start();
	}

	/**
	 * Called from ConnectThread.run(), which has already cleared connectThread under the port
	 * lock. The first block therefore normally finds null and does not close the connection being
	 * handed over. The state becomes 0x0300 only after ConnectedThread has started.
	 */
	public synchronized void onConnected(UsbDeviceConnection connection,
			UsbInterface usbInterface, 
			UsbEndpoint in, UsbEndpoint out) {
		ZLogger.v("connected");

		// Cancel the thread that completed the connection
		if (connectThread != null) {
			connectThread.close();
			connectThread = null;
		}

		// Cancel any thread currently running a connection
		if (connectedThread != null) {
			connectedThread.close();
			connectedThread = null;
		}

		// Start the thread to manage the connection and perform transmissions
		connectedThread = new ConnectedThread(connection, usbInterface, in, out);
		connectedThread.start();

		setState(0x0300);
	}

	/**
	 * Reads the state and thread under the port lock but sends outside it, so a transfer waiting
	 * up to 150000 ms does not block stop() or connect(). Sends are serialized by
	 * ConnectedThread's own lock instead.
	 */
	public boolean write(byte[] value) {
		ConnectedThread r;
		// Synchronize a copy of the ConnectedThread
		synchronized (this) {
			if (state != 0x0300)
				return false; // only write whenever we're fully connected
			r = connectedThread;
		}
		// Perform the write unsynchronized
		if (r != null)
			return r.write(value);
		return false;
	}

	/**
	 * Same pattern as write(), but sends a control transfer carrying the request code.
	 */
	public boolean writeControl(int request, byte[] value) {
		ConnectedThread r;
		// Synchronize a copy of the ConnectedThread
		synchronized (this) {
			if (state != 0x0300)
				return false; // only write whenever we're fully connected
			r = connectedThread;
		}
		// Perform the write unsynchronized
		if (r != null)
			return r.writeControl(request, value);
		return false;
	}

	/**
	 * Its fields hold the connection while it is being set up; close() releases them only while
	 * this thread still owns them.
	 */
	private class ConnectThread extends Thread {
		private UsbDevice device = null;
		private UsbInterface usbInterface;
		private UsbDeviceConnection connection = null;
		private String deviceName = null;
		private UsbEndpoint inEndpoint = null;
		private UsbEndpoint outEndpoint = null;

		public ConnectThread(String usbDeviceName) {
			deviceName = usbDeviceName;
			device = null;
			connection = null;
			usbInterface = null;
		}

		/**
		 * Releases the interface only once one has been accepted. Errors are logged so that stop()
		 * and connect() can continue.
		 */
		public void close() {
			try {
				if (connection != null) {
					if (usbInterface != null) {
						connection.releaseInterface(usbInterface);
					}
					connection.close();
					connection = null;
				}
			} catch (Exception e) {
				ZLogger.e(e.toString());
			}
		}

		public void run() {
			ZLogger.i(" BEGIN mConnectThread");
			setName("ConnectThread");
			device = null;
			/*
			 * Look for the device in the list of USB devices. deviceName can be
			 * set into this thread for connect to a known USB device or kept
			 * empty for open the first supported device attached.
			 */

			HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
			// HashMap iteration order is unspecified, so if several devices are supported, which
			// one is picked is not fixed.
			if (TextUtils.isEmpty(deviceName)) {
				ZLogger.d("UsbDeviceName is empty. Trying to find Gp device...");
				// get first supported device
				Set<String> keySet = deviceList.keySet();
				for (String key:keySet) {
					UsbDevice usbDevice = deviceList.get(key);
					if (isSupportedDevice(usbDevice)) {
						device = usbDevice;
						break;
					}
				}
			} else {
				ZLogger.d("UsbDeviceName not empty. Trying to open it..."+deviceName);
				// getDeviceList() is keyed by device name, so deviceName must have the form
				// UsbDevice.getDeviceName() returns.
				device = deviceList.get(deviceName);
			}
			if (device == null && usbDevice != null) {
				ZLogger.d("use previousUsbDevice instead, "
						+ usbDevice.getDeviceName());
				device = usbDevice;
			}

			if (device != null) {
				ZLogger.d(device.toString());
				// Save the previous device
				usbDevice = device;

				// request permission
				if (!usbManager.hasPermission(device)) {
					ZLogger.w("no permission, start to request permission");
					// device is cleared so the code below does not run. This thread ends once the
					// request is sent, and the receiver restarts connect() on a grant.
					UsbDevice d = device;
					device = null;
					// The intent carries only the action; the system adds the device and grant
					// extras that mPermissionReceiver reads.
					PendingIntent pi = PendingIntent.getBroadcast(context, 0,
							new Intent(ACTION_USB_PERMISSION), 0);
					// With an empty name, a fallback previous device that isSupportedDevice
					// rejects fails here instead of asking for permission.
					if (!TextUtils.isEmpty(deviceName) || isSupportedDevice(d)) {
						usbManager.requestPermission(d, pi);
					} else {
						onConnectionFailed();
						UsbPort.this.stop();
					}
					return;
				}

				connection = usbManager.openDevice(device);
				if (connection == null) {
					onConnectionFailed();
					UsbPort.this.stop();
					return;
				}

				// Reset our states for a new connection
				synchronized (UsbPort.this) {
					// Cleared before onConnected() runs so that onConnected() does not close this
					// thread and with it the connection just opened. From here the connection
					// belongs to ConnectedThread.
					UsbPort.this.connectThread = null;
				}

				UsbDevice mydevice = device;

				// Search for HID interface
				for (int i = 0; i < mydevice.getInterfaceCount(); i++) {
					UsbInterface intf = mydevice.getInterface(i);
					if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
						ZLogger.v(">> " + intf.toString());
						if (connection.claimInterface(intf, true)) {
							// Search for IN an OUT endpoints
							for (int j = 0; j < intf.getEndpointCount(); j++) {
								UsbEndpoint usbEndPoint = intf
										.getEndpoint(j);
								// find out endpoint
								if (usbEndPoint.getAddress() == outAddress) {
									ZLogger.d(String
											.format(Locale.US,
													"address=0x%02X, type=%d, direction=%d",
													usbEndPoint.getAddress(),
													usbEndPoint.getType(),
													usbEndPoint.getDirection()));
									outEndpoint = usbEndPoint; 
								}
								// find in endpoint
								else if (usbEndPoint.getAddress() == inAddress) {
									ZLogger.d(String
											.format(Locale.US,
													"address=0x%02X, type=%d, direction=%d",
													usbEndPoint.getAddress(),
													usbEndPoint.getType(),
													usbEndPoint.getDirection()));
									inEndpoint = usbEndPoint;
								}
								else {
									ZLogger.v(String
											.format(Locale.US,
													"address=0x%02X, type=%d, direction=%d",
													usbEndPoint.getAddress(),
													usbEndPoint.getType(),
													usbEndPoint.getDirection()));
								}
							}
						}
						// Stops at the first HID interface for which both endpoints are known;
						// otherwise usbInterface stays null and the connection fails below.
						if (inEndpoint != null && outEndpoint != null) {
							usbInterface = intf;
							break;
						}
					} else
						ZLogger.v(intf.toString());
				}

				// On failure, onConnectionFailed() sets 0x0000 before stop(), so stop()'s own
				// setState finds no change and the callback is told only once.
				if (usbInterface != null) {
					onConnected(connection, usbInterface, inEndpoint, outEndpoint);
				} else {
					ZLogger.w("no found special interface");
					onConnectionFailed();
					UsbPort.this.stop();
					return;
				}
			} else {
				// Here only stop() runs, moving the state from 0x0200 to 0x0000.
				ZLogger.w("Cannot find usb device");
				UsbPort.this.stop();
			}
		}
	}

	/**
	 * Owns the connection after onConnected(); run() reads on this thread while write() and
	 * writeControl() send from the callers' threads.
	 */
	private class ConnectedThread extends Thread {
		private UsbDeviceConnection connection = null;
		private UsbInterface usbInterface = null;
		private UsbEndpoint inEndpoint = null;
		private UsbEndpoint outEndpoint = null;

		public ConnectedThread(UsbDeviceConnection connection,
				UsbInterface usbInterface, UsbEndpoint in, UsbEndpoint out) {
			ZLogger.d("UsbPortService, create ConnectedThread");
			this.connection = connection;
			this.usbInterface = usbInterface;
			this.inEndpoint = in;
			this.outEndpoint = out;
		}

		/*
		 * Closes any open object and releases resources
		 */
		public void close() {
			try {
				closing = true; // signal the thread to stop
				if (connection != null) {
					connection.releaseInterface(usbInterface);
					connection.close();
					connection = null;
				}
			} catch (Exception e) {
				ZLogger.e(e.toString());
			}
		}

		public void run() {
			// stop() already sets 0x0000, so the following onConnectionLost() changes nothing and
			// sends no second notification.
			if (outEndpoint == null || inEndpoint == null) {
				ZLogger.w("this.mmEndOut == null || this.mmEndIn == null");
				UsbPort.this.stop();
				onConnectionLost();
				return;
			}

			ZLogger.d("endpoint out: " + outEndpoint + "\nendpoint in: "
					+ inEndpoint);
			int readed;
			byte[] readBuffer = new byte[1024];
			// closing is a UsbPort field that an earlier close() leaves true, so each new session
			// resets it before looping.
			closing = false;
			while (!closing) {
				try {
					readed = 0;
					if (this.connection != null) {
						// Waits up to 150000 ms for up to 1024 bytes; a negative result (error or
						// timeout) and zero are both skipped, and polling continues.
						readed = this.connection.bulkTransfer(this.inEndpoint,
								readBuffer, readBuffer.length, 150000);
					}
					if (readed > 0) {
						// Copies exactly the bytes read into a new array, e.g. 64 bytes read gives
						// a 64-byte array, so the callback never sees the reused buffer.
						byte[] tmp = new byte[readed];
						System.arraycopy(readBuffer, 0, tmp, 0, readed);
						ZLogger.v(String.format(Locale.US, ">>: (%d) %s",
								readed, DataConverter.bytes2Hex(tmp)));

						if (callback != null) {
							callback.onDataReceived(tmp);
						} else {
							ZLogger.d("no callback registed");
						}
					}

					// A 30 ms pause between reads. Only an interrupt ends the loop with
					// onConnectionLost().
					Thread.sleep(30);
				} catch (InterruptedException e) {
					onConnectionLost();
					break;
				}
			}
			ZLogger.d("Closing Usb work");
		}

		/**
		 * Null or empty data is refused. bulkTransfer returns the byte count sent or a negative
		 * value, so any count of 0 or more is success.
		 */
		public synchronized boolean write(byte[] value) {
			if (value == null || value.length <= 0)
				return false;

			if (this.connection == null) {
				ZLogger.w("mmConnection == null");
				return false;
			}
			try {
				ZLogger.v(String.format(Locale.US, "<< (%d)%s", value.length,
						DataConverter.bytes2Hex(value)));
				int status = this.connection.bulkTransfer(this.outEndpoint,
						value, value.length, 150000);
				ZLogger.v("bulkTransfer : " + status);
				return status >= 0;
			} catch (Exception e) {
				ZLogger.e("bulkTransfer : " + e.toString());
				return false;
			}
		}

		public synchronized boolean writeControl(int request, byte[] value) {
			if (this.connection == null) {
				ZLogger.w("mmConnection == null");
				return false;
			}
			try {
				ZLogger.v(String.format(Locale.US, "<<(0x%08X)%s", request,
						DataConverter.bytes2Hex(value)));
				// Value is 0 and index is 0x0004; when value is null, the data length is 0.
				int status = this.connection.controlTransfer(0x41, request,
						0x0000, 0x0004, value,
						value != null ? value.length : 0, 150000);
				ZLogger.v("controlTransfer : " + status);
				return status >= 0;
			} catch (Exception e) {
				ZLogger.e("controlTransfer : " + e.toString());
				return false;
			}
		}
	}

	/**
	 * Set the current state of the connection
	 * 
	 * @param state
	 *            An integer defining the current connection state
	 */
	public synchronized void setState(int state) {
		int oldState = this.state;
		// Only a real change is logged and reported, e.g. onConnectionFailed() followed by stop()
		// notifies once. The callback runs on the calling thread while the port lock is held.
		if (oldState != state) {
			ZLogger.d(String.format(Locale.US, "state: %04X -> %04X", oldState,
					state));
			this.state = state;
			// Notify the callback of the new state
			if (callback != null) {
				callback.onStateChanged(state);
			} else {
				ZLogger.d("no callback registed");
			}
		}else
			ZLogger.d("STATE NOT CHANGE");
	}
}
