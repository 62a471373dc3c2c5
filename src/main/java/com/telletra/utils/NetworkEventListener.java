/*
 * Reports network progress: dataHandled receives data with one of the four status codes, from
 * started through error.
 */
package com.telletra.utils;

public interface NetworkEventListener {
	public static final int status_started = 0;
	public static final int status_obtain_data = 1;
	public static final int status_completed = 2;
	public static final int status_error = 3;
	
	void dataHandled(Object data, int status);
}
