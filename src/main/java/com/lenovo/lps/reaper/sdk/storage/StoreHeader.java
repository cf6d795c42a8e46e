/*
 * Holds the persistent header of a store split into consecutive regions, each used as a ring of
 * slots, and converts it to and from bytes. The layout is the magic text as chars, then format
 * version 1 and a start and position int per region. Sequence, count, three timestamps and state
 * follow. Region sizes are read from SdkConfig on every call, so loading, serializing and slot
 * arithmetic all assume the region count and sizes in force when the header was written.
 */
package com.lenovo.lps.reaper.sdk.storage;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.util.StorageRegion;

import java.nio.ByteBuffer;

public final class StoreHeader {
	private static final char[] magic;
	private ByteBuffer buffer;
	private long updatedAt;
	private long createdAt;
	private long flushedAt;
	private long sequence = 0L;
	private int state;
	private int[] starts;
	private int[] positions;
	private int[] bases;
	private int count;
	private boolean dirty;

	static {
		magic = "ReaperSDK".toCharArray();
	}

	public StoreHeader() {
		buffer = ByteBuffer.allocate(4096);

		reset();
	}

	/**
	 * Reads at most nine chars. If the buffer runs short, the remaining chars stay zero and the
	 * magic check in load fails.
	 */
	private String readMagic(ByteBuffer buffer) {
		char[] chars = new char[magic.length];
		for (int i = 0; i < magic.length; i++) {
			if (buffer.hasRemaining()) {
				chars[i] = buffer.getChar();
			}
		}
		return new String(chars);
	}

	public int getPosition(StorageRegion region) {
		return positions[region.ordinal()];
	}

	// Advances within the region, wrapping back to its first slot.
	public int nextPosition(StorageRegion region, int position) {
		int next = position + 1;
		int index = region.ordinal();
		int[] regionSizes = SdkConfig.getInstance().getRegionSizes();
		// With a base of 100 and a size of 50, position 149 gives 150, which wraps to 100.
		if (next >= bases[index] + regionSizes[index]) {
			next = bases[index];
		}
		return next;
	}

	public void markDirty() {
		dirty = true;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	protected void onUnknownVersion(ByteBuffer buffer, int version, int supportedVersion) {
	}

	public boolean load(ByteBuffer buf) {
		String magic = readMagic(buf);
		if (!"ReaperSDK".equals(magic)) {
			reset();
			return false;
		}
		int version = buf.getInt();
		// Versions below 1 reach the overridable hook and then fall through. Any version other
		// than 1 returns true without reading fields, so the current values stay in place.
		if (version < 1) {
			onUnknownVersion(buf, version, 1);
		}
		if (version == 1) {
			for (int i = 0; i < SdkConfig.getInstance().getRegionSizes().length; i++) {
				starts[i] = buf.getInt();
				positions[i] = buf.getInt();
			}
			sequence = buf.getLong();
			count = buf.getInt();
			createdAt = buf.getLong();
			updatedAt = buf.getLong();
			flushedAt = buf.getLong();
			state = buf.getInt();

			return true;
		} else {
			return true;
		}
	}

	/**
	 * Returns the current slot and advances the position to the next one. When start equals
	 * position, it returns -1 and changes nothing.
	 */
	public int takePosition(StorageRegion region) {
		if (!isEmpty(region)) {
			int index = region.ordinal();
			int position = positions[index];
			positions[index] = nextPosition(region, positions[index]);
			return position;
		}
		return -1;
	}

	public ByteBuffer serialize() {
		// The same 4096-byte buffer is reused and returned flipped, so a caller must consume it
		// before the next serialize call.
		buffer.clear();
		for (char c : magic) {
			buffer.putChar(c);
		}

		buffer.putInt(1);
		for (int i = 0; i < SdkConfig.getInstance().getRegionSizes().length; i++) {
			buffer.putInt(starts[i]);
			buffer.putInt(positions[i]);
		}

		buffer.putLong(sequence);
		buffer.putInt(count);
		buffer.putLong(createdAt);
		buffer.putLong(updatedAt);
		buffer.putLong(flushedAt);
		buffer.putInt(state);

		buffer.flip();
		return buffer;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void reset() {
		sequence = 0L;
		int[] sizes = SdkConfig.getInstance().getRegionSizes();
		starts = new int[sizes.length];
		positions = new int[sizes.length];
		starts[0] = 0;
		positions[0] = 0;
		for (int i = 1; i < sizes.length; i++) {
			starts[i] = (starts[(i - 1)] + sizes[(i - 1)]);
			positions[i] = starts[i];
		}
		// Bases are computed once and kept across resets, while starts and positions are rebuilt
		// here. Count, timestamps and state are not cleared.
		if (bases == null) {
			bases = new int[sizes.length];
			bases[0] = 0;
			for (int i = 1; i < sizes.length; i++) {
				bases[i] = (bases[(i - 1)] + sizes[(i - 1)]);
			}
		}
	}

	public void setFlushedAt(long flushedAt) {
		this.flushedAt = flushedAt;
	}

	public boolean isEmpty(StorageRegion region) {
		int index = region.ordinal();
		return starts[index] == positions[index];
	}

	public int pendingCount(StorageRegion region) {
		int index = region.ordinal();
		int[] regionSizes = SdkConfig.getInstance().getRegionSizes();
		// With start 100, size 50 and position 140, the result is 100 + 50 - 140 = 10. When the
		// position is at or before start, the result is start minus position.
		return starts[index] < positions[index] ? starts[index]
				+ regionSizes[index] - positions[index] : starts[index]
				- positions[index];
	}

	public long getFlushedAt() {
		return flushedAt;
	}

	public int getCount() {
		return count;
	}

	public int getState() {
		return state;
	}
}
