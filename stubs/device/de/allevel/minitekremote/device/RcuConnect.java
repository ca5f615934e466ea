/*
 * Models the device for Robolectric tests. ShadowRcuConnect passes each socket to serve(), which
 * starts a Link thread. The thread waits up to 20 seconds for the app to connect and bonds the
 * device if needed. It then collects bytes up to each CR and writes back answer()'s reply followed
 * by CR. answer() logs every command in received, skips its first three characters and matches the
 * rest against the state fields. Only one Link is current at a time: reset() drops it and replaces
 * the shared instance, and drop(), send() and isConnected() act on that link only.
 */
package de.allevel.minitekremote.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the "RCU Connect" streamer: a small model of the device that reads the app's
 * CR-ended commands from the socket and answers them from its own state, as the protocol in the
 * app's command classes has it. Tests and the start reach it through RcuConnect.device.
 */
public class RcuConnect {
	public static final String ADDRESS = "00:11:22:33:44:55";
	public static final String NAME = "RCU Connect";
	/** External source numbers, as RC+SETSRC=0n names them. */
	private static final String[] SOURCES = {"NONE", "MLX", "LINE", null, "TRANSMITTER1", "TRANSMITTER2", null, "TELECOIL"};

	public static RcuConnect device = new RcuConnect();

	public String software = "4.2";
	public String hardware = "1.0";
	public String wirelessAddress = "0A1B2C3D4E5F";
	/** Info words of programs 1 to 6: 1 active, 2 with line and MLX input, 3 with telecoil. */
	public String[] programInfo = {"00C", "11E", "20C", "00C", "000", "000"};
	public String[] transmitters = {"00AA11BB22CC", "000000000000"};
	public String[] phones = {"001122334455", null};
	public int program = 1;
	public String source = "NONE";
	public boolean locked = false;
	public boolean standby = false;
	public boolean muted = false;
	public int volume = 5;
	public boolean linePlugged = true;
	public boolean mlxPlugged = false;
	public String battery = "BATTFULL";
	/** When false, the app's connection attempts fail. */
	public boolean reachable = true;
	/** Every command received, in order, without its CR. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private volatile Link link;

	public static RcuConnect reset() {
		device.drop();
		device = new RcuConnect();
		return device;
	}

	/**
	 * Switches the adapter on and lists this device as a bonded "RCU Connect".
	 */
	public BluetoothDevice pair() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(ADDRESS);
		shadowOf(bluetoothDevice).setName(NAME);
		shadowOf(bluetoothDevice).setBondState(BluetoothDevice.BOND_BONDED);
		HashSet<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(bluetoothDevice);
		shadowOf(adapter).setBondedDevices(bonded);
		return bluetoothDevice;
	}

	void unpair() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		HashSet<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
		for (BluetoothDevice bonded1 : adapter.getBondedDevices()) {
			if (!ADDRESS.equals(bonded1.getAddress())) bonded.add(bonded1);
		}
		shadowOf(adapter).setBondedDevices(bonded);
		drop();
	}

	public boolean isConnected() {
		return link != null && link.up;
	}

	/** Sends a message of the device's own, such as a battery warning. */
	public void send(String message) {
		Link current = link;
		if (current != null) current.write(message);
	}

	/** Ends the current link, as when the device is switched off or out of range. */
	public void drop() {
		Link current = link;
		if (current != null) current.close();
	}

	void serve(BluetoothSocket socket) throws IOException {
		if (!reachable) {
			// Robolectric's socket throws its connect exception only once it is closed.
			shadowOf(socket).setConnectException(new IOException("RCU Connect is out of reach"));
			socket.close();
			return;
		}
		Link newLink = new Link(socket);
		newLink.start();
	}

	/** The answer to one command, or null for none. */
	synchronized String answer(String command) {
		received.add(command);
		String name = command.length() > 3 ? command.substring(3) : command;
		String value = name.contains("=") ? name.substring(name.indexOf('=') + 1) : "";
		int n = value.isEmpty() ? 0 : number(value);
		if (name.equals("SW")) return "SW=" + software;
		if (name.equals("HW")) return "HW=" + hardware;
		if (name.equals("WLSADDR")) return "WLSADDR=" + wirelessAddress;
		if (name.equals("GETLOCK")) return locked ? "LOCK" : "UNLOCK";
		if (name.equals("LOCK") || name.equals("UNLOCK")) {
			locked = name.equals("LOCK");
			return name;
		}
		if (name.equals("GETMUTE")) return muted ? "MUTE" : "UNMUTE";
		if (name.equals("MUTE") || name.equals("UNMUTE")) {
			muted = name.equals("MUTE");
			return name;
		}
		if (name.equals("GETSTANDBY")) return standby ? "STANDBY" : "WAKEUP";
		if (name.equals("STANDBY")) {
			standby = true;
			return "STANDBY";
		}
		if (name.equals("WAKEUP")) {
			standby = false;
			return "WAKEUP";
		}
		if (name.equals("VOLUP") || name.equals("VOLDN")) {
			standby = false;
			volume = Math.max(0, Math.min(10, volume + (name.equals("VOLUP") ? 1 : -1)));
			return name;
		}
		if (name.equals("PROG")) return "PROG=0" + program;
		if (name.startsWith("PROGINF=")) return n >= 1 && n <= 6 ? "PROGINF=" + programInfo[n - 1] : "ERROR=UNAVAILABLE";
		if (name.startsWith("PROG=")) {
			if (n >= 1 && n <= 6 && active(n)) {
				program = n;
				source = "NONE";
			}
			return "PROG=0" + program;
		}
		if (name.startsWith("TRANSADDR=")) return address("TRANSADDR=", transmitters, n);
		if (name.startsWith("PHONEADDR=")) return address("PHONEADDR=", phones, n);
		if (name.equals("GETSRC")) return "SRC=" + source;
		if (name.startsWith("SETSRC=")) {
			String wanted = n >= 0 && n < SOURCES.length ? SOURCES[n] : null;
			if (wanted == null || !available(wanted)) return "ERROR=CONNECTION FAIL";
			source = wanted;
			return "SRC=" + source;
		}
		if (name.equals("SRCUP")) {
			List<String> sources = new ArrayList<String>();
			for (String s : SOURCES) {
				if (s != null && !s.equals("NONE") && available(s)) sources.add(s);
			}
			int next = sources.indexOf(source) + 1;
			if (next >= sources.size()) {
				source = "NONE";
				return "PROG=0" + program;
			}
			source = sources.get(next);
			return "SRC=" + source;
		}
		if (name.equals("GETLINE")) return "LINE=" + (linePlugged ? "PLUGGED" : "UNPLUGGED");
		if (name.equals("GETMLX")) return "MLX=" + (mlxPlugged ? "PLUGGED" : "UNPLUGGED");
		if (name.equals("VOLT")) return battery;
		return "ERROR=UNKNOWN COMMAND";
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.split(",")[0]);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String address(String prefix, String[] addresses, int n) {
		if (n < 1 || n > addresses.length || addresses[n - 1] == null) return "ERROR=UNAVAILABLE";
		return prefix + addresses[n - 1];
	}

	private boolean bit(int program, int bit) {
		return (Integer.parseInt(programInfo[program - 1], 16) >> bit & 1) == 1;
	}

	private boolean active(int program) {
		return bit(program, 2) && bit(program, 3);
	}

	private boolean available(String source) {
		if (source.equals("LINE")) return linePlugged && bit(program, 1) && bit(program, 4);
		if (source.equals("MLX")) return mlxPlugged && bit(program, 1) && bit(program, 8);
		if (source.equals("TRANSMITTER1")) return !transmitters[0].equals("000000000000");
		if (source.equals("TRANSMITTER2")) return !transmitters[1].equals("000000000000");
		if (source.equals("TELECOIL")) return bit(program, 9);
		return true;
	}

	/**
	 * One RFCOMM link. Its thread lives as long as the link, so the piped streams that Robolectric
	 * gives the socket keep working after the app's writing threads have ended.
	 */
	private class Link extends Thread {
		private final BluetoothSocket socket;
		private final OutputStream toApp;
		private final InputStream fromApp;
		volatile boolean up;
		private volatile boolean closed;

		Link(BluetoothSocket socket) {
			this.socket = socket;
			toApp = shadowOf(socket).getInputStreamFeeder();
			fromApp = shadowOf(socket).getOutputStreamSink();
			setDaemon(true);
			setName("RcuConnect");
		}

		@Override
		public void run() {
			StringBuilder command = new StringBuilder();
			long start = System.currentTimeMillis();
			try {
				while (!closed) {
					if (!socket.isConnected()) {
						// Before the app connects, wait; once it has closed the socket, end.
						if (up || System.currentTimeMillis() - start > 20000) break;
						Thread.sleep(5);
						continue;
					}
					if (!up) {
						// The phone bonds an unbonded device when the app's link to it comes up.
						if (socket.getRemoteDevice().getBondState() != BluetoothDevice.BOND_BONDED) pair();
						up = true;
						link = this;
					}
					if (fromApp.available() == 0) {
						Thread.sleep(5);
						continue;
					}
					int b = fromApp.read();
					if (b != '\r') {
						command.append((char) b);
					} else {
						String answer = answer(command.toString().trim());
						command.setLength(0);
						if (answer != null) write(answer);
					}
				}
			} catch (IOException | InterruptedException e) {
				// the link is gone
			}
			close();
		}

		synchronized void write(String message) {
			try {
				toApp.write((message + "\r").getBytes());
				toApp.flush();
			} catch (IOException e) {
				closed = true;
			}
		}

		void close() {
			closed = true;
			up = false;
			if (link == this) link = null;
			try {
				toApp.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	@Override
	public String toString() {
		return String.format(Locale.ROOT, "RcuConnect[program %d, source %s, volume %d, lock %b, standby %b]",
				program, source, volume, locked, standby);
	}
}
