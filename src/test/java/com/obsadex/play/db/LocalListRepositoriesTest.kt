/*
 * Checks that the play-history and collection repositories each keep at most 200 rows, dropping
 * the oldest, and that inserting a song already stored moves it to the newest end. Both tests read
 * the rows back sorted by id, so the first element is the oldest and the last is the newest.
 */
package com.obsadex.play.db

import com.obsadex.play.db.daobase.DatabaseHolder
import com.obsadex.play.db.manager.MusicCollectionRepository
import com.obsadex.play.db.manager.RingHistoryRepository
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.db.table.RingHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalListRepositoriesTest {

    /**
     * Only n varies between rows, so two calls with the same n describe the same song.
     */
    private fun played(n: Int) = RingHistoryEntity("m$n", "Song $n", "Singer", "", "u$n", "i$n", 0, 0)
    private fun liked(n: Int) = MusicCollectionEntity("m$n", "Song $n", "Singer", "", "u$n", "i$n", 0, 0)

    /** The database is a process singleton, so rows of an earlier test are cleared here. */
    @Before
    fun clear() = runBlocking(Dispatchers.IO) { DatabaseHolder.getDatabase().clearAllTables() }

    @Test
    fun historyKeeps200RowsAndMovesAReplayedSongToTheNewestEnd() = runBlocking {
        // This is 201 inserts against a cap of 200: Song 1 is dropped and Song 2 becomes the
        // oldest.
        for (n in 1..201) RingHistoryRepository.insert(played(n))
        var titles = RingHistoryRepository.queryAll().sortedBy { it.id }.map { it.title }
        assertEquals(200, titles.size)
        assertEquals("Song 2", titles.first())
        // Re-inserting Song 2 keeps the count at 200 and moves it from first to last, which leaves
        // Song 3 first.
        RingHistoryRepository.insert(played(2))
        titles = RingHistoryRepository.queryAll().sortedBy { it.id }.map { it.title }
        assertEquals(200, titles.size)
        assertEquals(listOf("Song 3", "Song 2"), listOf(titles.first(), titles.last()))
    }

    @Test
    fun collectionKeeps200RowsAndMovesARelikedSongToTheNewestEnd() = runBlocking {
        // Same trace for collections, checked by musicId: m1 is dropped, then m2 moves to the end.
        for (n in 1..201) MusicCollectionRepository.insert(liked(n))
        var ids = MusicCollectionRepository.queryAll().sortedBy { it.id }.map { it.musicId }
        assertEquals(200, ids.size)
        assertEquals("m2", ids.first())
        MusicCollectionRepository.insert(liked(2))
        ids = MusicCollectionRepository.queryAll().sortedBy { it.id }.map { it.musicId }
        assertEquals(200, ids.size)
        assertEquals(listOf("m3", "m2"), listOf(ids.first(), ids.last()))
    }
}
