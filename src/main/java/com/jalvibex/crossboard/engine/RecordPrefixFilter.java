/*
 * Selects stored records whose key starts with the given prefix, for use when enumerating the
 * record store.
 */
package com.jalvibex.crossboard.engine;

import javax.microedition.rms.RecordFilter;

final class RecordPrefixFilter implements RecordFilter {
    private byte[] prefix;

    public RecordPrefixFilter(String newPrefix) {
        prefix = newPrefix.getBytes();
    }

    public final boolean matches(byte[] candidate) {
        if (candidate.length > 0) {
            for (int i = 0; i < prefix.length; i++) {
                // Key bytes begin at offset 7, after the 4-digit record length and the 3-digit key
                // length that encodeRecord writes; a prefix matches any stored key that begins
                // with it.
                if (candidate[i + 4 + 3] != prefix[i]) return false;
            }
            return true;
        }
        // An empty record is accepted.
        return true;
    }
}
