/*
 * Holds the name and URL of one crossword as listed by the server; ServerClient.parseCrosswords
 * fills one per group entry.
 */
package com.jalvibex.crossboard.engine;

public final class CrosswordInfo {
    private String name = null;
    private String url = null;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
