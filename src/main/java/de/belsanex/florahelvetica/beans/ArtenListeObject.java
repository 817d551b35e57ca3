/*
 * Serializable record for one list entry: names in several languages, full and short Latin names,
 * family, serial numbers, distribution and flowering-period bounds, map references, HTML text
 * blocks and flags such as favourite and affiliates. Most String setters pass their argument
 * through getString, so after a call those fields hold an empty string instead of null. Fields
 * without an initializer still read as null until their setter runs. The HTML fields and
 * nameLatinShort are stored exactly as given. Numeric and boolean fields default to zero and
 * false.
 */
package de.belsanex.florahelvetica.beans;

import java.io.Serializable;

public class ArtenListeObject implements Serializable {
    /**
     * Fixed version id that keeps Java serialization compatible across builds; changing it makes
     * previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -392773010698027076L;


    private String id;

    private String name;

    private String fileName;

    private String nameFR;

    private String family;

    private String nameDE;

    private String nameIT;

    private String nameRO;

    private String nrFile;

    private String nameLatinFull;

    private String floraIndicativa;

    private String nameNative;

    private String speciesInfo;

    private String morphology;

    private String serialNumber;

    /**
     * Numeric form of the serial number, defaulting to 0.
     */
    private int serialNumberInt;

    private String snFh2007;

    private String synonyms;

    private String groupInfo;

    /**
     * The distributon and floweringPeriod bounds below are all kept as raw text; no setter parses
     * them or checks that a from value precedes its to value or that min does not exceed max.
     */
    private String distributonFrom;

    private String distributonTo;

    private String distributonMin;

    private String distributonMax;

    private String floweringPeriodFrom;

    private String floweringPeriodMin;

    private String floweringPeriodMax;

    private String floweringPeriodTo;

    private String distributionMapRaster;

    private String geoDistributionCh;

    private String geoDistributionWorld;

    private String ecology;

    private String altDistributionComment;

    private String distributionMapAtlas;

    /**
     * Written either directly or from the text form by setFavorit; defaults to false.
     */
    private boolean isFavorite;

    private String drawingsFileName;

    private String nameLatinShort;

    /**
     * These four HTML fields start as empty strings, but their setters store any argument
     * unchanged, so passing null makes the getter return null.
     */
    private String descriptionHtml = "";

    private String anmerkungHtml = "";

    private String lebensraumHtml = "";

    private String altDistributionHtml = "";

    private boolean hasAffiliates;

    /**
     * Starts at 0; this class only stores the count and never computes it.
     */
    private int matchingKeys = 0;

    private boolean miniApp;

    private int taxonId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Like most String setters here, a null id is stored as an empty string, so getId returns
        // null only before the first call.
        this.id = getString(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = getString(name);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = getString(fileName);
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = getString(family);
    }

    public String getNameDE() {
        return nameDE;
    }

    public void setNameDE(String nameDE) {
        this.nameDE = getString(nameDE);
    }

    public String getNameFR() {
        return nameFR;
    }

    public void setNameFR(String nameFR) {
        this.nameFR = getString(nameFR);
    }

    public String getNameIT() {
        return nameIT;
    }

    public void setNameIT(String nameIT) {
        this.nameIT = getString(nameIT);
    }

    public String getNameRO() {
        return nameRO;
    }

    public void setNameRO(String nameRO) {
        this.nameRO = getString(nameRO);
    }

    public String getNameLatinFull() {
        return nameLatinFull;
    }

    /**
     * Normalised to empty on null, while setNameLatinShort is not, so the full and short Latin
     * names differ in how they handle null.
     */
    public void setNameLatinFull(String nameLatinFull) {
        this.nameLatinFull = getString(nameLatinFull);
    }

    public String getNrFile() {
        return nrFile;
    }

    public void setNrFile(String nrFile) {
        this.nrFile = getString(nrFile);
    }

    public String getNameNative() {
        return nameNative;
    }

    public void setNameNative(String nameNative) {
        this.nameNative = getString(nameNative);
    }

    public String getSpeciesInfo() {
        return speciesInfo;
    }

    public void setSpeciesInfo(String speciesInfo) {
        this.speciesInfo = getString(speciesInfo);
    }

    public String getMorphology() {
        return morphology;
    }

    public void setMorphology(String morphology) {
        this.morphology = getString(morphology);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        // Updates only the text form; serialNumberInt keeps whatever was last passed to
        // setSerialNumberInt.
        this.serialNumber = getString(serialNumber);
    }

    public void setSerialNumberInt(int serialNumberInt) {
        this.serialNumberInt = serialNumberInt;
    }

    public int getSerialNumberInt() {
        return serialNumberInt;
    }

    public String getSnFh2007() {
        return snFh2007;
    }

    public void setSnFh2007(String snFh2007) {
        this.snFh2007 = getString(snFh2007);
    }

    public String getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(String synonyms) {
        this.synonyms = getString(synonyms);
    }

    public String getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(String groupInfo) {
        this.groupInfo = getString(groupInfo);
    }

    public String getDistributonFrom() {
        return distributonFrom;
    }

    public void setDistributonFrom(String distributonFrom) {
        this.distributonFrom = getString(distributonFrom);
    }

    public String getDistributonTo() {
        return distributonTo;
    }

    public void setDistributonTo(String distributonTo) {
        this.distributonTo = getString(distributonTo);
    }

    public String getDistributonMin() {
        return distributonMin;
    }

    public void setDistributonMin(String distributonMin) {
        this.distributonMin = getString(distributonMin);
    }

    public String getDistributonMax() {
        return distributonMax;
    }

    public void setDistributonMax(String distributonMax) {
        this.distributonMax = getString(distributonMax);
    }

    public String getFloweringPeriodFrom() {
        return floweringPeriodFrom;
    }

    public void setFloweringPeriodFrom(String floweringPeriodFrom) {
        this.floweringPeriodFrom = getString(floweringPeriodFrom);
    }

    public String getFloweringPeriodTo() {
        return floweringPeriodTo;
    }

    public void setFloweringPeriodTo(String floweringPeriodTo) {
        this.floweringPeriodTo = getString(floweringPeriodTo);
    }

    public String getFloweringPeriodMin() {
        return floweringPeriodMin;
    }

    public void setFloweringPeriodMin(String floweringPeriodMin) {
        this.floweringPeriodMin = getString(floweringPeriodMin);
    }

    public String getFloweringPeriodMax() {
        return floweringPeriodMax;
    }

    public void setFloweringPeriodMax(String floweringPeriodMax) {
        this.floweringPeriodMax = getString(floweringPeriodMax);
    }

    public String getDistributionMapRaster() {
        return distributionMapRaster;
    }

    public void setDistributionMapRaster(String distributionMapRaster) {
        this.distributionMapRaster = getString(distributionMapRaster);
    }

    public String getGeoDistributionCh() {
        return geoDistributionCh;
    }

    public void setGeoDistributionCh(String geoDistributionCh) {
        this.geoDistributionCh = getString(geoDistributionCh);
    }

    public String getGeoDistributionWorld() {
        return geoDistributionWorld;
    }

    public void setGeoDistributionWorld(String geoDistributionWorld) {
        this.geoDistributionWorld = getString(geoDistributionWorld);
    }

    public String getEcology() {
        return ecology;
    }

    public void setEcology(String ecology) {
        this.ecology = getString(ecology);
    }

    public String getFloraIndicativa() {
        return floraIndicativa;
    }

    public void setFloraIndicativa(String floraIndicativa) {
        this.floraIndicativa = getString(floraIndicativa);
    }

    public String getAltDistributionComment() {
        return altDistributionComment;
    }

    public void setAltDistributionComment(String altDistributionComment) {
        this.altDistributionComment = getString(altDistributionComment);
    }

    public String getDistributionMapAtlas() {
        return distributionMapAtlas;
    }

    public void setDistributionMapAtlas(String distributionMapAtlas) {
        this.distributionMapAtlas = getString(distributionMapAtlas);
    }


    /**
     * Null-to-empty normaliser shared by the setters; any non-null input is returned as is, so
     * null gives "" and "Poaceae" gives "Poaceae".
     */
    private String getString(String string) {
        return string == null ? "" : string;
    }

    /**
     * Parses the text flag: exactly "1" gives true, and anything else such as "0", "true" or ""
     * gives false. A null argument throws NullPointerException because equals is called on it.
     */
    public void setFavorit(String isFavorite) {
        this.isFavorite = isFavorite.equals("1");
    }

    /**
     * Boolean counterpart of setFavorit; both write the same field, so the last call wins.
     */
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    /**
     * Returns null until setDrawingsFileName has been called, because the field has no
     * initializer.
     */
    public String getDrawingsFileName() {
        return this.drawingsFileName;
    }

    public void setDrawingsFileName(String drawingsFileName) {
        this.drawingsFileName = getString(drawingsFileName);
    }

    public String getNameLatinShort() {
        return nameLatinShort;
    }

    public void setNameLatinShort(String nameLatinShort) {
        // Unlike the neighbouring setters, this one skips getString, so null is stored and
        // returned unchanged.
        this.nameLatinShort = nameLatinShort;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public void setDescriptionHtml(String descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    public String getAnmerkungHtml() {
        return anmerkungHtml;
    }

    public void setAnmerkungHtml(String anmerkungHtml) {
        this.anmerkungHtml = anmerkungHtml;
    }

    public String getLebensraumHtml() {
        return lebensraumHtml;
    }

    public void setLebensraumHtml(String lebensraumHtml) {
        this.lebensraumHtml = lebensraumHtml;
    }

    /**
     * Plain flag stored by setHasAffiliates; defaults to false and is not derived from any other
     * field.
     */
    public boolean hasAffiliates() {
        return hasAffiliates;
    }

    public void setHasAffiliates(boolean hasAffiliates) {
        this.hasAffiliates = hasAffiliates;
    }


    public String getAltDistributionHtml() {
        return altDistributionHtml;
    }

    /**
     * Independent of altDistributionComment; setting one leaves the other untouched.
     */
    public void setAltDistributionHtml(String altDistributionHtml) {
        this.altDistributionHtml = altDistributionHtml;
    }


    /**
     * Returns the stored count; nothing in this class increments it, so callers must set it with
     * setMatchingKeys.
     */
    public int getMatchingKeys() {
        return matchingKeys;
    }

    public void setMatchingKeys(int matchingKeys) {
        this.matchingKeys = matchingKeys;
    }

    /**
     * Defaults to false and changes only through setMiniApp.
     */
    public boolean isMiniApp() {
        return miniApp;
    }

    public void setMiniApp(boolean miniApp) {
        this.miniApp = miniApp;
    }

    /**
     * Returns 0 until setTaxonId is called; the text id field is independent of it.
     */
    public int getTaxonId() {
        return taxonId;
    }

    public void setTaxonId(int taxonId) {
        this.taxonId = taxonId;
    }

}
