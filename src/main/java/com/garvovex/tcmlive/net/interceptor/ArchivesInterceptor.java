package com.garvovex.tcmlive.net.interceptor;

/**
 * The archives server takes the same credentials as the live server: the signed-in user's
 * access token.
 */
public class ArchivesInterceptor extends TcmLiveInterceptor {
}
