/*
 * Stand-in for the WebView plugin's proxy API object: registrar holds its channels' messenger,
 * codec and instance manager.
 */
package webview;

import bridge.ErrorReporter;

public class WebViewHost {
    public final ErrorReporter registrar;

    public WebViewHost(ErrorReporter registrar) {
        this.registrar = registrar;
    }
}
