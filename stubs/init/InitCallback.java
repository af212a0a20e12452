/* Stand-in for androidx EmojiCompat.InitCallback: told when initialisation has finished. */
package init;

public interface InitCallback {
    void onInitialized();
}
