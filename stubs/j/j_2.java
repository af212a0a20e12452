/* Stand-in for a shrunk appcompat class handed to AppUtils' constructor; no member is called. */
package j;

public class j_2 {
}
