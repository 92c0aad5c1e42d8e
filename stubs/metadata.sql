-- Stand-in Calibre library, built into metadata.db by the start and the tests (Library.java): the
-- tables and columns of Calibre's metadata.db that Dotaz reads, and four books. Book 1 has its files
-- in library/: a txt file (its epub is listed but missing) and cover.jpg.
CREATE TABLE books (id INTEGER PRIMARY KEY, title TEXT, timestamp TIMESTAMP, pubdate TIMESTAMP,
    series_index REAL NOT NULL DEFAULT 1.0, author_sort TEXT, isbn TEXT DEFAULT '', path TEXT NOT NULL DEFAULT '');
CREATE TABLE authors (id INTEGER PRIMARY KEY, name TEXT NOT NULL, sort TEXT);
CREATE TABLE books_authors_link (id INTEGER PRIMARY KEY, book INTEGER NOT NULL, author INTEGER NOT NULL);
CREATE TABLE series (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE books_series_link (id INTEGER PRIMARY KEY, book INTEGER NOT NULL, series INTEGER NOT NULL);
CREATE TABLE ratings (id INTEGER PRIMARY KEY, rating INTEGER);
CREATE TABLE books_ratings_link (id INTEGER PRIMARY KEY, book INTEGER NOT NULL, rating INTEGER NOT NULL);
CREATE TABLE tags (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE books_tags_link (id INTEGER PRIMARY KEY, book INTEGER NOT NULL, tag INTEGER NOT NULL);
CREATE TABLE publishers (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE books_publishers_link (id INTEGER PRIMARY KEY, book INTEGER NOT NULL, publisher INTEGER NOT NULL);
CREATE TABLE comments (id INTEGER PRIMARY KEY, book INTEGER NOT NULL, text TEXT NOT NULL);
CREATE TABLE data (id INTEGER PRIMARY KEY, book INTEGER NOT NULL, format TEXT NOT NULL, name TEXT NOT NULL);
CREATE TABLE identifiers (id INTEGER PRIMARY KEY, book INTEGER NOT NULL, type TEXT NOT NULL DEFAULT 'isbn', val TEXT NOT NULL);

INSERT INTO books VALUES (1, 'Krakatit', '2020-03-15 10:00:00+00:00', '1924-05-01 00:00:00+00:00', 1.0, 'Capek, Karel', '', 'Karel Capek/Krakatit (1)');
INSERT INTO books VALUES (2, 'Hobit', '2021-06-01 12:00:00+00:00', '1937-09-21 00:00:00+00:00', 1.0, 'Tolkien, J. R. R.', '', 'J. R. R. Tolkien/Hobit (2)');
INSERT INTO books VALUES (3, 'Dobre znameni', '2019-01-20 08:30:00+00:00', '1990-05-01 00:00:00+00:00', 1.0, 'Pratchett, Terry & Gaiman, Neil', '', 'Terry Pratchett/Dobre znameni (3)');
INSERT INTO books VALUES (4, 'Pan prstenu', '2022-11-11 18:00:00+00:00', '1954-07-29 00:00:00+00:00', 2.0, 'Tolkien, J. R. R.', '', 'J. R. R. Tolkien/Pan prstenu (4)');

INSERT INTO authors VALUES (1, 'Karel Capek', 'Capek, Karel');
INSERT INTO authors VALUES (2, 'J. R. R. Tolkien', 'Tolkien, J. R. R.');
INSERT INTO authors VALUES (3, 'Terry Pratchett', 'Pratchett, Terry');
INSERT INTO authors VALUES (4, 'Neil Gaiman', 'Gaiman, Neil');
INSERT INTO books_authors_link VALUES (1, 1, 1);
INSERT INTO books_authors_link VALUES (2, 2, 2);
INSERT INTO books_authors_link VALUES (3, 3, 3);
INSERT INTO books_authors_link VALUES (4, 3, 4);
INSERT INTO books_authors_link VALUES (5, 4, 2);

INSERT INTO series VALUES (1, 'Stredozem');
INSERT INTO books_series_link VALUES (1, 2, 1);
INSERT INTO books_series_link VALUES (2, 4, 1);

INSERT INTO ratings VALUES (1, 8);
INSERT INTO ratings VALUES (2, 9);
INSERT INTO ratings VALUES (3, 10);
INSERT INTO ratings VALUES (4, 3);
INSERT INTO books_ratings_link VALUES (1, 1, 1);
INSERT INTO books_ratings_link VALUES (2, 2, 2);
INSERT INTO books_ratings_link VALUES (3, 4, 3);
INSERT INTO books_ratings_link VALUES (4, 3, 4);

INSERT INTO tags VALUES (1, 'Sci-fi');
INSERT INTO tags VALUES (2, 'Fantasy');
INSERT INTO tags VALUES (3, 'Humor');
INSERT INTO books_tags_link VALUES (1, 1, 1);
INSERT INTO books_tags_link VALUES (2, 2, 2);
INSERT INTO books_tags_link VALUES (3, 3, 2);
INSERT INTO books_tags_link VALUES (4, 3, 3);
INSERT INTO books_tags_link VALUES (5, 4, 2);

INSERT INTO publishers VALUES (1, 'Aventinum');
INSERT INTO publishers VALUES (2, 'Argo');
INSERT INTO books_publishers_link VALUES (1, 1, 1);
INSERT INTO books_publishers_link VALUES (2, 2, 2);

INSERT INTO comments VALUES (1, 1, '<p>Román o inženýru Prokopovi a jeho <b>výbušnině</b>.</p>');
INSERT INTO comments VALUES (2, 3, '<p>Konec světa se blíží, a nikdo nemá čas.</p>');

INSERT INTO data VALUES (1, 1, 'TXT', 'Krakatit - Karel Capek');
INSERT INTO data VALUES (2, 1, 'EPUB', 'Krakatit - Karel Capek');

INSERT INTO identifiers VALUES (1, 1, 'isbn', '0-306-40615-2');
INSERT INTO identifiers VALUES (2, 2, 'isbn', '978-80-257-0741-8');
INSERT INTO identifiers VALUES (3, 3, 'goodreads', '12067');
