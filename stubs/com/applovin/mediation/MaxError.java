/* Stand-in for the AppLovin MAX SDK: why a load failed. */
package com.applovin.mediation;

public class MaxError {
	private final String message;

	public MaxError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
