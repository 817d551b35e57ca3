/*
 * Checks how FilterString equality behaves after a FilterStringListe has been serialised and read
 * back, because contains on the returned list compares with equals. The round trip uses plain Java
 * object streams, so both classes must stay Serializable or writeObject throws.
 */
package de.belsanex.florahelvetica.beans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.Test;

public class FilterStringTest {

	/**
	 * Builds a filter with only a display name and a Latin name set.
	 */
	private static FilterString filter(String name, String latName) {
		FilterString filter = new FilterString();
		filter.setName(name);
		filter.setLatName(latName);
		return filter;
	}

	/** The selection travels as an intent extra, i.e. serialised, like FilterSearchActivity receives it. */
	private static List<FilterString> roundTrip(FilterStringListe liste) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(liste);
		out.close();
		// Returns a fresh list read from the bytes, so no instance is shared with the list that
		// was written.
		return ((FilterStringListe) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject()).getList();
	}

	@Test
	public void deserialisedSelectionMatchesByLatinNameInAnyLanguage() throws Exception {
		FilterStringListe liste = new FilterStringListe();
		liste.getList().add(filter("Rosengewächse", "Rosaceae"));
		List<FilterString> selected = roundTrip(liste);

		// The same Latin name under a different display name counts as equal; the same display
		// name with a different Latin name does not.
		assertTrue(selected.contains(filter("Rosacées", "Rosaceae")));
		assertFalse(selected.contains(filter("Rosengewächse", "Poaceae")));
	}

	@Test
	public void regionsWithoutLatinNameMatchByName() throws Exception {
		FilterStringListe liste = new FilterStringListe();
		liste.getList().add(filter("Jura", null));
		List<FilterString> selected = roundTrip(liste);

		// With a null Latin name, equality falls back to the display name, and two null Latin
		// names must compare without throwing.
		assertTrue(selected.contains(filter("Jura", null)));
		assertFalse(selected.contains(filter("Südalpen", null)));
	}
}
