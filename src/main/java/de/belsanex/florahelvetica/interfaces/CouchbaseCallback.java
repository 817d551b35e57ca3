package de.belsanex.florahelvetica.interfaces;

/**
 * Callback that receives the email and the token once a token request succeeds.
 */
public interface CouchbaseCallback {
	void onTokenSuccess(String email, String token);
}
