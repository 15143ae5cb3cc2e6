/*
 * Holds an HTTP response's status code, body, content type and redirect location; the status
 * starts at 404 and the rest at null.
 */
package com.solsatra.android.ANMP.GloftDLCN;

public class HttpResponse
{
	private int statusCode = 404;
	
	private String body = null;
	private String contentType = null;
	private String location = null;
	
	public String getBody() { return this.body; }
	public String getLocation() { return this.location; }
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
