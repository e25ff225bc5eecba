/*
 * Builds AppDatabase once, on first access, from the Context returned by Utils.getApp().
 */
package com.obsadex.play.db.daobase

import com.jallenia.base.util.Utils

object DatabaseHolder {
    private val databaseLazy: AppDatabase by lazy {
        AppDatabase.getDatabase(Utils.getApp())
    }

    fun getDatabase(): AppDatabase {
        return databaseLazy
    }
}
