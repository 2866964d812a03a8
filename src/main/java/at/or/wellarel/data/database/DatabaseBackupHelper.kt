/*
 * Reads vaccination reminders and disease groups out of an existing SQLite file at an absolute
 * path, using OrmLite. Both creation and upgrade hooks are left empty, so the helper never builds
 * or migrates tables. Each read goes through an OrmLite DAO and returns an empty list when the
 * query fails or yields nothing.
 */
package at.or.wellarel.data.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import at.or.wellarel.data.entities.DiseaseGroup
import at.or.wellarel.data.entities.SimpleVaccinationReminder

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.support.ConnectionSource

import java.sql.SQLException

class DatabaseBackupHelper(
    context: Context,
    absoluteDatabasePath: String
) : OrmLiteSqliteOpenHelper(context, absoluteDatabasePath, null, DATABASE_VERSION) {

    companion object {
        /**
         * This version is handed to the open helper; a file with a lower stored version triggers
         * onUpgrade, which changes nothing here.
         */
        const val DATABASE_VERSION = 13
    }

    /**
     * A file without a schema stays empty, so later queries are expected to fail and return empty
     * lists.
     */
    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        // Not used
    }

    override fun onUpgrade(
        database: SQLiteDatabase,
        connectionSource: ConnectionSource,
        oldVersion: Int,
        newVersion: Int
    ) {
        // Not used
    }

    /**
     * The try/catch is one expression and the trailing elvis covers both a null DAO and a null
     * query result, so callers always receive a non-null list.
     */
    fun getSimpleVaccinationReminders(): List<SimpleVaccinationReminder> =
        try {
            getDao<BaseDaoImpl<SimpleVaccinationReminder, *>, SimpleVaccinationReminder>(
                SimpleVaccinationReminder::class.java
            )?.queryForAll()
        } catch (e: SQLException) {
            emptyList<SimpleVaccinationReminder>()
        } ?: emptyList()

    fun getDiseaseGroups(): List<DiseaseGroup> =
        try {
            getDao<BaseDaoImpl<DiseaseGroup, *>, DiseaseGroup>(DiseaseGroup::class.java)?.queryForAll()
        } catch (e: SQLException) {
            emptyList<DiseaseGroup>()
        } ?: emptyList()
}
