create table Schichtart (Ident integer primary key, Nummer integer, Bezeichnung text, Kommentar text);
create table Regeldienst (Ident integer primary key, Nummer integer, Schichtart_Ident integer);
create table Regeldienst_Conf (Ident integer primary key, RefDatum text, SprungDatum text);
create table Persoenliche_Dienste (Ident integer primary key, Nummer integer, Bezeichnung text, Kommentar text);
create table Schichttag (Ident integer primary key, datum integer, persDienst_ident integer, kommentar text, ueberstdInMin integer);
