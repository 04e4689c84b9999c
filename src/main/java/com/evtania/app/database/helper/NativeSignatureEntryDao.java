/*
 * Stores signature entries as serialized blobs, keyed by a string identifier column that is
 * separate from the integer _ID. save writes the identifier and the output of toByteArray. Every
 * read selects only the blob and rebuilds the entry with fromByteArray, so those two methods must
 * stay in step. Every query, save and delete opens and closes its own database through the helper.
 */
package com.evtania.app.database.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evtania.app.docsign.params.NativeSignatureEntry;

import java.util.ArrayList;
import java.util.List;

public class NativeSignatureEntryDao extends BaseDao<NativeSignatureEntry, String> {

	private static final String TABLE = "mosdk_digital_signature";

	private DocumentDatabaseHelper dbHelper;

	NativeSignatureEntryDao(DocumentDatabaseHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	@Override
	public void delete(String id) {
		SQLiteDatabase database = getWritableDatabase();
		// Matches the identifier column, not _ID, and removes every row carrying that identifier.
		database.delete(TABLE, "identifier" + "= ?", new String[] {
				String.valueOf(id)
		});
		database.close();
	}

	@Override
	public NativeSignatureEntry query(String id) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(TABLE,
				new String[] {
						"signature_data"
				}, "identifier" + " = ?", new String[] {
						String.valueOf(id)
				}, null, null, null);

		// When several rows share an identifier, the first one the cursor yields is returned; none
		// gives null.
		NativeSignatureEntry entry = cursor.moveToFirst() ? readEntry(cursor) : null;
		cursor.close();
		database.close();
		return entry;
	}

	@Override
	public void deleteAll() {
		SQLiteDatabase database = getWritableDatabase();
		database.delete(TABLE, null, null);
		database.close();
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return dbHelper.getReadableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		return dbHelper.getWritableDatabase();
	}

	@Override
	public List<NativeSignatureEntry> queryAll() {
		SQLiteDatabase database = getReadableDatabase();
		// Sorts by _ID descending even though _ID is not selected, which SQLite allows; entries
		// come back highest id first.
		Cursor cursor = database.query(TABLE,
				new String[] {
						"signature_data"
				}, null, null, null, null, BaseColumns._ID + " DESC");
		List<NativeSignatureEntry> entries = new ArrayList<>();
		if (cursor.moveToFirst()) {
			entries.add(readEntry(cursor));
			while (cursor.moveToNext()) {
				entries.add(readEntry(cursor));
			}
		}

		cursor.close();
		database.close();

		return entries;
	}

	@Override
	public NativeSignatureEntry save(NativeSignatureEntry signatureEntry) {

		SQLiteDatabase database = getWritableDatabase();

		final ContentValues values = new ContentValues();

		values.put("identifier", signatureEntry.getIdentifier());
		values.put("signature_data", signatureEntry.toByteArray());

		// Always inserts, so saving an identifier already present adds a second row rather than
		// replacing the first.
		database.insert(TABLE, null, values);

		database.close();

		// Reads back by identifier instead of by the returned row id, so the result is whichever
		// matching row query finds first.
		return query(signatureEntry.getIdentifier());
	}

	private NativeSignatureEntry readEntry(Cursor cursor) {
		// Only the blob is read; the identifier column serves lookup and deletion, so everything
		// the entry holds comes from fromByteArray.
		int signatureDataIndex = cursor.getColumnIndexOrThrow("signature_data");
		byte[] signatureData = cursor.getBlob(signatureDataIndex);
		NativeSignatureEntry entry = new NativeSignatureEntry();
		entry.fromByteArray(signatureData);
		return entry;
	}

	@Override
	public String getCreateStatement() {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(TABLE).append(" (");
		sql.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,");
		sql.append("identifier").append(" TEXT,");
		sql.append("signature_data").append(" BLOB )");
		return sql.toString();
	}

	@Override
	public String getTable() {
		return TABLE;
	}
}
