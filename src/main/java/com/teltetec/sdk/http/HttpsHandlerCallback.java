/*
 * Receives one HttpsHandler result: the body bytes, an error status code or a connection
 * exception.
 */
package com.teltetec.sdk.http;

/**
 * HttpsHandler 请求结果回调，每次请求只回调其中一个
 */
public interface HttpsHandlerCallback {

	public void serverResponse(byte[] data);

	public void serverResponseErrorCode(int code);

	public void serverConnectionException(Exception e);
}
