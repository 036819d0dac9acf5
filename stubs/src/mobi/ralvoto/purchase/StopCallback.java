// Stand-in for the maker's billing library, which can't be had here.
package mobi.ralvoto.purchase;

public interface StopCallback {
    void onStop();
}
