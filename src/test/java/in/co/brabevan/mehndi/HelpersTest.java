/*
 * Exercises three helper classes under Robolectric. IO reads text, raw data and asset bitmaps,
 * giving null when the input is absent; Util reads the device id from a shadowed TelephonyManager;
 * DatabaseHelper's upgrade rebuilds its tables.
 */
package in.co.brabevan.mehndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helpers that the app offers its own code: IO, Util and DatabaseHelper. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void ioReadsUtf8TextAndAssetsAndGivesNullForWhatIsMissing() {
        // Round-tripping a non-ASCII character shows that readString decodes as UTF-8.
        assertEquals("Mehndi \u0928", IO.readString(new ByteArrayInputStream("Mehndi \u0928".getBytes(IO.UTF_8))));
        assertNull(IO.readData(null));
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(IO.readBitmap(context.getAssets(), "loading.png"));
        assertNull(IO.readBitmap(context.getAssets(), "missing.png"));
    }

    @Test
    public void utilReadsTheDeviceId() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow supplies the id that Util must return unchanged.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", new Util(context).imei());
    }

    @Test
    public void aRaisedDatabaseVersionMakesEveryTableAfresh() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO Table_ChangeCategory(category) VALUES ('1')");
        // Upgrading a table that holds one row must leave the chosen-category query empty, showing
        // that the table was recreated.
        helper.onUpgrade(db, 7, 8);
        Cursor chosen = helper.getDefaultCategoryInfo();
        assertEquals(0, chosen.getCount());
        chosen.close();
    }
}
