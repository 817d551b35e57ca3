/*
 * Checks that MySSLSocketFactory, built on a key store holding one CA certificate, completes a TLS
 * handshake only with a server whose certificate chain that CA signed. keytool runs in a temporary
 * folder and makes a CA key pair and a server key pair, then has the CA sign the server's request.
 * handshake() runs a one-shot TLS server on a loopback port in its own thread while the factory's
 * socket connects to it. The same server key is offered twice: first with its self-signed
 * certificate, then with the chain the CA issued.
 */
package de.belsanex.florahelvetica.service.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Handshakes on 127.0.0.1 with throwaway certificates made by the JDK's keytool. */
public class MySSLSocketFactoryTest {

	/**
	 * Password for every generated store and key. keytool(), load() and the server's key manager
	 * all use it, so they must agree on it.
	 */
	private static final String PASS = "changeit";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs the JDK's own keytool with the store password put in front of the given arguments. It
	 * works in the temporary folder, so the relative file names in the arguments are created and
	 * read there.
	 */
	private void keytool(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool", "-storepass", PASS));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
		// Reads the merged output before waiting, so keytool cannot block on a full output pipe
		// before waitFor returns.
		process.getInputStream().readAllBytes();
		// Any nonzero exit fails the test at once and names the whole command.
		if (process.waitFor() != 0) {
			throw new IllegalStateException("keytool failed: " + command);
		}
	}

	private KeyStore load(String name) throws Exception {
		// The .p12 files are read as PKCS12, so this relies on keytool writing that store type by
		// default.
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(folder.getRoot(), name))) {
			store.load(in, PASS.toCharArray());
		}
		return store;
	}

	/** A server with these keys on 127.0.0.1; true if the factory's client completes the handshake. */
	private boolean handshake(MySSLSocketFactory factory, KeyStore serverKeys) throws Exception {
		// The server gets key managers only; with null trust managers and no client-auth request,
		// only the client's check of the server's chain decides the outcome.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(serverKeys, PASS.toCharArray());
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), null, null);
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		try (SSLServerSocket serverSocket = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0, 1, loopback)) {
			Thread server = new Thread(() -> {
				try (Socket socket = serverSocket.accept()) {
					// Without this timeout, a handshake the client abandons could keep the server
					// thread blocked; the client's join below waits at most 5 s anyway.
					socket.setSoTimeout(5000);
					((SSLSocket) socket).startHandshake();
				} catch (IOException e) {
					// the client refused the certificate
				}
			});
			server.start();
			try (Socket plain = new Socket(loopback, serverSocket.getLocalPort())) {
				// Layers TLS over an already connected plain socket. "localhost" is the host the
				// client checks, which matches the CN and the SAN dns:localhost that the server
				// certificate carries.
				SSLSocket socket = (SSLSocket) factory.createSocket(plain, "localhost", serverSocket.getLocalPort(), true);
				socket.startHandshake();
				return true;
			} catch (SSLException e) {
				return false;
			} finally {
				// A bounded join, so a stuck server thread cannot hang the test.
				server.join(5000);
			}
		}
	}

	@Test
	public void trustsOnlyCertificatesIssuedByItsKeyStore() throws Exception {
		// bc:c gives the CA certificate the basic-constraints CA flag, which certificate path
		// validation needs before it accepts certificates this key signs.
		keytool("-genkeypair", "-alias", "ca", "-dname", "CN=Test CA", "-ext", "bc:c", "-keyalg", "RSA", "-keystore", "ca.p12");
		// The server key pair starts out with its own self-signed certificate.
		keytool("-genkeypair", "-alias", "server", "-dname", "CN=localhost", "-keyalg", "RSA", "-keystore", "server.p12");
		// The request and the signing step produce server.crt, signed by the CA key and carrying
		// the localhost name as a SAN.
		keytool("-certreq", "-alias", "server", "-keystore", "server.p12", "-file", "server.csr");
		keytool("-gencert", "-alias", "ca", "-keystore", "ca.p12", "-infile", "server.csr", "-outfile", "server.crt", "-ext", "san=dns:localhost");

		// the trust store as CouchbaseController.initSSL builds it from the CA certificate
		Certificate ca = load("ca.p12").getCertificate("ca");
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// load(null, null) initialises an empty in-memory store; setCertificateEntry would throw
		// on an uninitialised one.
		trustStore.load(null, null);
		trustStore.setCertificateEntry("ca", ca);
		MySSLSocketFactory factory = new MySSLSocketFactory(trustStore);

		// the server's own self-signed certificate is outside the key store
		KeyStore serverKeys = load("server.p12");
		// The chain offered here is just the self-signed server certificate, which no trusted CA
		// issued, so the handshake must fail.
		assertFalse(handshake(factory, serverKeys));

		Certificate issued;
		try (InputStream in = new FileInputStream(new File(folder.getRoot(), "server.crt"))) {
			issued = CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		// Replaces the key entry's chain under the same private key with leaf first, then its
		// issuer, the order a TLS server sends.
		serverKeys.setKeyEntry("server", serverKeys.getKey("server", PASS.toCharArray()), PASS.toCharArray(), new Certificate[] { issued, ca });
		// The same factory instance is reused, so any handshake failure here cannot come from
		// state left by the failed attempt above.
		assertTrue(handshake(factory, serverKeys));
	}
}
