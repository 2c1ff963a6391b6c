/*
 * Gives the parameter name under which pageIntent adds the signature to page parameters.
 */
package com.branefen.utils;

public class Constants {
	public static final String PARMNAME_SIGN = "sign";
}
