package com.bt.http;

import java.util.LinkedHashMap;

/**
 * Request parameters, name to value, in the order they are put.
 */
public class HttpParams extends LinkedHashMap<String, String> {
}
