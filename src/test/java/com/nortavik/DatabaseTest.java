/*
 * Runs the DB access classes and Converter's fragments against the seeded SQLite schema under
 * Robolectric. Each test opens the application's database through MyDBHelper, changes it through
 * the DB classes or raw SQL, and checks counts, field values and the seeded shift types, rotation
 * and personal duties. The last test closes the connection and recreates the database under
 * several locales to check which language the seed uses.
 */
package com.nortavik;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import com.nortavik.config.MyDBHelper;
import com.nortavik.data.PersDienst;
import com.nortavik.data.Regeldienst;
import com.nortavik.data.Schichtart;
import com.nortavik.data.Schichttag;
import com.nortavik.datadb.RegeldienstDB;
import com.nortavik.datadb.SchichtartDB;
import com.nortavik.datadb.SchichttagDB;
import com.nortavik.helper.Converter;
import com.nortavik.helper.Helper;
import java.util.Locale;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DB classes and Converter's fragments on the seeded schema. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Both fields are set when the test instance is created, before the test method runs.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SQLiteDatabase db = new MyDBHelper(ctx).getConnection();

    /**
     * where is everything after "from", e.g. "Schichttag where" plus " x >=0"; the fragments begin
     * with a space, so the two join correctly.
     */
    private int count(String where) {
        try (Cursor c = db.rawQuery("select count(*) from " + where, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Builds a day from the given date, duty ident, comment and minutes and returns the ident the
     * insert assigned.
     */
    private int addTag(int datum, int persDienst, String kommentar, int min) throws Exception {
        Schichttag t = new Schichttag();
        t.setDatum(datum);
        t.getPersDienst().setIdent(persDienst);
        t.setKommentar(kommentar);
        t.setUeberstdInMin(min);
        return new SchichttagDB().insert(t, db);
    }

    @Test
    public void deletingSchichtartRemovesAndRenumbersRotation() throws Exception {
        Schichtart spaet = new Schichtart();
        spaet.setIdent(2);
        // Deleting shift type 2 also removes its rotation rows: six remain, of types 1,1,3,3,4,4,
        // with Nummer renumbered 0 to 5.
        new SchichtartDB().delete(spaet, db);

        Vector<Regeldienst> rot = new RegeldienstDB().read(new Regeldienst(), db);
        int[] idents = {1, 1, 3, 3, 4, 4};
        assertEquals(idents.length, rot.size());
        for (int i = 0; i < idents.length; i++) {
            assertEquals(i, rot.get(i).getNummer());
            assertEquals(idents[i], rot.get(i).getSchichtart().getIdent());
        }
        assertEquals(3, new SchichtartDB().read(new Schichtart(), db).size());
    }

    @Test
    public void schichttageByPersDienstAndSequence() throws Exception {
        // getSequence gives the next ident: 1 for the empty day table and 5 after the four seeded
        // shift types.
        assertEquals(1, Helper.getSequence("Schichttag", "ident", db));
        assertEquals(5, Helper.getSequence("Schichtart", "ident", db));
        assertEquals(1, addTag(20240101, 1, null, 0));
        addTag(20240102, 2, null, 0);
        // An apostrophe and negative minutes survive the round trip.
        assertEquals(3, addTag(20240103, 1, "it's", -90));

        Schichttag q = new Schichttag();
        q.getPersDienst().setIdent(1);
        // Filters by duty ident, and by date as well once a date is set; each entry comes back
        // with the duty's name filled in, and the second is the one dated 20240103.
        Vector<Schichttag> v = new SchichttagDB().readForPersDienst(q, db);
        assertEquals(2, v.size());
        assertEquals("Vacation", v.get(1).getPersDienst().getBezeichnung());
        assertEquals("it's", v.get(1).getKommentar());
        assertEquals(-90, v.get(1).getUeberstdInMin());
        q.setDatum(20240103);
        assertEquals(3, new SchichttagDB().readForPersDienst(q, db).get(0).getIdent());
        q.getPersDienst().setIdent(3);
        // No match gives null, not an empty Vector.
        assertNull(new SchichttagDB().readForPersDienst(q, db));
        assertEquals(3, new SchichttagDB().read(new Schichttag(), db).size());
    }

    @Test
    public void fragmentsRunOnSqlite() throws Exception {
        addTag(20240101, 1, null, 30);
        addTag(20240102, 1, null, 0);
        addTag(20240103, 1, null, -15);
        // The raw insert leaves ueberstdInMin NULL, which the -2 and -3 cases need.
        db.execSQL("insert into Schichttag (Ident, datum) values (9, 20240104)");
        String t = "Schichttag where";
        // The stored values are 30, 0, -15 and NULL: two are zero or more, one is NULL, three are
        // not NULL, and one equals -15.
        assertEquals(2, count(t + Converter.getSelectString("ueberstdInMin", -1)));
        assertEquals(1, count(t + Converter.getSelectString("ueberstdInMin", -2)));
        assertEquals(3, count(t + Converter.getSelectString("ueberstdInMin", -3)));
        assertEquals(1, count(t + Converter.getSelectString("ueberstdInMin", -15)));

        Schichtart s = new Schichtart();
        s.setNummer(4);
        s.setBezeichnung("Mo's");
        // insert returns the new ident, which is stored back so the later read can be compared
        // with it.
        s.setIdent(new SchichtartDB().insert(s, db));
        Schichtart q = new Schichtart();
        q.setBezeichnung("Mo's");
        assertEquals(s.getIdent(), new SchichtartDB().read(q, db).get(0).getIdent());
        // a null Kommentar still matches the empty filter
        assertEquals(5, new SchichtartDB().read(new Schichtart(), db).size());
        // Saving an empty Kommentar writes NULL, and the count of 1 shows this is the only row
        // with a NULL Kommentar.
        s.setKommentar("");
        new SchichtartDB().update(s, db);
        assertEquals(1, count("Schichtart where Kommentar is null"));
    }

    @Test
    public void seedFollowsLocale() {
        // Closed so the database file can be deleted and seeded again in each case.
        db.close();
        Locale saved = Locale.getDefault();
        String[][] cases = {{"de", "DE", "Früh"}, {"de", "AT", "Früh"}, {"de", "LI", "Früh"},
                {"de", "CH", "Früh"}, {"de", "", "Early"}, {"fr", "CH", "Early"}, {"en", "US", "Early"}};
        try {
            for (String[] c : cases) {
                // Deleting the file makes the next helper create and seed it again under the
                // locale just set.
                ctx.deleteDatabase("splaner.db");
                Locale.setDefault(new Locale(c[0], c[1]));
                MyDBHelper h = new MyDBHelper(ctx);
                try (Cursor cur = h.getConnection().rawQuery(
                        "select Bezeichnung from Schichtart where Nummer = ?", new String[] {"0"})) {
                    cur.moveToFirst();
                    // The message names the locale case that failed.
                    assertEquals(c[0] + "_" + c[1], c[2], cur.getString(0));
                }
                h.close();
            }
        } finally {
            Locale.setDefault(saved);
        }
    }
}
