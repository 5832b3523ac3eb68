-- The sample database shipped as the asset src/main/assets/icodici (see README).
-- Small and made up. user_version is R.string.db_version.
PRAGMA user_version = 1;

CREATE TABLE gruppi (gruppo TEXT, grupid INTEGER, colore TEXT, img TEXT, ordine INTEGER, legge_preferita INTEGER);
CREATE TABLE leggi (legge TEXT, epigrafe TEXT, data TEXT, num INTEGER, inindice INTEGER, abbr TEXT, tipo TEXT, grupid INTEGER, legid INTEGER);
CREATE TABLE articoli (artid INTEGER, rubrica TEXT, aggiornamento TEXT, nextartid INTEGER, prevartid INTEGER, legid INTEGER,
    sud1 INTEGER, sud2 INTEGER, sud3 INTEGER, sud4 INTEGER, sud5 INTEGER, sud6 INTEGER, sud7 INTEGER, rev INTEGER);
CREATE TABLE testihtml (textid INTEGER, artid INTEGER, tipotesto INTEGER, parte INTEGER, testo TEXT);
CREATE TABLE note (artid INTEGER, notenum INTEGER);
CREATE TABLE suddivisioni (sudid INTEGER, legid INTEGER, sud1 INTEGER, sud2 INTEGER, sud3 INTEGER, sud4 INTEGER, sud5 INTEGER,
    sud6 INTEGER, sud7 INTEGER, suddivisione TEXT, suddivisione_breve TEXT);
CREATE TABLE annotazioni (annid INTEGER PRIMARY KEY, artid INTEGER, anntext TEXT);
CREATE TABLE preferiti (prefid INTEGER PRIMARY KEY, artid INTEGER);
CREATE TABLE cronologia (cronid INTEGER PRIMARY KEY, artid INTEGER, data_insert TEXT);

-- ordine 1, 2, 4: the home grid shows a blank cell at 3; speciali.png has no drawable
INSERT INTO gruppi VALUES ('Codice Civile', 1, 'ffffff', 'cod1.png', 1, 1);
INSERT INTO gruppi VALUES ('Leggi Speciali', 2, 'e0a040', 'speciali.png', 2, 0);
INSERT INTO gruppi VALUES ('Raccolta vuota', 3, '88bbdd', NULL, 4, 0);

INSERT INTO leggi VALUES ('Codice civile', 'Regio decreto 16 marzo 1942, n. 262', '1942-03-16', 262, 1, 'c.c.', 'RD', 1, 1);
INSERT INTO leggi VALUES ('Legge sul procedimento', 'Legge 7 agosto 1990, n. 241', '1990-08-07', 241, 1, 'l.proc.', 'L', 2, 2);
INSERT INTO leggi VALUES ('Legge abrogata', 'Legge 1 gennaio 1950, n. 1', '1950-01-01', 1, 1, 'l.abr.', 'L', 2, 3);

-- artid: legid, number (5 digits), Latin suffix (01 none, 02 bis), letter (00 none, 01 a), r (1 Arabic, 0 Roman), v 0, pp 00
INSERT INTO articoli VALUES (10000101001000, 'Capacita giuridica', '2020-01-01', 10000201001000, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1);
INSERT INTO articoli VALUES (10000201001000, 'Maggiore eta', '2020-01-01', 10000202001000, 10000101001000, 1, 1, 1, 0, 0, 0, 0, 0, 1);
INSERT INTO articoli VALUES (10000202001000, 'Persone giuridiche', '2020-01-01', 10000301001000, 10000201001000, 1, 1, 2, 0, 0, 0, 0, 0, 1);
INSERT INTO articoli VALUES (10000301001000, 'Fonti delle obbligazioni', '2020-01-01', 10000301011000, 10000202001000, 1, 2, 1, 0, 0, 0, 0, 0, 1);
INSERT INTO articoli VALUES (10000301011000, 'Adempimento', '2020-01-01', 10000401001000, 10000301001000, 1, 2, 1, 0, 0, 0, 0, 0, 1);
INSERT INTO articoli VALUES (10000401001000, 'Nozione di contratto', '2020-01-01', 0, 10000301011000, 1, 2, 2, 0, 0, 0, 0, 0, 1);
INSERT INTO articoli VALUES (20000101000000, 'Principi generali', '2021-05-01', 20000201000000, 0, 2, 1, 1, 0, 0, 0, 0, 0, 1);
INSERT INTO articoli VALUES (20000201000000, 'Termine del procedimento', '2021-05-01', 20000301000000, 20000101000000, 2, 1, 1, 0, 0, 0, 0, 0, 1);
INSERT INTO articoli VALUES (20000301000000, 'Partecipazione', '2021-05-01', 0, 20000201000000, 2, 1, 2, 0, 0, 0, 0, 0, 1);

-- tipotesto 1 the article's text, 4 its notes
INSERT INTO testihtml VALUES (1, 10000101001000, 1, 1, '<p class="comma">La capacit&agrave; giuridica si acquista dal momento della nascita.</p><p>Vedi anche l''<a href="j(''10000201001000'')">art. 2</a> e il <a href="h(''http://localhost/'')">sito</a>.</p>');
INSERT INTO testihtml VALUES (2, 10000201001000, 1, 1, '<p>La maggiore et&agrave; &egrave; fissata al compimento del diciottesimo anno.</p><p>Si veda la <a href="n(''1'')">nota 1</a>.</p>');
INSERT INTO testihtml VALUES (3, 10000202001000, 1, 1, '<p>Le persone giuridiche private acquistano la personalit&agrave; con il riconoscimento.</p><p>Il primo comma si applica alle fondazioni.</p>');
INSERT INTO testihtml VALUES (4, 10000301001000, 1, 1, '<p>Le obbligazioni derivano da contratto, da fatto illecito o da ogni altro fatto idoneo.</p><p>Il termine per adempiere &egrave; fissato dalle parti.</p>');
INSERT INTO testihtml VALUES (5, 10000301011000, 1, 1, '<p>Il debitore che esegue la prestazione dovuta adempie la sua obbligazione.</p>');
INSERT INTO testihtml VALUES (6, 10000401001000, 1, 1, '<p>Il contratto &egrave; l''accordo di due o pi&ugrave; parti.</p>');
INSERT INTO testihtml VALUES (7, 20000101000000, 1, 1, '<p>L''attivit&agrave; amministrativa persegue i fini determinati dalla legge.</p>');
INSERT INTO testihtml VALUES (8, 20000201000000, 1, 1, '<p>Il procedimento si conclude entro il termine di trenta giorni.</p>');
INSERT INTO testihtml VALUES (9, 20000301000000, 1, 1, '<p>Gli interessati possono intervenire nel procedimento.</p>');
INSERT INTO testihtml VALUES (10, 10000201001000, 4, 1, '<p>1. La norma riflette la giurisprudenza costante sulla capacit&agrave; di agire.</p>');
INSERT INTO testihtml VALUES (11, 20000201000000, 4, 1, '<p>1. Termine ridotto dalla riforma.</p>');

INSERT INTO note VALUES (10000201001000, 1);
INSERT INTO note VALUES (20000201000000, 1);

-- the two laws share subdivision numbers; the short name of Libro II is empty
INSERT INTO suddivisioni VALUES (1, 1, 1, 0, 0, 0, 0, 0, 0, 'Libro I - Delle persone', 'Libro I');
INSERT INTO suddivisioni VALUES (2, 1, 1, 1, 0, 0, 0, 0, 0, 'Titolo I - Delle persone fisiche', 'Titolo I');
INSERT INTO suddivisioni VALUES (3, 1, 1, 2, 0, 0, 0, 0, 0, 'Titolo II - Delle persone giuridiche', 'Titolo II');
INSERT INTO suddivisioni VALUES (4, 1, 2, 0, 0, 0, 0, 0, 0, 'Libro II - Delle obbligazioni', '');
INSERT INTO suddivisioni VALUES (5, 1, 2, 1, 0, 0, 0, 0, 0, 'Titolo I - Delle obbligazioni in generale', 'Titolo I');
INSERT INTO suddivisioni VALUES (6, 1, 2, 2, 0, 0, 0, 0, 0, 'Titolo II - Dei contratti', 'Titolo II');
INSERT INTO suddivisioni VALUES (7, 2, 1, 0, 0, 0, 0, 0, 0, 'Parte I - Principi', 'Parte I');
INSERT INTO suddivisioni VALUES (8, 2, 1, 1, 0, 0, 0, 0, 0, 'Capo I - Del procedimento', 'Capo I');
INSERT INTO suddivisioni VALUES (9, 2, 1, 2, 0, 0, 0, 0, 0, 'Capo II - Della partecipazione', 'Capo II');
