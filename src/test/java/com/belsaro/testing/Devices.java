package com.belsaro.testing;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.function.Function;

import standin.ControllerStandIn;
import standin.LockStandIn;
import standin.SerialStandIn;

/**
 * Test fixture: the devices of the program as stand-ins on this machine. A serial device is a socat pseudo-terminal
 * pair (links in a temp dir) with the stand-in in-process on one end; the program gets the other end through
 * {@link Device#port()} (for LeaderProtocol.selectPort). The iButton is an image file for the 1-Wire stand-in.
 */
public final class Devices {

	private Devices() {
	}

	/** A started serial stand-in and its socat. */
	public static final class Device implements Closeable {
		private final Process socat;
		private final File dir;
		private final SerialStandIn standIn;

		private Device(Process socat, File dir, SerialStandIn standIn) {
			this.socat = socat;
			this.dir = dir;
			this.standIn = standIn;
		}

		/** The program-side pty path. */
		public String port() {
			return new File(dir, "program").getPath();
		}

		/** The stand-in object (ControllerStandIn or LockStandIn). */
		@SuppressWarnings("unchecked")
		public <T> T standIn() {
			return (T) standIn;
		}

		@Override
		public void close() {
			standIn.stop();
			socat.destroy();
			try {
				socat.waitFor();
			} catch (InterruptedException ex) {
				// Keeps the interrupt flag for the caller; the cleanup below still runs.
				Thread.currentThread().interrupt();
			}
			new File(dir, "program").delete();
			new File(dir, "device").delete();
			new File(dir, "socat.log").delete();
			// Last, because File.delete removes only an empty directory; failed deletes are
			// ignored.
			dir.delete();
		}
	}

	/** socat pty pair + ControllerStandIn (serial 12345678). */
	public static Device controller(boolean factoryMode, File auditRecordsOrNull) {
		File dir = ptyDir();
		return start(dir, new ControllerStandIn(new File(dir, "device").getPath(), factoryMode, auditRecordsOrNull));
	}

	/** socat pty pair + the stand-in made for the device end's path (e.g. a controller with a fault on the line). */
	public static Device serial(Function<String, SerialStandIn> make) {
		File dir = ptyDir();
		return start(dir, make.apply(new File(dir, "device").getPath()));
	}

	/** socat pty pair + LockStandIn with this id and code (firmware 2.3, no audit records). */
	public static Device lock(int id, String code, boolean factoryMode) {
		File dir = ptyDir();
		return start(dir, new LockStandIn(new File(dir, "device").getPath(), id, code, factoryMode));
	}

	/** The same, the lock keeping these audit records (file format as for the controller). */
	public static Device lock(int id, String code, boolean factoryMode, File auditRecords) {
		File dir = ptyDir();
		return start(dir, new LockStandIn(new File(dir, "device").getPath(), id, code, factoryMode, auditRecords, 0x23));
	}

	/** Puts the iButton with this image on the 1-Wire adapter (null: no iButton) and returns the image. */
	public static File iButton(File imageOrNull) {
		if (imageOrNull == null) {
			System.clearProperty("onewire.image");
		} else {
			// A JVM-wide property, so each call replaces the image for every later reader.
			System.setProperty("onewire.image", imageOrNull.getAbsolutePath());
		}
		return imageOrNull;
	}

	/** Writes an iButton image: 256 lines of 64 hex digits from memory (8192 bytes, shorter = zero-filled). */
	public static File writeImage(File image, int[] memory) throws IOException {
		// 256 pages of 32 bytes each, written as two uppercase hex digits per byte; only the low 8
		// bits are kept (-1 gives "FF"), and bytes past 8192 are ignored.
		PrintWriter w = new PrintWriter(image);
		for (int page = 0; page < 256; page++) {
			StringBuilder line = new StringBuilder();
			for (int i = page * 32; i < page * 32 + 32; i++) {
				line.append(String.format("%02X", i < memory.length ? memory[i] & 0xFF : 0));
			}
			w.println(line);
		}
		w.close();
		return image;
	}

	/** Reads an iButton image back into 8192 bytes (0..255). */
	public static int[] readImage(File image) throws IOException {
		int[] memory = new int[8192];
		BufferedReader r = new BufferedReader(new FileReader(image));
		String line;
		// Missing lines leave zeros; a line shorter than 64 characters or with a non-hex digit
		// throws, and lines after 256 are not read.
		for (int page = 0; page < 256 && (line = r.readLine()) != null; page++) {
			for (int i = 0; i < 32; i++) {
				memory[page * 32 + i] = Integer.parseInt(line.substring(i * 2, i * 2 + 2), 16);
			}
		}
		r.close();
		return memory;
	}

	private static File ptyDir() {
		try {
			// Each device gets its own directory, so the fixed link names of several devices do
			// not collide.
			return Files.createTempDirectory("leader-pty").toFile();
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static Device start(File dir, SerialStandIn standIn) {
		File program = new File(dir, "program");
		File device = new File(dir, "device");
		Process socat = null;
		try {
			// raw,echo=0 passes bytes unchanged and echoes nothing back to the sender.
			socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + program, "pty,raw,echo=0,link=" + device)
					.redirectErrorStream(true).redirectOutput(new File(dir, "socat.log")).start();
			// Polls every 20 ms for up to 5 s, and gives up early if socat has exited.
			long until = System.currentTimeMillis() + 5000;
			while (!(program.exists() && device.exists())) {
				if (System.currentTimeMillis() > until || !socat.isAlive()) {
					throw new IllegalStateException("socat made no pty pair in " + dir);
				}
				Thread.sleep(20);
			}
			standIn.start();
			return new Device(socat, dir, standIn);
		} catch (Exception ex) {
			if (socat != null) socat.destroy();
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new IllegalStateException(ex);
		}
	}
}
