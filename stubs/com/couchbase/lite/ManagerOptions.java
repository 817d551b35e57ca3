// Replaces Couchbase Lite 1.x's com.couchbase.lite.ManagerOptions. The callers only hand
// Manager.DEFAULT_OPTIONS through, so it carries no settings.
package com.couchbase.lite;

public class ManagerOptions {
}
