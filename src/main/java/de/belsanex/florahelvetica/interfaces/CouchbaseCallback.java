package de.belsanex.florahelvetica.interfaces;

/**
 * Callback that receives the token and the password once a token request succeeds.
 */
public interface CouchbaseCallback {
	void onTokenSuccess(String token, String password);
}
