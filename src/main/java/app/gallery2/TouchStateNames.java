/*
 * Maps the touch-state numbers emitted by DragSwipeCallback to readable names, and any other value
 * to UNKNOWN.
 */
package app.gallery2;

public class TouchStateNames {
    public static String stateName(int value) {
        switch (value) {
            case 0:
                return "IDLE";
            case 100:
                return "SELECTION";
            case 200:
                return "DRAG";
            default:
                return "UNKNOWN";
        }
    }
}
