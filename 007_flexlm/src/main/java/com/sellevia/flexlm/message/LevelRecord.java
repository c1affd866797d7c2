package com.sellevia.flexlm.message;

import com.sellevia.flexlm.Sendable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A LevelRecord captures a level.
 * 
 */

public class LevelRecord extends Message implements Sendable {
	/**
	 * The level is stored without any range check.
	 */
	private int level;

	
	/**
	 * Construct a LevelRecord with the given level.
	 */

	public LevelRecord(int level) {
		this.level = level;
	}


	/**
	 * Construct a vacant LevelRecord.
	 */

	public LevelRecord() {
		this.level = 0;
	}


	/**
	 * Send this message.
	 */

	@Override
	public void send(OutputStream out, int options, MessageCodec codec) throws IOException {
		// encodePb writes the bytes for the level.
		super.writeEncoded(out, codec.encodePb(this), codec, options);
	}


	/**
	 * Get the level.
	 */

	public int getLevel() {
		return level;
	}


	/**
	 * Set the level.
	 */

	public int setLevel(int level) {
		this.level = level;
		return this.getLevel();
	}

}
