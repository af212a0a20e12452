/* Stand-in for the Naver Maps SDK's indoor level adapter: the position of the selected level. */
package indoor;

public class LevelAdapter {
    public int selectedPosition;
}
