/*
 * Holds one line of text for a row shown by RacerListAdapter.
 */
package kz.welnorex.mobileapps.grandprix;

public class RacerItem
{
	String text;
	
	RacerItem(String _text)
	{
		text = _text;
	}
}
