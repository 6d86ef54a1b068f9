package com.sollaro.android.rnews.util;

/**
 * Implementations return the key for a sort criterion index, either as text or as a float for
 * numeric ordering.
 */
public interface ISortable {

	/* Liefert den Suchschlüssel fuer die Sortierung.
	 * 
	 * @param aSortKey		Index des Sortierkriteriums.
	 * @return	Wert des Suchschlüssels (String).
	 */
	String getSortKey(int aSortKey);
	
	/* Liefert den Suchschlüssel fuer die Sortierung.
	 * 
	 * @param aSortKey		Index des Sortierkriteriums.
	 * @return	Wert des Suchschlüssels (Float).
	 */
	float getFloatSortKey(int aSortKey);
	
	
	/* Liefert den Suchschlüssel fuer die Sortierung.
	 * 
	 * @param aUmLaut		Unbenutzt.
	 * @return	Wert des Suchschlüssels (Float)..
	 */
	float getFloatSortKey(String aUmLaut);
}
