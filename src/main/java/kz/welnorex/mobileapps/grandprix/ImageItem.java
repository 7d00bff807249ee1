/*
 * Holds the path of one image, which is appended to a fixed web address when shown.
 */
package kz.welnorex.mobileapps.grandprix;

public class ImageItem {
    String imagePath;

    ImageItem(String _imagePath){
        imagePath = _imagePath;
    }
}
