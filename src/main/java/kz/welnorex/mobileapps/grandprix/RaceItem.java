/*
 * Holds a race id and its start date-time text for one pager page.
 */
package kz.welnorex.mobileapps.grandprix;

public class RaceItem
{
    String id;
    String startDateTime;

    RaceItem(String _id, String _startDateTime)
    {
        id = _id;
        startDateTime = _startDateTime;
    }
}
