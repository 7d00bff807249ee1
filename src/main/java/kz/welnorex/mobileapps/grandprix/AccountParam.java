/*
 * Holds one account list row: its id picks the layout and tap action, and title is the text shown.
 */
package kz.welnorex.mobileapps.grandprix;

public class AccountParam {

    String id;
    String title;

    AccountParam(String _id, String _title) {
        id = _id;
        title = _title;
    }
}
