/*
 * Stand-in for the WebView plugin's JavaScriptChannel proxy instance (shrunk name): b is the
 * proxy API that owns it.
 */
package z4;

import webview.WebViewHost;

public class s_2 {
    public final WebViewHost b;

    public s_2(WebViewHost b) {
        this.b = b;
    }
}
