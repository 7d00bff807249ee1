/*
 * Holds one drop: its position, a function code picked at random from eleven fixed codes, and
 * pressed and toDelete flags that start false.
 */
package kz.welnorex.mobileapps.grandprix;

import java.util.Random;

public class RainTear {
    int x;
    int y;
    String function;
    Boolean pressed;
    Boolean toDelete;

    RainTear(int _x, int _y){
        String[] funcs = {"05S", "25S", "50S", "01M", "05M", "01R", "02R", "03R", "01Z", "05Z", "15Z"};

        x = _x;
        y = _y;

        Random r = new Random();
        int i = r.nextInt(funcs.length);
        function = funcs[i];

        pressed = false;
        toDelete = false;
    }
}
