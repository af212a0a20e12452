/* Stand-in for the Flutter Naver-map plugin's map event listener (a type only). */
package listeners;

public interface MapEventListener {
}
