/*
 * Declares one public string constant, READ_MORE, and nothing else.
 */
package com.prisalin.functions;

public class Constant {


	public static final String READ_MORE = "";


}
