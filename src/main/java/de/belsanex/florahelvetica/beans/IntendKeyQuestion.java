package de.belsanex.florahelvetica.beans;

/**
 * Question object for intend key search.
 * 
 */
public class IntendKeyQuestion {
	/**
	 * Starts unbookmarked; only setBookmark changes it.
	 */
	private boolean bookmark = false;

	/** Position of this question in a given question list. */
	private int position;

	/** Title of category (or key) */
	private String title;

	/**
	 * Every question addresses two aspects, which are alternative to each other.
	 * Question belonging to aspect A
	 */
	private String questionA; // Question of option A

	/**
	 * Option A text in several languages: contentA plus Latin, German and French variants, each
	 * set on its own.
	 */
	private String contentA;
	private String contentALat;
	private String contentADe;
	private String contentAFr;
	private String nrFileA; // File for A
	/**
	 * Never null or empty once setIdA has run, because initId turns missing ids into "0".
	 */
	private String idA;
	private boolean selectedA = false;
	private boolean isAObject = false;

	/** Question of option B */
	private String questionB;

	/** Content of option B */
	private String contentB;
	private String contentBLat;
	private String contentBDe;
	private String contentBFr;
	private String nrFileB;
	private String idB;
	/** Is option B selected by the user */
	private boolean selectedB = false;
	private boolean isBObject = false;

	// Category hierarchy from top to bottom: kategorieHauptGruppe,
	// kategorieOrdnung, kategorieFamilie, kategorieGattung.
	private String kategorieHauptGruppe = "";
	private String kategorieOrdnung = "";
	private String kategorieFamilie = "";
	private String kategorieGattung = "";

	private int erreichbareArten;
	private int globalId;

	/**
	 * @return Reachable species count within this question set
	 */
	public int getErreichbareArten() {
		return erreichbareArten;
	}

	/**
	 * Sets the reachable species count.
	 * 
	 * @param erreichbareArten
	 */
	public void setErreichbareArten(int erreichbareArten) {
		this.erreichbareArten = erreichbareArten;
	}

	/**
	 * @return Whether this question is bookmarked by the user
	 */
	public boolean isBookmark() {
		return bookmark;
	}

	/**
	 * @param bookmark
	 *            Set whether this question is bookmarked by the user
	 */
	public void setBookmark(boolean bookmark) {
		this.bookmark = bookmark;
	}

	/**
	 * @return This question's position in a given question list
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param pos
	 *            Sets this question's position in a given question list
	 */
	public void setPosition(int pos) {
		position = pos;
	}

	/**
	 * @return Title string
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * When this function is called, the most specific non-empty category
	 * (Gattung, then Familie, then Ordnung, then HauptGruppe) will be used as
	 * the title for this question.
	 */
	public void setTitle() {
		// The checks run from broadest to narrowest and each match overwrites title, so the
		// narrowest non-empty level wins. Example: HauptGruppe "X", Familie "Y", Gattung "" gives
		// title "Y". If every level is null or empty, title keeps its previous value, which is
		// null if it was never set.
		if (this.kategorieHauptGruppe != null
				&& this.kategorieHauptGruppe.length() > 0)
			this.title = kategorieHauptGruppe;
		if (this.kategorieOrdnung != null && this.kategorieOrdnung.length() > 0)
			this.title = kategorieOrdnung;
		if (this.kategorieFamilie != null && this.kategorieFamilie.length() > 0)
			this.title = kategorieFamilie;
		if (this.kategorieGattung != null && this.kategorieGattung.length() > 0)
			this.title = kategorieGattung;
	}

	/**
	 * @return Question string joining to option A
	 */
	public String getQuestionA() {
		return questionA;
	}

	/** Sets question text A */
	public void setQuestionA(String questionA) {
		this.questionA = questionA;
	}

	/**
	 * @return Content string joining to option A
	 */
	public String getContentA() {
		return contentA;
	}

	public void setContentA(String contentA) {
		this.contentA = contentA;
	}

	/**
	 * @return Question string joining to option B
	 */
	public String getQuestionB() {
		return questionB;
	}

	/** Sets question line for option B */
	public void setQuestionB(String questionB) {
		this.questionB = questionB;
	}

	/**
	 * @return Content of this question joining to option B
	 */
	public String getContentB() {
		return contentB;
	}

	/**
	 * @param contentB
	 *            Text for content for option B.
	 */
	public void setContentB(String contentB) {
		this.contentB = contentB;
	}

	/**
	 * Sets the highest category of the question (main group).
	 */
	public void setKategorieHauptGruppe(String title) {
		// Changing a category does not refresh the title; call setTitle after all category
		// setters.
		kategorieHauptGruppe = title;
	}

	/**
	 * Sets the order category of the question.
	 */
	public void setKategorieOrdnung(String title) {
		kategorieOrdnung = title;
	}

	/**
	 * Sets the family category of the question.
	 */
	public void setKategorieFamilie(String title) {
		kategorieFamilie = title;
	}

	/**
	 * Sets the genus category of the question (lowest category level).
	 */
	public void setKategorieGattung(String title) {
		kategorieGattung = title;
	}

	public String getIdA() {
		return idA;
	}

	public void setIdA(String idA) {
		// Null or empty input is stored as "0", not as given.
		this.idA = initId(idA);
	}

	public String getIdB() {
		return idB;
	}

	public void setIdB(String idB) {
		// Same normalisation as setIdA.
		this.idB = initId(idB);
	}

	/**
	 * Only null and the empty string map to "0". Whitespace and every other value are returned
	 * unchanged.
	 */
	private String initId(String id) {
		return ((id == null || id.length() == 0) ? "0" : id);
	}

	public boolean isSelectedA() {
		return selectedA;
	}

	public void setSelectedA(boolean selectedA) {
		this.selectedA = selectedA;
	}

	public boolean isSelectedB() {
		return selectedB;
	}

	public void setSelectedB(boolean selectedB) {
		this.selectedB = selectedB;
	}

	public boolean isAObject() {
		return isAObject;
	}

	public void setAObject(boolean isAObject) {
		this.isAObject = isAObject;
	}

	public boolean isBObject() {
		return isBObject;
	}

	public void setBObject(boolean isBObject) {
		this.isBObject = isBObject;
	}

	public String getNrFileA() {
		return nrFileA;
	}

	public void setNrFileA(String nrFileA) {
		this.nrFileA = nrFileA;
	}

	public String getNrFileB() {
		return nrFileB;
	}

	public void setNrFileB(String nrFileB) {
		this.nrFileB = nrFileB;
	}

	public int getGlobalId() {
		return globalId;
	}

	public void setGlobalId(int globalId) {
		this.globalId = globalId;
	}

	/**
	 * @return Content name in Latin for option A
	 */
	public String getContentALat() {
		return contentALat;
	}

	/**
	 * @param lat
	 *            Content name in Latin.
	 */
	public void setContentALat(String lat) {
		contentALat = lat;
	}

	/**
	 * @return Content name in Latin for option B
	 */
	public String getContentBLat() {
		return contentBLat;
	}

	/**
	 * @param lat
	 *            Content name in Latin.
	 */
	public void setContentBLat(String lat) {
		contentBLat = lat;
	}

	/**
	 * @return Contents German name for option A
	 */
	public String getContentADe() {
		return contentADe;
	}

	/**
	 * @return Contents French name for option A
	 */
	public String getContentAFr() {
		return contentAFr;
	}

	/**
	 * @return Contents German name for option B
	 */
	public String getContentBDe() {
		return contentBDe;
	}

	/**
	 * @return Contents French name for option B
	 */
	public String getContentBFr() {
		return contentBFr;
	}

	/**
	 * Sets German content text for option A
	 */
	public void setContentADe(String name) {
		contentADe = name;
	}

	/**
	 * Sets French content text for option A
	 */
	public void setContentAFr(String name) {
		contentAFr = name;
	}

	/**
	 * Sets German name of option B
	 */
	public void setContentBDe(String contentBDe) {
		this.contentBDe = contentBDe;
	}

	/**
	 * Sets French name of option B
	 */
	public void setContentBFr(String contentBFr) {
		this.contentBFr = contentBFr;
	}

}
