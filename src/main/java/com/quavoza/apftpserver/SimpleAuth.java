/*
 * Acts as the user's only authority: canAuthorize accepts every request, and authorize hands each
 * one back unchanged.
 */
package com.quavoza.apftpserver;

import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.AuthorizationRequest;

public class SimpleAuth implements Authority, AuthorizationRequest {

	public SimpleAuth() {
		// nothing to do
	}

	public AuthorizationRequest authorize(AuthorizationRequest request) {
		// in this dummy implementation just return the same
		// AuthorizationRequest without any modifications to it
		return request;
	}

	public boolean canAuthorize(AuthorizationRequest request) {
		// this dummy Authority can authorize any request
		return true;
	}

}
