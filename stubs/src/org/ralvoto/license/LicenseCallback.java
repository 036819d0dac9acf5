// Stand-in for the maker's licence library, which can't be had here: the answers of a check.
package org.ralvoto.license;

public interface LicenseCallback {

    void allow();

    /** retry: the server could not be asked, and the check may be tried again later. */
    void dontAllow(boolean retry);
}
