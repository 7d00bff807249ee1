/*
 * One past race: its time in seconds as text, and the place taken.
 */
package kz.welnorex.mobileapps.grandprix;

public class HistoryItem {
    String place;
    String time;

    HistoryItem(String _time, String _place) {
        time = _time;
        place = _place;
    }
}
