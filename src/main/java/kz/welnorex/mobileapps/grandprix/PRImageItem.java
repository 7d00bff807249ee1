/*
 * Holds the relative path of one image shown by PRImageItemFragment.
 */
package kz.welnorex.mobileapps.grandprix;

public class PRImageItem {

    String imagePath;

    PRImageItem(String _imagePath)
    {
        imagePath = _imagePath;
    }
}
