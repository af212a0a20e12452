/*
 * Stand-in for the WebView plugin's WebViewClient proxy instance: host is the proxy API that
 * owns it.
 */
package webview;

public class ErrorCodes {
    public final WebViewHost host;

    public ErrorCodes(WebViewHost host) {
        this.host = host;
    }
}
