/*
 * Sorts lists of species, keys and observations in place with Collections.sort and returns the
 * same list object. Name comparisons pass both names through Utils.handleUmlaute with the given
 * context before a plain String.compareTo, so the order follows the transformed text.
 */
package de.belsanex.florahelvetica.utils;

import android.content.Context;

import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.IntendKey;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListDatenUtils {

	public static List<ArtenListeObject> sortArtenList(final Context context, List<ArtenListeObject> artenListe) {
		Collections.sort(artenListe, new Comparator<ArtenListeObject>() {
			@Override
			public int compare(ArtenListeObject arg0, ArtenListeObject arg1) {
				String name1 = Utils.handleUmlaute(context, arg0.getName());
				String name2 = Utils.handleUmlaute(context, arg1.getName());
				return name1.compareTo(name2);
			}
		});

		return artenListe;
	}

	/**
	 * Uses the same name ordering as sortArtenList, applied to IntendKey entries.
	 */
	public static List<IntendKey> sortByLanguage(final Context context, List<IntendKey> artenListe) {
		Collections.sort(artenListe, new Comparator<IntendKey>() {
			@Override
			public int compare(IntendKey arg0, IntendKey arg1) {
				String name1 = Utils.handleUmlaute(context, arg0.getName());
				String name2 = Utils.handleUmlaute(context, arg1.getName());
				return name1.compareTo(name2);
			}
		});

		return artenListe;
	}

	public static List<BeobachtungListeObject> sortBeobachtungen(final Context context,
			List<BeobachtungListeObject> beobachtungListe, boolean isOrderByDate) {

		// Date order is newest first, because date2 is compared with date1.
		if (isOrderByDate) {
			Collections.sort(beobachtungListe, new Comparator<BeobachtungListeObject>() {
				@Override
				public int compare(BeobachtungListeObject arg0, BeobachtungListeObject arg1) {
					Long date1 = arg0.getMonitoringDate();
					Long date2 = arg1.getMonitoringDate();
					return date2.compareTo(date1);
				}
			});
		} else {
			Collections.sort(beobachtungListe, new Comparator<BeobachtungListeObject>() {
				@Override
				public int compare(BeobachtungListeObject arg0, BeobachtungListeObject arg1) {
					String name1 = Utils.handleUmlaute(context, arg0.getName());
					String name2 = Utils.handleUmlaute(context, arg1.getName());
					return name1.compareTo(name2);
				}
			});
		}

		return beobachtungListe;
	}

	/**
	 * Collections.sort is stable, so after the name sort, entries with equal matching-key counts
	 * stay in name order. Example: counts 3 and 5 give -1 * (3 - 5) = 2, so the entry with 5 comes
	 * first.
	 */
	public static List<ArtenListeObject> sortArtenListByMKS(final Context context, List<ArtenListeObject> artenListe) {

		// first sort by name and than by MKS
		List<ArtenListeObject> sortedArtenListe = sortArtenList(context, artenListe);
		Collections.sort(sortedArtenListe, new Comparator<ArtenListeObject>() {
			@Override
			public int compare(ArtenListeObject arg0, ArtenListeObject arg1) {
				int result = (-1) * (arg0.getMatchingKeys() - arg1.getMatchingKeys());
				return result;
			}
		});

		return sortedArtenListe;
	}

}
