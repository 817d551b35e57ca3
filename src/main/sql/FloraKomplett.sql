-- Species database shipped as assets/FloraKomplett.mp3.
-- Built by the pom: sqlite3 target/assets/FloraKomplett.mp3 < src/main/sql/FloraKomplett.sql
--
-- DatabaseHelper and UpgradDatabaseHelper never create tables, so the whole schema ships here.
-- Column names are spelled exactly as the Java code reads them (Android's cursor lookup is
-- case-sensitive). The sample data below are eleven real Swiss species; all numbers (NR_FILE,
-- SERIAL_NUMBER, TAXON_ID, ...) are made up for this sample.

-- Must stay 0: UpgradDatabaseHelper opens the same file as version 1, DatabaseHelper as version 8,
-- and a higher stored version would make SQLiteOpenHelper refuse to downgrade.
PRAGMA user_version = 0;

BEGIN TRANSACTION;

-- ------------------------------------------------------------------ species
-- Both language tables have the same columns in the same order; Config.APP_FILE_DATA_NATIVE
-- switches between them. NR_FILE is numeric (favourite ids are spliced in unquoted) and must be
-- column 0 (getMultiaccessCountWithSubkeys reads column 0 of "SELECT * FROM (...) JOIN (...)").
CREATE TABLE APP_FILE_DATA_DE (
  NR_FILE                           INTEGER PRIMARY KEY,
  SERIAL_NUMBER                     TEXT NOT NULL UNIQUE,  -- = FRAGEN_*.artA / artB
  SERIAL_NUMBER_INT                 INTEGER NOT NULL,      -- book order, 100-block index
  SORT_ORDER                        INTEGER,               -- order in the observation build
  SN_FH_2007                        TEXT,                  -- number in the previous edition
  TAXON_ID                          INTEGER,               -- id used by the report upload
  NAME_LATIN_SHORT                  TEXT NOT NULL,
  NAME_LATIN_FULL                   TEXT NOT NULL,         -- HTML
  VERNACULAR_NAME_DE                TEXT,
  VERNACULAR_NAME_FR                TEXT,
  VERNACULAR_NAME_IT                TEXT,
  VERNACULAR_NAME_RO                TEXT,
  FAMILY                            TEXT NOT NULL,         -- = APP_FAMILY.FAMILY
  GENUS                             TEXT NOT NULL,         -- = APP_GENUS.GENUS
  SYNONYMS                          TEXT,                  -- HTML
  MORPHOLOGY                        TEXT,                  -- HTML
  ECOLOGY                           TEXT,
  SPECIES_INFO                      TEXT,                  -- section hidden when empty
  GROUP_INFO                        TEXT,
  GEO_DISTRIBUTION_CH               TEXT,
  GEO_DISTRIBUTION_WORLD            TEXT,
  FLORA_INDICATIVA                  TEXT,
  APP_ALT_DISTRIBUTION_FH_FROM      INTEGER,               -- altitude belts 10,20,30,40,50
  APP_ALT_DISTRIBUTION_FH_TO        INTEGER,
  APP_ALT_DISTRIBUTION_FH_MIN       INTEGER,
  APP_ALT_DISTRIBUTION_FH_MAX       INTEGER,
  APP_ALT_DISTRIBUTION_COMMENT_DE   TEXT,                  -- same name in the FR table
  APP_FLOWERING_PERIOD_FH_FROM      INTEGER,               -- months 1..12, MIN > MAX wraps
  APP_FLOWERING_PERIOD_FH_TO        INTEGER,
  APP_FLOWERING_PERIOD_FH_MIN       INTEGER,
  APP_FLOWERING_PERIOD_FH_MAX       INTEGER,
  APP_GEO_OCCURRENCE_GEO_REGION_JU  INTEGER NOT NULL DEFAULT 0,
  APP_GEO_OCCURRENCE_GEO_REGION_MPW INTEGER NOT NULL DEFAULT 0,
  APP_GEO_OCCURRENCE_GEO_REGION_MPE INTEGER NOT NULL DEFAULT 0,
  APP_GEO_OCCURRENCE_GEO_REGION_NAW INTEGER NOT NULL DEFAULT 0,
  APP_GEO_OCCURRENCE_GEO_REGION_NAE INTEGER NOT NULL DEFAULT 0,
  APP_GEO_OCCURRENCE_GEO_REGION_WA  INTEGER NOT NULL DEFAULT 0,
  APP_GEO_OCCURRENCE_GEO_REGION_EA  INTEGER NOT NULL DEFAULT 0,
  APP_GEO_OCCURRENCE_GEO_REGION_SA  INTEGER NOT NULL DEFAULT 0,
  APP_PHOTOS_FILE_NAME              TEXT,                  -- zip THUMBS/thumb_<x>, PHOTOS/<x>
  APP_DRAWINGS_FILE_NAME            TEXT,                  -- zip DRAWINGS/<x>
  APP_MAPS_MAP_R                    TEXT,                  -- zip MAPS/<x>
  APP_MAPS_MAP_A                    TEXT,                  -- zip MAPS/<x>
  FAVORITE                          INTEGER NOT NULL DEFAULT 0,
  MINI_APP                          INTEGER NOT NULL DEFAULT 0,
  MKS                               INTEGER NOT NULL DEFAULT 0   -- listed in the multi-access result
);
CREATE TABLE APP_FILE_DATA_FR (
  NR_FILE INTEGER PRIMARY KEY, SERIAL_NUMBER TEXT NOT NULL UNIQUE, SERIAL_NUMBER_INT INTEGER NOT NULL,
  SORT_ORDER INTEGER, SN_FH_2007 TEXT, TAXON_ID INTEGER,
  NAME_LATIN_SHORT TEXT NOT NULL, NAME_LATIN_FULL TEXT NOT NULL,
  VERNACULAR_NAME_DE TEXT, VERNACULAR_NAME_FR TEXT, VERNACULAR_NAME_IT TEXT, VERNACULAR_NAME_RO TEXT,
  FAMILY TEXT NOT NULL, GENUS TEXT NOT NULL,
  SYNONYMS TEXT, MORPHOLOGY TEXT, ECOLOGY TEXT, SPECIES_INFO TEXT, GROUP_INFO TEXT,
  GEO_DISTRIBUTION_CH TEXT, GEO_DISTRIBUTION_WORLD TEXT, FLORA_INDICATIVA TEXT,
  APP_ALT_DISTRIBUTION_FH_FROM INTEGER, APP_ALT_DISTRIBUTION_FH_TO INTEGER,
  APP_ALT_DISTRIBUTION_FH_MIN INTEGER, APP_ALT_DISTRIBUTION_FH_MAX INTEGER,
  APP_ALT_DISTRIBUTION_COMMENT_DE TEXT,
  APP_FLOWERING_PERIOD_FH_FROM INTEGER, APP_FLOWERING_PERIOD_FH_TO INTEGER,
  APP_FLOWERING_PERIOD_FH_MIN INTEGER, APP_FLOWERING_PERIOD_FH_MAX INTEGER,
  APP_GEO_OCCURRENCE_GEO_REGION_JU INTEGER NOT NULL DEFAULT 0, APP_GEO_OCCURRENCE_GEO_REGION_MPW INTEGER NOT NULL DEFAULT 0,
  APP_GEO_OCCURRENCE_GEO_REGION_MPE INTEGER NOT NULL DEFAULT 0, APP_GEO_OCCURRENCE_GEO_REGION_NAW INTEGER NOT NULL DEFAULT 0,
  APP_GEO_OCCURRENCE_GEO_REGION_NAE INTEGER NOT NULL DEFAULT 0, APP_GEO_OCCURRENCE_GEO_REGION_WA INTEGER NOT NULL DEFAULT 0,
  APP_GEO_OCCURRENCE_GEO_REGION_EA INTEGER NOT NULL DEFAULT 0, APP_GEO_OCCURRENCE_GEO_REGION_SA INTEGER NOT NULL DEFAULT 0,
  APP_PHOTOS_FILE_NAME TEXT, APP_DRAWINGS_FILE_NAME TEXT, APP_MAPS_MAP_R TEXT, APP_MAPS_MAP_A TEXT,
  FAVORITE INTEGER NOT NULL DEFAULT 0, MINI_APP INTEGER NOT NULL DEFAULT 0, MKS INTEGER NOT NULL DEFAULT 0
);

-- Every species has at least one photo row: "SELECT art.*, photo.*" takes NR_FILE from the photo.
-- Row order is the gallery order.
CREATE TABLE APP_PHOTOS (NR_FILE INTEGER NOT NULL, FILE_NAME TEXT NOT NULL);
CREATE INDEX APP_PHOTOS_NR_FILE ON APP_PHOTOS(NR_FILE);

CREATE TABLE APP_FILE_AFFILIATES (
  NR_FILE           INTEGER NOT NULL,   -- species whose page lists the related species
  NR_FILE_AFFILIATE INTEGER NOT NULL,   -- related species, present in both data tables
  NAME_LATIN_SHORT  TEXT
);

CREATE TABLE APP_FAMILY (FAMILY TEXT PRIMARY KEY, FAMILY_DE TEXT, FAMILY_FR TEXT);
CREATE TABLE APP_GENUS  (GENUS  TEXT PRIMARY KEY, GENUS_DE  TEXT, GENUS_FR  TEXT);

-- ------------------------------------------------------------------ dichotomous key
-- One row per couplet. A side either jumps (sprungX = next globalId, artX NULL) or ends at a
-- species (sprungX NULL, artX = SERIAL_NUMBER). Entry couplets are 1, 3, 96 and 115.
-- kategorieFamilie: 'Familie <Latin>; <German>' / 'Famille <Latin>; <French>',
-- kategorieGattung: 'Gattung <Latin>; <German>' / 'Genre <Latin>; <French>'.
CREATE TABLE FRAGEN_DT (
  globalId INTEGER PRIMARY KEY, auswahlA TEXT, auswahlB TEXT, sprungA INTEGER, sprungB INTEGER,
  artA TEXT, artB TEXT, ERREICHBARE_ARTEN INTEGER NOT NULL DEFAULT 0,
  kategorieHauptgruppe TEXT, kategorieOrdnung TEXT, kategorieFamilie TEXT, kategorieGattung TEXT
);
CREATE TABLE FRAGEN_FR (
  globalId INTEGER PRIMARY KEY, auswahlA TEXT, auswahlB TEXT, sprungA INTEGER, sprungB INTEGER,
  artA TEXT, artB TEXT, ERREICHBARE_ARTEN INTEGER NOT NULL DEFAULT 0,
  kategorieHauptgruppe TEXT, kategorieOrdnung TEXT, kategorieFamilie TEXT, kategorieGattung TEXT
);

-- ------------------------------------------------------------------ multi-access key
-- Simple mode: main keys (ClassParentId 0) and one level of sub classes.
CREATE TABLE fch_app_key_class_basic (
  ClassId INTEGER PRIMARY KEY, ClassParentId INTEGER NOT NULL DEFAULT 0,
  ClassNameG TEXT, ClassNameF TEXT,
  ClassSubclassList TEXT NOT NULL DEFAULT '[]', ClassChoiceAllowedFlag INTEGER NOT NULL DEFAULT 0
);
-- Full mode: a tree read ORDER BY ClassId, so parents have smaller ids than their children.
-- A ClassSubclassList longer than '[]' marks a class with sub classes.
CREATE TABLE fch_app_key_class (
  ClassId INTEGER PRIMARY KEY, ClassParentId INTEGER NOT NULL DEFAULT 0,
  ClassNameG TEXT, ClassNameF TEXT,
  ClassSubclassList TEXT NOT NULL DEFAULT '[]', ClassChoiceAllowedFlag INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE fch_app_key_taxon_class (
  ClassId INTEGER NOT NULL, NR_FILE INTEGER NOT NULL, PRIMARY KEY (ClassId, NR_FILE)
);
-- Popup of a simple-mode sub class; icons are MULTIACCESS_ICONS/<IconFileName>.jpg.
CREATE TABLE fch_app_popup (
  ClassId INTEGER PRIMARY KEY,
  ClassNameG_Supplement TEXT NOT NULL DEFAULT '', ClassNameF_Supplement TEXT NOT NULL DEFAULT ''
);
CREATE TABLE fch_app_popup_icons (
  ClassId INTEGER NOT NULL, IconNb INTEGER NOT NULL, IconFileName TEXT NOT NULL,
  PRIMARY KEY (ClassId, IconNb)
);

-- ------------------------------------------------------------------ glossary
-- No ORDER BY in the app: rows are inserted alphabetically. Links inside content: fh://<id>.
CREATE TABLE GLOSSARY_DE (id INTEGER PRIMARY KEY, name TEXT NOT NULL, content TEXT NOT NULL);
CREATE TABLE GLOSSARY_FR (id INTEGER PRIMARY KEY, name TEXT NOT NULL, content TEXT NOT NULL);

-- ------------------------------------------------------------------ observation pick lists
-- Column 0 is the stored code; DESCRIPTION_ALL is the German, DESCRIPTION_FRA the French label.
CREATE TABLE CODE_CAT_ABONDANCE   (CAT_ABONDANCE   INTEGER PRIMARY KEY, DESCRIPTION_ALL TEXT, DESCRIPTION_FRA TEXT);
CREATE TABLE CODE_CAT_PHENOLOGIE  (CAT_PHENOLOGIE  INTEGER PRIMARY KEY, DESCRIPTION_ALL TEXT, DESCRIPTION_FRA TEXT);
CREATE TABLE CODE_DETERMINAVIT_CF (DETERMINAVIT_CF TEXT PRIMARY KEY, DESCRIPTION_ALL TEXT, DESCRIPTION_FRA TEXT, SORT INTEGER);
CREATE TABLE CODE_INTRODUIT       (INTRODUIT       TEXT PRIMARY KEY, DESCRIPTION_ALL TEXT, DESCRIPTION_FRA TEXT, SORT INTEGER);
CREATE TABLE CODE_PRESENCE        (PRESENCE        TEXT PRIMARY KEY, DESCRIPTION_ALL TEXT, DESCRIPTION_FRA TEXT, TRI INTEGER);
CREATE TABLE CODE_TY_TEMOIN       (TY_TEMOIN       TEXT PRIMARY KEY, DESCRIPTION_ALL TEXT, DESCRIPTION_FRA TEXT, TRI INTEGER);
CREATE TABLE CODE_XY_FORME        (XY_FORME        TEXT PRIMARY KEY, DESCRIPTION_ALL TEXT, DESCRIPTION_FRA TEXT);

-- ------------------------------------------------------------------ user data (ships empty)
-- MIGRATED is added by DatabaseHelper.addColumnMigrated when first needed.
CREATE TABLE BEOBACHTUNGEN (
  ID                   INTEGER PRIMARY KEY AUTOINCREMENT,
  NR_FILE              TEXT,
  TITLE                TEXT,
  TITLE_FR             TEXT,
  FAMILY               TEXT,
  COMMENT              TEXT,
  MONITORING_DATE      INTEGER,   -- epoch milliseconds
  LATITUDE             REAL,      -- Swiss grid north value
  LONGITUDE            REAL,      -- Swiss grid east value
  HEIGHT               REAL,
  ACCURACY             INTEGER,
  LATITUDE_WGS         REAL,
  LONGITUDE_WGS        REAL,
  CODE_CAT_ABONDANCE   TEXT,
  CODE_CAT_PHENOLOGIE  TEXT,
  CODE_DETERMINAVIT_CF TEXT,
  CODE_INTRODUIT       TEXT,
  CODE_PRESENCE        TEXT,
  CODE_TY_TEMOIN       TEXT,
  CODE_XY_FORME        TEXT,
  VERIFIED_BY          TEXT,
  DESC_LOCATION        TEXT,
  BEMERKUNGEN          TEXT,
  EXPORTED             INTEGER NOT NULL DEFAULT 0,
  INFO_FLORA_EXPORTED  INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE BILDER_BEOBACHTUNGEN (BEOBACHTUNGS_ID INTEGER NOT NULL, FILE_NAME TEXT NOT NULL);
CREATE INDEX BILDER_BEOBACHTUNGEN_ID ON BILDER_BEOBACHTUNGEN(BEOBACHTUNGS_ID);

-- ================================================================== sample data
-- Language-neutral columns first (German table), then copied to the French table; the texts are
-- set per language further down.
INSERT INTO APP_FILE_DATA_DE (NR_FILE, SERIAL_NUMBER, SERIAL_NUMBER_INT, SORT_ORDER, SN_FH_2007, TAXON_ID,
  NAME_LATIN_SHORT, NAME_LATIN_FULL, VERNACULAR_NAME_DE, VERNACULAR_NAME_FR, VERNACULAR_NAME_IT,
  FAMILY, GENUS, SYNONYMS, FLORA_INDICATIVA,
  APP_ALT_DISTRIBUTION_FH_FROM, APP_ALT_DISTRIBUTION_FH_TO, APP_ALT_DISTRIBUTION_FH_MIN, APP_ALT_DISTRIBUTION_FH_MAX,
  APP_FLOWERING_PERIOD_FH_FROM, APP_FLOWERING_PERIOD_FH_TO, APP_FLOWERING_PERIOD_FH_MIN, APP_FLOWERING_PERIOD_FH_MAX,
  APP_GEO_OCCURRENCE_GEO_REGION_JU, APP_GEO_OCCURRENCE_GEO_REGION_MPW, APP_GEO_OCCURRENCE_GEO_REGION_MPE,
  APP_GEO_OCCURRENCE_GEO_REGION_NAW, APP_GEO_OCCURRENCE_GEO_REGION_NAE, APP_GEO_OCCURRENCE_GEO_REGION_WA,
  APP_GEO_OCCURRENCE_GEO_REGION_EA, APP_GEO_OCCURRENCE_GEO_REGION_SA,
  APP_PHOTOS_FILE_NAME, APP_DRAWINGS_FILE_NAME, APP_MAPS_MAP_R, APP_MAPS_MAP_A, MINI_APP, MKS) VALUES
 (301,'9',9,1,'8',990301,'Equisetum arvense','<B>Equisetum arvense</B> L.',
  'Acker-Schachtelhalm','Prêle des champs','Equiseto dei campi','Equisetaceae','Equisetum',NULL,'F 3 | R 3 | N 3 | L 4 | T 3',
  10,20,10,30, 3,4,3,5, 1,1,1,1,1,1,1,1, '301_1.png','z301.png','r301.png','a301.png',0,1),
 (302,'47',47,2,'44',990302,'Dryopteris filix-mas','<B>Dryopteris filix-mas</B> (L.) Schott',
  'Gewöhnlicher Wurmfarn','Fougère mâle','Felce maschio','Dryopteridaceae','Dryopteris',NULL,'F 3 | R 3 | N 3 | L 2 | T 3',
  20,20,10,30, 7,8,6,9, 1,1,1,1,1,1,1,1, '302_1.png','z302.png','r302.png','a302.png',0,1),
 (303,'118',118,3,'113',990303,'Picea abies','<B>Picea abies</B> (L.) H. Karst.',
  'Fichte','Épicéa','Abete rosso','Pinaceae','Picea','<i>Picea excelsa</i> (Lam.) Link','F 3 | R 2 | N 3 | L 2 | T 2',
  20,30,10,30, 5,6,4,6, 1,1,1,1,1,1,1,1, '303_1.png','z303.png','r303.png','a303.png',1,1),
 (304,'121',121,4,'116',990304,'Larix decidua','<B>Larix decidua</B> Mill.',
  'Europäische Lärche','Mélèze','Larice','Pinaceae','Larix','<i>Larix europaea</i> DC.','F 3 | R 3 | N 2 | L 4 | T 2',
  30,30,20,30, 4,5,3,6, 0,0,0,1,1,1,1,1, '304_1.png',NULL,'r304.png','a304.png',0,1),
 (305,'126',126,5,'120',990305,'Pinus sylvestris','<B>Pinus sylvestris</B> L.',
  'Wald-Föhre','Pin sylvestre','Pino silvestre','Pinaceae','Pinus',NULL,'F 2 | R 3 | N 2 | L 4 | T 3',
  10,20,10,30, 5,6,4,6, 1,1,1,1,1,1,1,1, '305_1.png','z305.png','r305.png','a305.png',0,1),
 (306,'205',205,6,'198',990306,'Helleborus niger','<B>Helleborus niger</B> L.',
  'Christrose','Rose de Noël','Elleboro nero','Ranunculaceae','Helleborus',NULL,'F 2 | R 5 | N 2 | L 3 | T 3',
  20,20,10,30, 12,3,11,4, 0,0,0,0,0,0,0,1, '306_1.png','z306.png','r306.png','a306.png',0,1),
 (307,'262',262,7,'255',990307,'Ranunculus acris','<B>Ranunculus acris</B> L.',
  'Scharfer Hahnenfuss','Renoncule âcre','Ranuncolo comune','Ranunculaceae','Ranunculus',NULL,'F 3 | R 3 | N 4 | L 3 | T 3',
  10,30,10,40, 5,7,4,9, 1,1,1,1,1,1,1,1, '307_1.png','z307.png','r307.png','a307.png',0,1),
 (308,'1023',1023,8,'1012',990308,'Rosa arvensis','<B>Rosa arvensis</B> Huds.',
  'Kriechende Rose','Rosier des champs','Rosa cavallina','Rosaceae','Rosa',NULL,'F 3 | R 3 | N 3 | L 2 | T 4',
  10,10,10,20, 6,7,6,8, 1,1,1,1,1,0,0,1, '308_1.png','z308.png','r308.png','a308.png',0,1),
 (309,'1031',1031,9,'1020',990309,'Rosa canina','<B>Rosa canina</B> L.',
  'Hunds-Rose','Rosier des chiens','Rosa canina','Rosaceae','Rosa',NULL,'F 2 | R 3 | N 3 | L 4 | T 4',
  10,20,10,20, 6,6,5,7, 1,1,1,1,1,1,1,1, '309_1.png','z309.png','r309.png','a309.png',1,1),
 (310,'1094',1094,10,'1081',990310,'Potentilla erecta','<B>Potentilla erecta</B> (L.) Raeusch.',
  'Blutwurz','Potentille tormentille','Tormentilla','Rosaceae','Potentilla','<i>Potentilla tormentilla</i> Neck.','F 3 | R 2 | N 2 | L 3 | T 3',
  10,30,10,40, 6,8,5,9, 1,1,1,1,1,1,1,1, '310_1.png','z310.png','r310.png','a310.png',0,1),
 (311,'2488',2488,11,'2467',990311,'Bellis perennis','<B>Bellis perennis</B> L.',
  'Gänseblümchen','Pâquerette','Pratolina','Asteraceae','Bellis',NULL,'F 3 | R 3 | N 4 | L 4 | T 3',
  10,20,10,30, 3,10,2,11, 1,1,1,1,1,1,1,1, '311_1.png',NULL,'r311.png','a311.png',1,1);

INSERT INTO APP_FILE_DATA_FR SELECT * FROM APP_FILE_DATA_DE;

-- German texts
UPDATE APP_FILE_DATA_DE SET
  MORPHOLOGY = '<p>Ausdauernde Sporenpflanze, 10–50 cm. Im Frühling erscheinen zuerst die unverzweigten, bräunlichen, blattgrünfreien fruchtbaren Triebe mit endständiger Sporenähre, danach die grünen sterilen Triebe mit regelmässigen Quirlen dünner, meist vierkantiger Äste. Blätter klein, zu gezähnten Scheiden verwachsen.</p>',
  ECOLOGY = 'Äcker, Wegränder, Böschungen, Bahnareale; auf feuchten, verdichteten, lehmigen Böden. Das tief reichende Rhizom macht die Art zu einem hartnäckigen Unkraut.',
  SPECIES_INFO = 'Die Triebe sind reich an Kieselsäure; früher scheuerte man damit Zinngeschirr, daher der Name Zinnkraut.',
  GROUP_INFO = 'Schachtelhalme sind die einzige heute lebende Gattung einer einst artenreichen Pflanzengruppe. Für die Bestimmung sind der Querschnitt der Äste und die Zähne der Scheiden wichtig.',
  GEO_DISTRIBUTION_CH = 'In der ganzen Schweiz häufig.',
  GEO_DISTRIBUTION_WORLD = 'Gemässigte Zone der Nordhalbkugel; in andere Erdteile eingeschleppt.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Von der Ebene bis in die subalpine Stufe.'
 WHERE NR_FILE = 301;
UPDATE APP_FILE_DATA_DE SET
  MORPHOLOGY = '<p>Farn mit trichterförmig angeordneten Wedeln, 30–120 cm. Blattstiel mit hellbraunen Spreuschuppen. Spreite doppelt fiederteilig, lanzettlich, gegen den Grund verschmälert; Abschnitte stumpf, fein gezähnt. Sporenhäufchen rundlich, mit nierenförmigem Schleier.</p>',
  ECOLOGY = 'Laub- und Nadelwälder, Waldschläge, schattige Blockhalden; auf frischen, nährstoffreichen Böden.',
  SPECIES_INFO = 'Der giftige Wurzelstock wurde früher als Mittel gegen Bandwürmer gebraucht.',
  GROUP_INFO = 'Die Wurmfarne sind schwer zu unterscheiden; zu beachten sind die Schuppen am Blattstiel, die Zähnung der Abschnitte und der Schleier.',
  GEO_DISTRIBUTION_CH = 'In der ganzen Schweiz verbreitet.',
  GEO_DISTRIBUTION_WORLD = 'Europa, Asien, Nordamerika.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Vor allem montan, von der Ebene bis gegen 2000 m.'
 WHERE NR_FILE = 302;
UPDATE APP_FILE_DATA_DE SET
  MORPHOLOGY = '<p>Immergrüner Baum bis 50 m mit kegelförmiger Krone und rotbrauner, schuppiger Borke. Nadeln einzeln, 1–2,5 cm, vierkantig, stechend, rings um den Zweig auf vorspringenden Nadelkissen. Zapfen hängend, 10–15 cm, fallen als Ganzes ab.</p>',
  ECOLOGY = 'Bildet in der montanen und subalpinen Stufe ausgedehnte Wälder; im Mittelland oft gepflanzt. Erträgt Kälte gut, leidet aber unter Trockenheit.',
  SPECIES_INFO = 'Häufigster Waldbaum der Schweiz; liefert Bau- und Resonanzholz.',
  GROUP_INFO = 'Fichten unterscheiden sich von Tannen durch hängende Zapfen und durch Nadeln auf Nadelkissen, die nach dem Abfallen einen rauen Zweig hinterlassen.',
  GEO_DISTRIBUTION_CH = 'In der ganzen Schweiz; natürlich vor allem in den Alpen und im Jura.',
  GEO_DISTRIBUTION_WORLD = 'Nord- und Mitteleuropa, Gebirge Südosteuropas.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Vor allem montan und subalpin, bis zur Waldgrenze.'
 WHERE NR_FILE = 303;
UPDATE APP_FILE_DATA_DE SET
  MORPHOLOGY = '<p>Sommergrüner Baum bis 40 m mit lockerer Krone. Nadeln weich, hellgrün, 1,5–3 cm, an Kurztrieben zu 20–40 gebüschelt, an Langtrieben einzeln; im Herbst goldgelb, dann abfallend. Zapfen aufrecht, eiförmig, 2–4 cm, bleiben mehrere Jahre am Zweig.</p>',
  ECOLOGY = 'Lichte Wälder der subalpinen Stufe, oft zusammen mit der Arve; Lawinenzüge, Weiden. Lichtbedürftige Pionierart.',
  GROUP_INFO = 'Einziger einheimischer Nadelbaum, der im Winter seine Nadeln verliert.',
  GEO_DISTRIBUTION_CH = 'Alpen, besonders Zentralalpen; ausserhalb davon oft gepflanzt.',
  GEO_DISTRIBUTION_WORLD = 'Gebirge Mitteleuropas (Alpen, Karpaten).',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Vor allem subalpin, in den Zentralalpen bis über 2300 m.'
 WHERE NR_FILE = 304;
UPDATE APP_FILE_DATA_DE SET
  MORPHOLOGY = '<p>Immergrüner Baum bis 35 m; Borke im oberen Stammteil fuchsrot, in dünnen Schuppen abblätternd. Nadeln zu 2 an Kurztrieben, 3–7 cm, steif, oft gedreht, blaugrün. Zapfen 3–7 cm, kurz gestielt, abwärts gerichtet.</p>',
  ECOLOGY = 'Trockene, oft flachgründige Standorte, Flussschotter, Moore. Wenig konkurrenzkräftig, darum oft dort, wo andere Bäume schlecht wachsen.',
  GROUP_INFO = 'Die Föhren der Schweiz unterscheiden sich durch die Zahl der Nadeln je Kurztrieb und durch die Form der Zapfen.',
  GEO_DISTRIBUTION_CH = 'Verbreitet, besonders im Wallis, im Engadin und im Jura.',
  GEO_DISTRIBUTION_WORLD = 'Europa bis Ostasien.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Von der Ebene bis in die subalpine Stufe.'
 WHERE NR_FILE = 305;
UPDATE APP_FILE_DATA_DE SET
  MORPHOLOGY = '<p>Ausdauernde Pflanze, 10–30 cm, mit grundständigen, ledrigen, wintergrünen, fussförmig geteilten Blättern. Blüten einzeln oder zu 2, 5–10 cm breit; die 5 weissen, später rötlichen Blütenhüllblätter umgeben zahlreiche Staubblätter und kleine, tütenförmige Honigblätter.</p>',
  ECOLOGY = 'Lichte Buchen- und Föhrenwälder, Gebüsche; auf Kalk.',
  SPECIES_INFO = 'Alle Teile sind stark giftig. Als Zierpflanze beliebt, weil sie schon um Weihnachten blüht.',
  GROUP_INFO = 'Hahnenfussgewächse haben meist zahlreiche, schraubig angeordnete Staub- und Fruchtblätter.',
  GEO_DISTRIBUTION_CH = 'Wild vor allem im Südtessin; sonst aus Gärten verwildert.',
  GEO_DISTRIBUTION_WORLD = 'Ost- und Südalpen, nördlicher Apennin, nördlicher Balkan.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Vor allem montan, selten subalpin.'
 WHERE NR_FILE = 306;
UPDATE APP_FILE_DATA_DE SET
  MORPHOLOGY = '<p>Ausdauernde Pflanze, 30–100 cm. Grundblätter handförmig 3- bis 7-teilig, Abschnitte eingeschnitten. Blütenstiele rund, nicht gefurcht. Blüten 1,5–2,5 cm, mit 5 glänzend goldgelben Kronblättern; Kelchblätter abstehend, nicht zurückgeschlagen.</p>',
  ECOLOGY = 'Fettwiesen, Weiden, Hochstaudenfluren; auf frischen, nährstoffreichen Böden.',
  SPECIES_INFO = 'Frisch giftig und vom Vieh gemieden; im Heu verliert sich die Giftwirkung.',
  GROUP_INFO = 'Gelb blühende Hahnenfüsse unterscheidet man nach der Blattform, den Kelchblättern (abstehend oder zurückgeschlagen) und dem Blütenstiel (rund oder gefurcht).',
  GEO_DISTRIBUTION_CH = 'In der ganzen Schweiz sehr häufig.',
  GEO_DISTRIBUTION_WORLD = 'Europa, Westasien; in Nordamerika eingeschleppt.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Von der Ebene bis in die alpine Stufe.'
 WHERE NR_FILE = 307;
UPDATE APP_FILE_DATA_DE SET
  MORPHOLOGY = '<p>Strauch mit niederliegenden oder kletternden, bis 2 m langen Trieben und zerstreuten, gebogenen Stacheln. Blätter mit 5–7 Fiederblättchen. Blüten weiss, 3–5 cm, meist einzeln; Griffel zu einer kahlen Säule verwachsen, etwa so lang wie die Staubblätter. Hagebutten rot, kugelig bis eiförmig.</p>',
  ECOLOGY = 'Waldränder, lichte Laubwälder, Gebüsche; auf nährstoffreichen Böden in warmen Lagen.',
  GROUP_INFO = 'Wildrosen sind formenreich und bastardieren oft. Für die Bestimmung zählen die Griffel, die Stellung der Kelchblätter nach der Blüte und die Form der Hagebutte.',
  GEO_DISTRIBUTION_CH = 'Jura, Mittelland, Nordalpen und Tessin; in den inneren Alpentälern fehlend.',
  GEO_DISTRIBUTION_WORLD = 'West-, Mittel- und Südeuropa.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Kollin, selten montan.'
 WHERE NR_FILE = 308;
UPDATE APP_FILE_DATA_DE SET
  MORPHOLOGY = '<p>Strauch, 1–3 m, mit bogig überhängenden Zweigen und kräftigen, hakig gekrümmten Stacheln. Blätter mit 5–7 kahlen, gesägten Fiederblättchen. Blüten hellrosa bis weiss, 4–5 cm; Griffel frei, ein kurzes Köpfchen bildend. Kelchblätter fiederteilig, nach der Blüte zurückgeschlagen, vor der Reife abfallend. Hagebutten scharlachrot, eiförmig.</p>',
  ECOLOGY = 'Hecken, Waldränder, Gebüsche, Weiden; auf mässig trockenen bis frischen Böden.',
  SPECIES_INFO = 'Die Hagebutten enthalten viel Vitamin C und werden zu Tee und Konfitüre verarbeitet.',
  GROUP_INFO = 'Wildrosen sind formenreich und bastardieren oft. Für die Bestimmung zählen die Griffel, die Stellung der Kelchblätter nach der Blüte und die Form der Hagebutte.',
  GEO_DISTRIBUTION_CH = 'In der ganzen Schweiz häufig.',
  GEO_DISTRIBUTION_WORLD = 'Europa, Westasien, Nordafrika.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Von der Ebene bis in die montane Stufe.'
 WHERE NR_FILE = 309;
UPDATE APP_FILE_DATA_DE SET
  MORPHOLOGY = '<p>Ausdauernde Pflanze, 10–30 cm, mit dickem, innen rotem Wurzelstock. Stängelblätter sitzend, 3-zählig; mit den 2 grossen, gezähnten Nebenblättern wirken sie 5-zählig. Blüten gelb, 7–11 mm, meist mit nur 4 Kronblättern.</p>',
  ECOLOGY = 'Magerwiesen, Weiden, Moore, lichte Wälder; auf sauren, nährstoffarmen Böden.',
  SPECIES_INFO = 'Der gerbstoffreiche Wurzelstock dient als Heilmittel gegen Durchfall und gegen Entzündungen im Mund.',
  GROUP_INFO = 'Die meisten Fingerkräuter haben 5-zählige Blüten; die 4-zähligen Blüten machen diese Art leicht kenntlich.',
  GEO_DISTRIBUTION_CH = 'In der ganzen Schweiz verbreitet.',
  GEO_DISTRIBUTION_WORLD = 'Europa, Westasien, Nordafrika.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Von der Ebene bis in die alpine Stufe.'
 WHERE NR_FILE = 310;
UPDATE APP_FILE_DATA_DE SET
  MORPHOLOGY = '<p>Ausdauernde Pflanze, 3–15 cm, mit grundständiger Rosette aus spatelförmigen, schwach gekerbten Blättern. Köpfchen einzeln auf blattlosen Stielen, 1,5–3 cm breit; Zungenblüten weiss, unterseits oft rötlich, Röhrenblüten gelb.</p>',
  ECOLOGY = 'Rasen, Fettwiesen, Weiden, Wegränder; trittfest, auf nährstoffreichen Böden.',
  GROUP_INFO = 'Bei den Korbblütlern bilden viele kleine Einzelblüten ein Köpfchen, das wie eine einzige Blüte wirkt.',
  GEO_DISTRIBUTION_CH = 'In der ganzen Schweiz sehr häufig.',
  GEO_DISTRIBUTION_WORLD = 'Europa, Westasien; weltweit eingeschleppt.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Von der Ebene bis in die subalpine Stufe.'
 WHERE NR_FILE = 311;

-- French texts
UPDATE APP_FILE_DATA_FR SET
  MORPHOLOGY = '<p>Plante vivace à spores, 10–50 cm. Au printemps paraissent d''abord les tiges fertiles brunâtres, non ramifiées et sans chlorophylle, terminées par un épi sporifère, puis les tiges stériles vertes portant des verticilles réguliers de rameaux grêles, le plus souvent quadrangulaires. Feuilles réduites, soudées en gaines dentées.</p>',
  ECOLOGY = 'Champs, bords des chemins, talus, voies ferrées; sur sols humides, tassés et limoneux. Son rhizome profond en fait une mauvaise herbe tenace.',
  SPECIES_INFO = 'Les tiges sont riches en silice; on s''en servait autrefois pour récurer la vaisselle d''étain.',
  GROUP_INFO = 'Les prêles forment le seul genre actuel d''un groupe de plantes jadis très riche en espèces. Pour les déterminer, observer la section des rameaux et les dents des gaines.',
  GEO_DISTRIBUTION_CH = 'Commune dans toute la Suisse.',
  GEO_DISTRIBUTION_WORLD = 'Zone tempérée de l''hémisphère nord; introduite sur d''autres continents.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'De la plaine à l''étage subalpin.'
 WHERE NR_FILE = 301;
UPDATE APP_FILE_DATA_FR SET
  MORPHOLOGY = '<p>Fougère aux frondes disposées en entonnoir, 30–120 cm. Pétiole garni d''écailles brun clair. Limbe bipennatiséqué, lancéolé, rétréci vers la base; segments obtus, finement dentés. Sores arrondis, couverts d''une indusie réniforme.</p>',
  ECOLOGY = 'Forêts de feuillus et de conifères, coupes, éboulis ombragés; sur sols frais et riches en éléments nutritifs.',
  SPECIES_INFO = 'Le rhizome, toxique, servait autrefois de remède contre le ténia.',
  GROUP_INFO = 'Les dryoptéris sont difficiles à distinguer; observer les écailles du pétiole, la dentelure des segments et l''indusie.',
  GEO_DISTRIBUTION_CH = 'Répandue dans toute la Suisse.',
  GEO_DISTRIBUTION_WORLD = 'Europe, Asie, Amérique du Nord.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Surtout montagnarde, de la plaine jusque vers 2000 m.'
 WHERE NR_FILE = 302;
UPDATE APP_FILE_DATA_FR SET
  MORPHOLOGY = '<p>Arbre sempervirent jusqu''à 50 m, à couronne conique et écorce brun rouge, écailleuse. Aiguilles isolées, 1–2,5 cm, quadrangulaires, piquantes, insérées tout autour du rameau sur des coussinets saillants. Cônes pendants, 10–15 cm, tombant entiers.</p>',
  ECOLOGY = 'Forme de vastes forêts aux étages montagnard et subalpin; souvent planté sur le Plateau. Résiste bien au froid mais souffre de la sécheresse.',
  SPECIES_INFO = 'L''arbre forestier le plus fréquent de Suisse; fournit du bois de construction et de lutherie.',
  GROUP_INFO = 'Les épicéas se distinguent des sapins par leurs cônes pendants et leurs aiguilles portées par des coussinets qui laissent un rameau rugueux après leur chute.',
  GEO_DISTRIBUTION_CH = 'Dans toute la Suisse; spontané surtout dans les Alpes et le Jura.',
  GEO_DISTRIBUTION_WORLD = 'Europe du Nord et centrale, montagnes du Sud-Est de l''Europe.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Surtout montagnard et subalpin, jusqu''à la limite des forêts.'
 WHERE NR_FILE = 303;
UPDATE APP_FILE_DATA_FR SET
  MORPHOLOGY = '<p>Arbre caducifolié jusqu''à 40 m, à couronne claire. Aiguilles molles, vert clair, 1,5–3 cm, groupées par 20–40 sur les rameaux courts, isolées sur les rameaux longs; jaune d''or en automne, puis caduques. Cônes dressés, ovoïdes, 2–4 cm, restant plusieurs années sur le rameau.</p>',
  ECOLOGY = 'Forêts claires de l''étage subalpin, souvent avec l''arole; couloirs d''avalanches, pâturages. Espèce pionnière exigeant beaucoup de lumière.',
  GROUP_INFO = 'Seul conifère indigène qui perd ses aiguilles en hiver.',
  GEO_DISTRIBUTION_CH = 'Alpes, surtout Alpes centrales; souvent planté ailleurs.',
  GEO_DISTRIBUTION_WORLD = 'Montagnes d''Europe centrale (Alpes, Carpates).',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Surtout subalpin, dépassant 2300 m dans les Alpes centrales.'
 WHERE NR_FILE = 304;
UPDATE APP_FILE_DATA_FR SET
  MORPHOLOGY = '<p>Arbre sempervirent jusqu''à 35 m; écorce rousse dans le haut du tronc, se détachant en fines plaques. Aiguilles par 2 sur les rameaux courts, 3–7 cm, raides, souvent tordues, vert bleuâtre. Cônes 3–7 cm, brièvement pédonculés, dirigés vers le bas.</p>',
  ECOLOGY = 'Stations sèches, souvent superficielles, alluvions graveleuses, tourbières. Peu compétitif, il pousse souvent là où d''autres arbres végètent.',
  GROUP_INFO = 'Les pins de Suisse se distinguent par le nombre d''aiguilles par rameau court et par la forme des cônes.',
  GEO_DISTRIBUTION_CH = 'Répandu, surtout en Valais, en Engadine et dans le Jura.',
  GEO_DISTRIBUTION_WORLD = 'De l''Europe à l''Asie orientale.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'De la plaine à l''étage subalpin.'
 WHERE NR_FILE = 305;
UPDATE APP_FILE_DATA_FR SET
  MORPHOLOGY = '<p>Plante vivace, 10–30 cm, à feuilles basales coriaces, persistant en hiver, divisées en éventail. Fleurs solitaires ou par 2, larges de 5–10 cm; les 5 tépales blancs, rosissant plus tard, entourent de nombreuses étamines et de petits nectaires en cornet.</p>',
  ECOLOGY = 'Hêtraies et pinèdes claires, buissons; sur calcaire.',
  SPECIES_INFO = 'Toutes les parties sont très toxiques. Appréciée comme plante ornementale, car elle fleurit dès Noël.',
  GROUP_INFO = 'Les renonculacées ont le plus souvent de nombreux étamines et carpelles disposés en spirale.',
  GEO_DISTRIBUTION_CH = 'Spontanée surtout au sud du Tessin; ailleurs échappée des jardins.',
  GEO_DISTRIBUTION_WORLD = 'Alpes orientales et méridionales, Apennin du Nord, nord des Balkans.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Surtout montagnarde, rarement subalpine.'
 WHERE NR_FILE = 306;
UPDATE APP_FILE_DATA_FR SET
  MORPHOLOGY = '<p>Plante vivace, 30–100 cm. Feuilles basales palmées, à 3–7 segments incisés. Pédoncules cylindriques, non sillonnés. Fleurs 1,5–2,5 cm, à 5 pétales jaune d''or brillant; sépales étalés, non réfléchis.</p>',
  ECOLOGY = 'Prairies grasses, pâturages, mégaphorbiaies; sur sols frais et riches en éléments nutritifs.',
  SPECIES_INFO = 'Toxique à l''état frais et évitée par le bétail; la toxicité disparaît dans le foin.',
  GROUP_INFO = 'Les renoncules à fleurs jaunes se distinguent par la forme des feuilles, les sépales (étalés ou réfléchis) et le pédoncule (cylindrique ou sillonné).',
  GEO_DISTRIBUTION_CH = 'Très commune dans toute la Suisse.',
  GEO_DISTRIBUTION_WORLD = 'Europe, Asie occidentale; introduite en Amérique du Nord.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'De la plaine à l''étage alpin.'
 WHERE NR_FILE = 307;
UPDATE APP_FILE_DATA_FR SET
  MORPHOLOGY = '<p>Arbuste à tiges couchées ou grimpantes, longues jusqu''à 2 m, munies d''aiguillons courbés épars. Feuilles à 5–7 folioles. Fleurs blanches, 3–5 cm, le plus souvent solitaires; styles soudés en une colonne glabre, à peu près aussi longue que les étamines. Cynorrhodons rouges, globuleux à ovoïdes.</p>',
  ECOLOGY = 'Lisières, forêts claires de feuillus, buissons; sur sols riches, en situation chaude.',
  GROUP_INFO = 'Les rosiers sauvages sont très variables et s''hybrident souvent. Pour les déterminer, observer les styles, la position des sépales après la floraison et la forme du cynorrhodon.',
  GEO_DISTRIBUTION_CH = 'Jura, Plateau, Alpes du Nord et Tessin; absent des vallées alpines internes.',
  GEO_DISTRIBUTION_WORLD = 'Europe occidentale, centrale et méridionale.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'Collinéen, rarement montagnard.'
 WHERE NR_FILE = 308;
UPDATE APP_FILE_DATA_FR SET
  MORPHOLOGY = '<p>Arbuste de 1–3 m, à rameaux arqués retombants et aiguillons robustes, crochus. Feuilles à 5–7 folioles glabres, dentées. Fleurs rose pâle à blanches, 4–5 cm; styles libres, formant une petite tête. Sépales pennatiséqués, réfléchis après la floraison, caducs avant la maturité. Cynorrhodons rouge écarlate, ovoïdes.</p>',
  ECOLOGY = 'Haies, lisières, buissons, pâturages; sur sols modérément secs à frais.',
  SPECIES_INFO = 'Les cynorrhodons, riches en vitamine C, servent à préparer tisanes et confitures.',
  GROUP_INFO = 'Les rosiers sauvages sont très variables et s''hybrident souvent. Pour les déterminer, observer les styles, la position des sépales après la floraison et la forme du cynorrhodon.',
  GEO_DISTRIBUTION_CH = 'Commun dans toute la Suisse.',
  GEO_DISTRIBUTION_WORLD = 'Europe, Asie occidentale, Afrique du Nord.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'De la plaine à l''étage montagnard.'
 WHERE NR_FILE = 309;
UPDATE APP_FILE_DATA_FR SET
  MORPHOLOGY = '<p>Plante vivace, 10–30 cm, à rhizome épais, rouge à l''intérieur. Feuilles caulinaires sessiles, trifoliolées; avec leurs 2 grandes stipules dentées, elles paraissent à 5 folioles. Fleurs jaunes, 7–11 mm, le plus souvent à 4 pétales seulement.</p>',
  ECOLOGY = 'Prairies maigres, pâturages, tourbières, forêts claires; sur sols acides et pauvres.',
  SPECIES_INFO = 'Le rhizome, riche en tanins, est utilisé contre la diarrhée et les inflammations de la bouche.',
  GROUP_INFO = 'La plupart des potentilles ont des fleurs à 5 pétales; les fleurs à 4 pétales rendent cette espèce facile à reconnaître.',
  GEO_DISTRIBUTION_CH = 'Répandue dans toute la Suisse.',
  GEO_DISTRIBUTION_WORLD = 'Europe, Asie occidentale, Afrique du Nord.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'De la plaine à l''étage alpin.'
 WHERE NR_FILE = 310;
UPDATE APP_FILE_DATA_FR SET
  MORPHOLOGY = '<p>Plante vivace, 3–15 cm, à rosette basale de feuilles spatulées, faiblement crénelées. Capitules solitaires sur des hampes sans feuilles, larges de 1,5–3 cm; fleurs ligulées blanches, souvent rougeâtres dessous, fleurs tubulées jaunes.</p>',
  ECOLOGY = 'Gazons, prairies grasses, pâturages, bords des chemins; résiste au piétinement, sur sols riches.',
  GROUP_INFO = 'Chez les astéracées, de nombreuses petites fleurs forment un capitule qui ressemble à une seule fleur.',
  GEO_DISTRIBUTION_CH = 'Très commune dans toute la Suisse.',
  GEO_DISTRIBUTION_WORLD = 'Europe, Asie occidentale; introduite dans le monde entier.',
  APP_ALT_DISTRIBUTION_COMMENT_DE = 'De la plaine à l''étage subalpin.'
 WHERE NR_FILE = 311;

INSERT INTO APP_PHOTOS (NR_FILE, FILE_NAME) VALUES
 (301,'301_1.png'),(302,'302_1.png'),(303,'303_1.png'),(303,'303_2.png'),(304,'304_1.png'),
 (305,'305_1.png'),(306,'306_1.png'),(307,'307_1.png'),(308,'308_1.png'),(309,'309_1.png'),
 (309,'309_2.png'),(310,'310_1.png'),(311,'311_1.png');

INSERT INTO APP_FILE_AFFILIATES (NR_FILE, NR_FILE_AFFILIATE, NAME_LATIN_SHORT) VALUES
 (303,304,'Larix decidua'),(303,305,'Pinus sylvestris'),(304,303,'Picea abies'),(305,303,'Picea abies'),
 (306,307,'Ranunculus acris'),(307,306,'Helleborus niger'),
 (308,309,'Rosa canina'),(309,308,'Rosa arvensis'),(309,310,'Potentilla erecta');

INSERT INTO APP_FAMILY (FAMILY, FAMILY_DE, FAMILY_FR) VALUES
 ('Asteraceae','Korbblütler','Astéracées'),
 ('Dryopteridaceae','Wurmfarngewächse','Dryoptéridacées'),
 ('Equisetaceae','Schachtelhalmgewächse','Équisétacées'),
 ('Pinaceae','Föhrengewächse','Pinacées'),
 ('Ranunculaceae','Hahnenfussgewächse','Renonculacées'),
 ('Rosaceae','Rosengewächse','Rosacées');
INSERT INTO APP_GENUS (GENUS, GENUS_DE, GENUS_FR) VALUES
 ('Bellis','Gänseblümchen','Pâquerette'),('Dryopteris','Wurmfarn','Dryoptéris'),
 ('Equisetum','Schachtelhalm','Prêle'),('Helleborus','Nieswurz','Hellébore'),
 ('Larix','Lärche','Mélèze'),('Picea','Fichte','Épicéa'),('Pinus','Föhre','Pin'),
 ('Potentilla','Fingerkraut','Potentille'),('Ranunculus','Hahnenfuss','Renoncule'),('Rosa','Rose','Rosier');

-- Dichotomous key: 1 -> 3 (ferns) | 2; 2 -> 96 (conifers) | 115 (flowering plants);
-- 96 -> Picea | 97 -> Larix | Pinus; 115 -> Bellis | 116 -> 117 (Rosaceae) | 120 (Ranunculaceae);
-- 117 -> 118 (Rosa: R. canina | R. arvensis) | Potentilla; 120 -> Ranunculus | Helleborus.
INSERT INTO FRAGEN_DT VALUES
 (1,'Pflanzen ohne Blüten und Samen, vermehren sich durch Sporen','Pflanzen mit Samen',
  3,2,NULL,NULL,11,'Hauptgruppen',NULL,NULL,NULL),
 (2,'Samenanlagen frei auf den Schuppen von Zapfen; Holzpflanzen mit Nadeln','Samenanlagen in einem Fruchtknoten eingeschlossen; Blüten mit Blütenhülle',
  96,115,NULL,NULL,9,NULL,NULL,NULL,NULL),
 (3,'Stängel gegliedert, hohl; Blätter klein, quirlig, zu gezähnten Scheiden verwachsen','Blätter gross, gefiedert; Sporenbehälter in Häufchen auf der Blattunterseite',
  NULL,NULL,'9','47',2,'Farnpflanzen',NULL,NULL,NULL),
 (96,'Nadeln einzeln, rings um den Zweig, vierkantig','Nadeln zu 2 oder in Büscheln an Kurztrieben',
  NULL,97,'118',NULL,3,'Nacktsamer','Pinales','Familie Pinaceae; Föhrengewächse',NULL),
 (97,'Nadeln weich, zu 20–40 gebüschelt, im Herbst abfallend','Nadeln steif, zu 2, immergrün',
  NULL,NULL,'121','126',2,NULL,NULL,NULL,NULL),
 (115,'Blüten in Köpfchen; Zungenblüten weiss, Röhrenblüten gelb','Blüten einzeln oder in lockeren Blütenständen; Kronblätter frei',
  NULL,116,'2488',NULL,6,'Bedecktsamer',NULL,NULL,NULL),
 (116,'Blätter mit Nebenblättern; Blütenbecher vorhanden','Blätter ohne Nebenblätter; mehrere freie Fruchtblätter',
  117,120,NULL,NULL,5,NULL,NULL,NULL,NULL),
 (117,'Sträucher mit Stacheln; Früchte Hagebutten','Kraut; Blüten gelb, meist 4-zählig',
  118,NULL,NULL,'1094',3,NULL,'Rosales','Familie Rosaceae; Rosengewächse',NULL),
 (118,'Griffel frei, ein kurzes Köpfchen bildend; Blüten hellrosa bis weiss; Zweige aufrecht-bogig','Griffel zu einer Säule verwachsen, etwa so lang wie die Staubblätter; Blüten weiss; Triebe kriechend',
  NULL,NULL,'1031','1023',2,NULL,NULL,NULL,'Gattung Rosa; Rose'),
 (120,'Blüten goldgelb, glänzend; blüht im Sommer','Blüten weiss bis rötlich, gross; blüht im Winter und Frühling; Blätter ledrig',
  NULL,NULL,'262','205',2,NULL,'Ranunculales','Familie Ranunculaceae; Hahnenfussgewächse',NULL);
INSERT INTO FRAGEN_FR VALUES
 (1,'Plantes sans fleurs ni graines, se multipliant par des spores','Plantes à graines',
  3,2,NULL,NULL,11,'Groupes principaux',NULL,NULL,NULL),
 (2,'Ovules nus sur les écailles de cônes; plantes ligneuses à aiguilles','Ovules enfermés dans un ovaire; fleurs avec périanthe',
  96,115,NULL,NULL,9,NULL,NULL,NULL,NULL),
 (3,'Tige articulée, creuse; feuilles petites, verticillées, soudées en gaines dentées','Feuilles grandes, pennées; sporanges groupés en sores à la face inférieure',
  NULL,NULL,'9','47',2,'Ptéridophytes',NULL,NULL,NULL),
 (96,'Aiguilles isolées, tout autour du rameau, quadrangulaires','Aiguilles par 2 ou en faisceaux sur des rameaux courts',
  NULL,97,'118',NULL,3,'Gymnospermes','Pinales','Famille Pinaceae; Pinacées',NULL),
 (97,'Aiguilles molles, groupées par 20–40, caduques en automne','Aiguilles raides, par 2, persistantes',
  NULL,NULL,'121','126',2,NULL,NULL,NULL,NULL),
 (115,'Fleurs en capitules; fleurs ligulées blanches, fleurs tubulées jaunes','Fleurs isolées ou en inflorescences lâches; pétales libres',
  NULL,116,'2488',NULL,6,'Angiospermes',NULL,NULL,NULL),
 (116,'Feuilles avec stipules; réceptacle en coupe','Feuilles sans stipules; plusieurs carpelles libres',
  117,120,NULL,NULL,5,NULL,NULL,NULL,NULL),
 (117,'Arbustes à aiguillons; fruits: cynorrhodons','Herbe; fleurs jaunes, le plus souvent à 4 pétales',
  118,NULL,NULL,'1094',3,NULL,'Rosales','Famille Rosaceae; Rosacées',NULL),
 (118,'Styles libres, formant une petite tête; fleurs rose pâle à blanches; rameaux dressés-arqués','Styles soudés en colonne, à peu près aussi longue que les étamines; fleurs blanches; tiges rampantes',
  NULL,NULL,'1031','1023',2,NULL,NULL,NULL,'Genre Rosa; Rosier'),
 (120,'Fleurs jaune d''or, brillantes; floraison en été','Fleurs blanches à rougeâtres, grandes; floraison en hiver et au printemps; feuilles coriaces',
  NULL,NULL,'262','205',2,NULL,'Ranunculales','Famille Ranunculaceae; Renonculacées',NULL);

-- Multi-access key. Simple mode: growth form and flower colour. The full tree adds leaf shape and
-- splits "no flowers" into spore plants and cone bearers (24 is selectable and has children).
INSERT INTO fch_app_key_class_basic VALUES
 (1,0,'Wuchsform','Port','[11,12,13]',0),
 (2,0,'Blütenfarbe','Couleur des fleurs','[21,22,23,24]',0),
 (11,1,'Baum','Arbre','[]',1),
 (12,1,'Strauch','Arbuste','[]',1),
 (13,1,'Kraut','Plante herbacée','[]',1),
 (21,2,'weiss','blanche','[]',1),
 (22,2,'gelb','jaune','[]',1),
 (23,2,'rosa','rose','[]',1),
 (24,2,'keine Blüten','sans fleurs','[]',1);
INSERT INTO fch_app_key_class VALUES
 (1,0,'Wuchsform','Port','[11,12,13]',0),
 (2,0,'Blütenfarbe','Couleur des fleurs','[21,22,23,24]',0),
 (3,0,'Blattform','Forme des feuilles','[31,32,33,34]',0),
 (11,1,'Baum','Arbre','[]',1),
 (12,1,'Strauch','Arbuste','[]',1),
 (13,1,'Kraut','Plante herbacée','[]',1),
 (21,2,'weiss','blanche','[]',1),
 (22,2,'gelb','jaune','[]',1),
 (23,2,'rosa','rose','[]',1),
 (24,2,'keine Blüten','sans fleurs','[241,242]',1),
 (31,3,'nadelförmig','en aiguille','[]',1),
 (32,3,'geteilt oder zusammengesetzt','divisée ou composée','[]',1),
 (33,3,'ungeteilt','entière','[]',1),
 (34,3,'klein, quirlig, zu Scheiden verwachsen','petites, verticillées, soudées en gaines','[]',1),
 (241,24,'Sporenpflanze','plante à spores','[]',1),
 (242,24,'mit Zapfen','à cônes','[]',1);
INSERT INTO fch_app_key_taxon_class (ClassId, NR_FILE) VALUES
 (11,303),(11,304),(11,305),
 (12,308),(12,309),
 (13,301),(13,302),(13,306),(13,307),(13,310),(13,311),
 (21,306),(21,308),(21,309),(21,311),
 (22,307),(22,310),
 (23,309),
 (24,301),(24,302),(24,303),(24,304),(24,305),
 (31,303),(31,304),(31,305),
 (32,302),(32,306),(32,307),(32,308),(32,309),(32,310),
 (33,311),
 (34,301),
 (241,301),(241,302),
 (242,303),(242,304),(242,305);
-- One single-column relation per selectable class; the app INTERSECTs "SELECT *" of them.
CREATE VIEW fch_app_key_taxon_class_11  AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 11;
CREATE VIEW fch_app_key_taxon_class_12  AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 12;
CREATE VIEW fch_app_key_taxon_class_13  AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 13;
CREATE VIEW fch_app_key_taxon_class_21  AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 21;
CREATE VIEW fch_app_key_taxon_class_22  AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 22;
CREATE VIEW fch_app_key_taxon_class_23  AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 23;
CREATE VIEW fch_app_key_taxon_class_24  AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 24;
CREATE VIEW fch_app_key_taxon_class_31  AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 31;
CREATE VIEW fch_app_key_taxon_class_32  AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 32;
CREATE VIEW fch_app_key_taxon_class_33  AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 33;
CREATE VIEW fch_app_key_taxon_class_34  AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 34;
CREATE VIEW fch_app_key_taxon_class_241 AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 241;
CREATE VIEW fch_app_key_taxon_class_242 AS SELECT NR_FILE FROM fch_app_key_taxon_class WHERE ClassId = 242;

INSERT INTO fch_app_popup VALUES
 (11,'Holzpflanze mit einem einzigen Stamm, meist über 5 m hoch','Plante ligneuse à un seul tronc, le plus souvent haute de plus de 5 m'),
 (12,'Holzpflanze, vom Grund an mit mehreren Stämmen oder Trieben','Plante ligneuse, ramifiée dès la base en plusieurs tiges'),
 (13,'Nicht verholzte Pflanze; oberirdische Teile sterben meist im Winter ab','Plante non ligneuse; les parties aériennes meurent le plus souvent en hiver'),
 (21,'Kronblätter oder Zungenblüten weiss bis fast weiss','Pétales ou fleurs ligulées blancs ou presque'),
 (22,'Kronblätter gelb bis goldgelb','Pétales jaunes à jaune d''or'),
 (23,'Kronblätter hellrosa bis rot','Pétales rose pâle à rouges'),
 (24,'Keine Blüten: Sporenpflanzen oder Nadelhölzer mit Zapfen','Pas de fleurs: plantes à spores ou conifères à cônes');
INSERT INTO fch_app_popup_icons (ClassId, IconNb, IconFileName) VALUES
 (11,1,'1101'),(11,2,'1102'),(12,1,'1201'),(13,1,'1301'),
 (21,1,'2101'),(22,1,'2201'),(23,1,'2301'),(24,1,'2401'),(24,2,'2402');

-- Glossary (alphabetical; one entry links to another with fh://<id>)
INSERT INTO GLOSSARY_DE (id, name, content) VALUES
 (1,'Achäne','<p>Einsamige Schliessfrucht, deren Fruchtwand nicht mit der Samenschale verwachsen ist; so bei den Hahnenfüssen und als Nüsschen in der Hagebutte.</p>'),
 (2,'Hagebutte','<p>Sammelfrucht der Rosen: Der fleischig gewordene Blütenbecher umschliesst zahlreiche Nüsschen (<a href="fh://1">Achänen</a>).</p>'),
 (3,'Nebenblätter','<p>Paarige Auswüchse am Grund des Blattstiels, oft blattartig, so bei vielen Rosengewächsen.</p>'),
 (4,'Sorus','<p>Gruppe von Sporenbehältern (<a href="fh://5">Sporangien</a>) auf der Unterseite eines Farnblattes, oft von einem Schleier bedeckt.</p>'),
 (5,'Sporangium','<p>Behälter, in dem die Sporen gebildet werden.</p>');
INSERT INTO GLOSSARY_FR (id, name, content) VALUES
 (1,'Akène','<p>Fruit sec indéhiscent à une seule graine, dont la paroi n''est pas soudée au tégument; ainsi chez les renoncules et, sous forme d''akènes, dans le cynorrhodon.</p>'),
 (2,'Cynorrhodon','<p>Faux-fruit des rosiers: le réceptacle devenu charnu enferme de nombreux akènes (<a href="fh://1">akène</a>).</p>'),
 (3,'Sore','<p>Groupe de sporanges (<a href="fh://4">sporange</a>) à la face inférieure d''une fronde de fougère, souvent recouvert d''une indusie.</p>'),
 (4,'Sporange','<p>Organe dans lequel se forment les spores.</p>'),
 (5,'Stipules','<p>Appendices pairs à la base du pétiole, souvent foliacés, ainsi chez de nombreuses rosacées.</p>');

-- Observation pick lists; the codes are those utils/ApiHelper maps for the upload.
INSERT INTO CODE_CAT_ABONDANCE VALUES
 (1,'1 Individuum','1 individu'),(2,'2–5 Individuen','2–5 individus'),(3,'6–25 Individuen','6–25 individus'),
 (4,'26–50 Individuen','26–50 individus'),(5,'51–100 Individuen','51–100 individus'),
 (9,'101–1000 Individuen','101–1000 individus'),(10,'über 1000 Individuen','plus de 1000 individus');
INSERT INTO CODE_CAT_PHENOLOGIE VALUES
 (1,'vegetativ','végétatif'),(2,'blühend','en fleurs'),(3,'fruchtend','en fruits'),(4,'verblüht','défleuri');
INSERT INTO CODE_DETERMINAVIT_CF VALUES
 ('N','sicher bestimmt','détermination sûre',1),('OD','unsicher (cf.)','incertain (cf.)',2);
INSERT INTO CODE_INTRODUIT VALUES
 ('N','einheimisch','indigène',1),('I','eingeführt','introduit',2),('A','angepflanzt','planté',3),
 ('S','angesät','semé',4),('C','kultiviert','cultivé',5),('R','wieder angesiedelt','réintroduit',6),
 ('O','unbekannt','inconnu',7);
INSERT INTO CODE_PRESENCE VALUES
 ('+','vorhanden','présent',1),('P','wahrscheinlich vorhanden','probablement présent',2),
 ('-','nicht gefunden','non trouvé',3),('A','erloschen','disparu',4);
INSERT INTO CODE_TY_TEMOIN VALUES
 ('H','Herbarbeleg','échantillon d''herbier',1),('D','Foto','photo',2);
INSERT INTO CODE_XY_FORME VALUES
 ('GM','GPS-Messung','mesure GPS'),('X','aus der Karte','tiré de la carte');

-- ------------------------------------------------------------------ size padding
-- FileUtils.copyDatabase/copyNewDatabase treat a copy under 28,300,000 bytes (7,143,424 in the
-- observation build) as broken and copy again. The bytes sit in a real table, so a VACUUM
-- cannot shrink the file below that limit.
CREATE TABLE zz_padding (id INTEGER PRIMARY KEY, data BLOB NOT NULL);
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 7000)
INSERT INTO zz_padding (id, data) SELECT i, randomblob(4000) FROM n;

COMMIT;
