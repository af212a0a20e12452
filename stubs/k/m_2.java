/* Stand-in for appcompat's MenuBuilder (shrunk name); no member is called. */
package k;

public class m_2 {
}
