package app.support;

/** The host that InterruptTask's kind-1 constructor is handed and does not keep. */
public class HostComponent {
}
