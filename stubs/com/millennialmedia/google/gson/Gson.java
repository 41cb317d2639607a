/*
 * Stand-in for the Gson copy bundled in the Millennial Media SDK: hands on to the real Gson.
 */
package com.millennialmedia.google.gson;

public class Gson {

	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public String toJson(Object src) {
		return gson.toJson(src);
	}

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
