/*
 * Apache HttpClient SSL socket factory whose trust material is the KeyStore passed in; the
 * superclass's KeyStore constructor builds the TLS context from that store.
 */
package de.belsanex.florahelvetica.service.web;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * Socket factory for the sync connection that trusts exactly the certificates of the given key
 * store (the CA read from the assets), not the system's CAs. The KeyStore constructor of the
 * superclass builds a TLS context whose trust managers come from that store alone; host names are
 * still verified.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	/**
	 * The checked exceptions are those the superclass constructor raises while reading the store
	 * and creating the context; they reach the caller unhandled.
	 */
	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
	}
}
