// Replaces Couchbase Lite 1.x's com.couchbase.lite.Context: tells the store where its files live.
package com.couchbase.lite;

import java.io.File;

public interface Context {

	File getFilesDir();
}
