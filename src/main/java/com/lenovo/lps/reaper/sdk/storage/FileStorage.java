/*
 * Wraps one data file opened read-write through a FileChannel for positioned reads, writes and
 * forced syncs. open() must run before seek, read, write or sync, because those calls use the
 * channel it creates. When a context is present, open() first resolves a files folder for the
 * package under the data directory and creates it. It then removes data files stamped with another
 * trailing number and names the file with the number 14.
 */
package com.lenovo.lps.reaper.sdk.storage;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.lenovo.lps.reaper.sdk.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileStorage {
	private String filePath;
	private boolean opened;
	private RandomAccessFile dataFile;
	private FileChannel channel;
	private Context context;
	private String dirPath;

	public FileStorage(String filePath) {
		this.filePath = filePath;
	}

	private void initPaths() throws IOException {
		// The directory is resolved, created and cleaned only before the first successful open;
		// later opens reuse the stored dirPath.
		if (!opened) {
			dirPath = new StringBuilder(Environment.getDataDirectory()
					.getAbsolutePath()).append("/data/")
					.append(context.getPackageName()).append("/files/")
					.toString();
			File dir = new File(dirPath);
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					throw new IOException("Create directory fail.");
				}
			}
			deleteStaleFiles();
		}
		filePath = new StringBuilder(dirPath).append("lenovo_reaper.db")
				.append(14).toString();
	}

	private void openFile() throws IOException {
		try {
			// Releases any earlier handle before reopening. A failure is logged and thrown, so
			// open() does not mark the storage opened.
			close();
			dataFile = new RandomAccessFile(new File(filePath), "rw");
			channel = dataFile.getChannel();
		} catch (IOException e) {
			Logger2.e("FileStorage", "Error to Close or Create DataFile. "
					+ e.getMessage());
			throw e;
		}
	}

	// Removes data files written with another format version.
	private void deleteStaleFiles() {
		try {
			File dir = new File(dirPath);
			File[] files = dir.listFiles();
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				// For example, lenovo_reaper.db13 is deleted and lenovo_reaper.db14 is kept. Names
				// without the prefix are untouched, and a failed delete is only logged.
				if ((name.startsWith("lenovo_reaper.db"))
						&& (!name.endsWith(String
								.valueOf(14)))
						&& (!files[i].delete())) {
					Logger2.d("FileStorage", "Delete fail: "
							+ files[i].getAbsolutePath());
				}
			}
		} catch (Exception e) {
			Logger2.logError("FileStorage",
					"Delete DataFile Exception. " + e.getMessage(), e);
		}
	}

	public int write(ByteBuffer src) throws IOException {
		return channel.write(src);
	}

	public void open() throws IOException {
		if (context != null) {
			initPaths();
		}
		openFile();
		opened = true;
	}

	public void seek(Long position) throws IOException {
		channel.position(position);
	}

	public void close() {
		if (channel != null) {
			try {
				channel.close();
				// Each close is followed by a 20 ms pause, and close errors are swallowed, so
				// close() can run before every reopen without failing.
				SystemClock.sleep(20L);
			} catch (IOException ignored) {
			}
		}
		if (dataFile != null) {
			try {
				dataFile.close();
				SystemClock.sleep(20L);
			} catch (IOException ignored) {
			}
		}
	}

	public void read(ByteBuffer buf) throws IOException {
		// Clearing first lets the read fill the buffer up to its capacity from the channel's
		// current position. Flipping afterwards exposes only the bytes read, so at end of file the
		// limit is zero.
		buf.clear();
		channel.read(buf);
		buf.flip();
	}

	public void sync() throws IOException {
		// Passing true forces file metadata to storage as well as content.
		channel.force(true);
	}
}
