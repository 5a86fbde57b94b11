/*
 * Wraps a message string so that a failed task's result can be told from a success by its type.
 */
package com.quateria.app.task;

/**
 * A task's failure result, carrying the message shown to the user.
 */
public class ErrorObj {

	private String message;

	public ErrorObj(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
