/*
 * Stand-in for the Flutter MessageCodec the WebView plugin's registrar hands its channels. The
 * messenger stand-in carries the values as they are, so nothing calls a member here.
 */
package t4;

public class l_2 {
}
