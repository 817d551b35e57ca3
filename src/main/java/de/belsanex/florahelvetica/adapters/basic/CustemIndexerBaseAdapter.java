package de.belsanex.florahelvetica.adapters.basic;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import de.belsanex.florahelvetica.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Basiscs Adapter für die die Section Anzeige für die unterschiedlichen
 * stringsort Methoden
 * 
 */
public class CustemIndexerBaseAdapter extends BaseAdapter implements
		SectionIndexer {

	private static final String TAG = "CustemIndexerBaseAdapter";

	protected LayoutInflater mInflater;
	/**
	 * Holds one first-letter string per row. The binary searches below require it to be sorted.
	 */
	protected List<String> indexer = new ArrayList<String>();
	/**
	 * Caches found section start positions, keyed by the letter's char code. Cleared whenever the
	 * data set changes.
	 */
	protected SparseIntArray alphaMap = new SparseIntArray(Config.SORTING_ARRAY_NAME.length);
	
	public CustemIndexerBaseAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void notifyDataSetChanged() {
		alphaMap.clear();
		super.notifyDataSetChanged();
	}

	/**
	 * Suche nach dem Startindex des returned @param section
	 * **/
	public int getPositionForSection(int section) {
		int pos = 0;
		// Section 0 and negative sections always map to position 0. Sections beyond the label
		// array are clamped to the last one.
		if(section > 0) {
			if(section >= Config.SORTING_ARRAY_NAME.length) {
				section = Config.SORTING_ARRAY_NAME.length - 1;
			}	
			String targetLetter = Config.SORTING_ARRAY_NAME[section];
			int key = targetLetter.charAt(0);
			pos = alphaMap.get(key, Integer.MIN_VALUE);
			if (pos == Integer.MIN_VALUE) {
				// The search window runs from the start region of the previous section to the end
				// of this one.
				int end = getApproximateEndPosOfLetter(indexer, section);
				int start = getApproximateStartPosOfLetter(indexer, section-1);
				int result = -1;
				// With no later letter (end -1) the loop does not run, and the increment below
				// lands on start, the last row.
				pos = start - 1;
				while (start < end) {
					pos = (start + end) / 2;
					// Empty strings are treated as starting with 'A'.
					String curLetter = Character.toString(handleStringNull(indexer.get(pos)));
					result = curLetter.compareToIgnoreCase(targetLetter);
					if (result < 0) {
						start = pos+1;
						continue;
					} else if (result > 0) {
						end = pos-1;
						// The probed row lies after the letter; pos steps back before it for the
						// increment below.
						pos = end;
						continue;
					} else if(result == 0) {
						// Bestimmen des frühesten Vorkommens des gesuchten Buchstabes,
						// da die binäre Suche (und auch die anschließende Iteration)
						// mit linearer Komplexität immer ein vorkommen des Buchstabens
						// zurückliefert, aber nicht notwendigerweise das Erste
						while(Character.toString(handleStringNull(indexer.get(pos)))
								.compareToIgnoreCase(targetLetter) == 0){
							if(pos >= 1) {
								pos--;
							} else if(pos == 0){
								alphaMap.put(key, pos);
								return pos;
							}
						}
						// Der Buchstabe mit Anfangs- und Endposition
						// wurde gefunden
						break;
					}
				}
				// After the scan-back, pos sits one before the first match. The increment moves it
				// onto that match.
				pos++;
				alphaMap.put(key, pos);
			}
		}
		
		return pos;
	}

	/**
	 *  Suche nach den Buchstabenbereichen (Section) der Indexer liste
	 * **/
	public int getSectionForPosition(int position) {
		// Matching is exact and case-sensitive. Entries without a matching label fall into section
		// 0.
		String sourceLetter = indexer.get(position);
		int i = 0;
		int alphabetLength = Config.SORTING_ARRAY_NAME.length;
		for (i = 0; i < alphabetLength; i++) {
			String targetLetter = Config.SORTING_ARRAY_NAME[i];
			if (sourceLetter.compareTo(targetLetter) == 0)
				return i;
		}
		return 0;
	}

	@Override
	public Object[] getSections() {
		// The section labels are the config array itself.
		return Config.SORTING_ARRAY_NAME;
	}

	/**
	 * Ermittle dei Approximative Startposition des übergebenen Buchstaben
	 * durch eine Suche von links nach rechts
	*/
	private int getApproximateStartPosOfLetter(List<String> source, int section) {
		int result = -1;
	
		// Walks back to earlier sections until one occurs in the list. Returns -1 if none does.
		while(section >= 0) {
			result = getFirstAppearanceOfLetter(source, Config.SORTING_ARRAY_NAME[section]);
			if(result != -1) {
				while(Config.SORTING_ARRAY_NAME[section].equals(Character.toString(handleStringNull(source.get(result))))) {
					if(result < source.size() - 1) {
						result++;
					} else {
						return result;
					}
				}
				// The scan stops one past the letter's run, so the result steps back to its last
				// index.
				result--;
				break;
			}
			section--;
		}
		
		return result;
	}
	
	/**
	 * Ermittle dei Approximative Endposition des übergebenen Buchstaben 
	 * durch eine Suche von rechts nach links
	*/
	private int getApproximateEndPosOfLetter(List<String> source, int section) {
		int result = -1;
		
		// Walks forward to later sections until one occurs. The result ends on that letter's first
		// index.
		while(section < Config.SORTING_ARRAY_NAME.length) {
			result = getFirstAppearanceOfLetter(source, Config.SORTING_ARRAY_NAME[section]);
			if(result != -1) {
				while(Config.SORTING_ARRAY_NAME[section].equals(Character.toString(handleStringNull(source.get(result))))) {
					if(result >= 1) {
						result--;
					} else {
						return result;
					}
				}
				result++;
				break;
			}
			section++;
		}
		
		return result;
	}
	
	/**
	 * Suche nach einem Vorkommen des übergebenen Buchstabens 
	 * durch eine binäre Suche
	*/
	private int getFirstAppearanceOfLetter(List<String> source, String targetLetter) {
		// Returns any index holding the letter, not necessarily the first, or -1 if there is none.
		int appearance = -1;
		int tmpStart = 0;
		int tmpEnd = source.size();
		int result = -1;
		int tmpPos = -1;
		while(tmpStart < tmpEnd) {
			tmpPos = (tmpStart + tmpEnd) / 2;
			String curLetter = Character.toString(handleStringNull(source.get(tmpPos)));
			result = curLetter.compareToIgnoreCase(targetLetter);
			if (result < 0) {
				tmpStart = tmpPos+1;
				continue;
			} else if (result > 0) {
				tmpEnd = tmpPos;
				continue;
			} else if(result == 0) {
				appearance = tmpPos;
				break;
			}
		}
		return appearance;
	}
	
	private char handleStringNull(String s) {
		// Only empty strings fall back to 'A'. A null entry is not caught here.
		char result = 'A';
		try{
			result = s.charAt(0);
		} catch(IndexOutOfBoundsException e) {
			Log.e(TAG, "IndexOutOfBoundsException " + e);
		}
		return result;
	}
}
