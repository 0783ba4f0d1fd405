/*
 * Result of an HTTP probe: the content length, and the ETag, which is empty when the header is
 * missing.
 */
package com.zaltero.sdk;

class FileInfo
{
	public int contentLength;
	public String etag;
}
