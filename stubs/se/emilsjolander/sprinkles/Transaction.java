// Stand-in for the Sprinkles ORM (se.emilsjolander.sprinkles, not served by a registry): a database
// transaction that commits on finish() only when marked successful.
package se.emilsjolander.sprinkles;

import android.database.sqlite.SQLiteDatabase;

public class Transaction {

    final SQLiteDatabase db;
    private boolean successful;

    public Transaction() {
        db = Sprinkles.getDatabase();
        db.beginTransaction();
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void finish() {
        if (successful) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }
}
