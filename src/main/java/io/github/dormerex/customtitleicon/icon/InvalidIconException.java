package io.github.dormerex.customtitleicon.icon;

import java.io.IOException;

/** A picture that reads fine but cannot serve as a window icon: not square. */
public final class InvalidIconException extends IOException {
	/**
	 * As an IOException, it is handled wherever a read failure is.
	 */
	public InvalidIconException(String message) {
		super(message);
	}
}
