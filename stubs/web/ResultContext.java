package web;

import bridge.ErrorReporter;

/** Stand-in for the WebView plugin's WebChromeClient proxy: its host API holds the error reporter. */
public class ResultContext {
    public static int code;
    public final Host host;

    public ResultContext(ErrorReporter reporter) {
        this.host = new Host(reporter);
    }

    public static final class Host {
        public final ErrorReporter reporter;

        Host(ErrorReporter reporter) {
            this.reporter = reporter;
        }
    }
}
