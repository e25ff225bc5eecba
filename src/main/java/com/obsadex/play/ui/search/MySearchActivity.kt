/*
 * Searches a local store by title and plays the result the user picks. The launcher puts a type
 * extra into the intent, and the lazy type property reads it back: 0 picks
 * MusicCollectionRepository and 1 picks RingHistoryRepository. initView binds the player view
 * model and sends each editor search or Enter action to runSearch. runSearch queries on the IO
 * dispatcher, then fills the matching adapter on the main thread. A tap on a result turns the
 * whole result list into a Playlist, hands it to PlayerViewModel starting at the tapped row, and
 * opens PlayMusicActivity.
 */
package com.obsadex.play.ui.search

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.obsadex.play.databinding.ActivityMySearchBinding
import com.obsadex.play.db.manager.MusicCollectionRepository
import com.obsadex.play.db.manager.RingHistoryRepository
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.pangle.AdHelper
import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.adapter.MyCollectionSearchAdapter
import com.obsadex.play.ui.play.adapter.MyRecentlySearchAdapter
import com.obsadex.play.ui.search.viewmodel.SearchActivityViewModel
import com.jallenia.base.base.AdBaseActivity
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

class MySearchActivity : AdBaseActivity<SearchActivityViewModel, ActivityMySearchBinding>() {

    /**
     * Read once, on first access. A missing extra gives 0, so an intent without it searches the
     * music collection, and any value other than 0 or 1 makes runSearch do nothing.
     */
    private val type: Int by lazy {
        intent.getIntExtra("type", 0)
    }
    /**
     * Scoped to this activity by ViewModelProvider; the same instance is bound in initView and
     * receives the playlist on each result tap.
     */
    private val playerViewModel: PlayerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }
    /**
     * Both adapters live as long as the activity and are reused across searches, but type is fixed
     * per launch, so runSearch only ever attaches one of them.
     */
    private val collectionAdapter: MyCollectionSearchAdapter = MyCollectionSearchAdapter()
    private val recentlyAdapter: MyRecentlySearchAdapter = MyRecentlySearchAdapter()
    /**
     * Blocks repeated searches: it is set false on each search or Enter action and set back to
     * true 500 ms later, so two actions 200 ms apart run one search.
     */
    private var allowedInputSearch = true
    /**
     * Limits the ad request in onResume to the first resume of this instance.
     */
    private var isResumed = false
    override fun getLayoutId(): Int = R.layout.activity_my_search

    override fun initView() {
        // Runs before any listener is set, so binding comes before a result tap can call
        // setPlaylist.
        PlayerBinder.bind(requireContext(), playerViewModel)

        // Makes the status bar transparent with dark icons; titleBarMarginTop offsets the given
        // view by the status bar height.
        com.gyf.immersionbar.ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).titleBarMarginTop(mDataBinding.f).init()

        mDataBinding.e.setOnClickListener {
            onBackPressed()
        }


        mDataBinding.a.setOnEditorActionListener { v, actionId, event ->
            // The keyboard's search key sends its action with no key event; Enter sends a key event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null) && (event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                    //监听到有键盘事件，且键盘的键值为enter键值

                    if (mDataBinding.a.getText().length
                                    > 0 && (allowedInputSearch)
                    ) {
                        //有输入

                        runSearch(mDataBinding.a.getText().toString())
                    }
                    // This runs on every search or Enter action, even when the text was empty or
                    // no search ran.
                    allowedInputSearch = false
                // Allow searching again after 500 ms
                mDataBinding.a.postDelayed(Runnable {
                                allowedInputSearch = true
                            }, 500)
                    // Returning true consumes the search or Enter action; other events fall
                    // through as false so the field handles them normally.
                    return@setOnEditorActionListener true
            } else false
        }
    }

    /**
     * Queries off the main thread and does every adapter and view change inside
     * withContext(Dispatchers.Main). The keyword is the field's raw text, untrimmed.
     */
    private fun runSearch(keyword: String) {
        CoroutineScope(Dispatchers.IO).launch {
            if (type == 0){
                val searchResults = MusicCollectionRepository.queryByTitle(keyword)
                // 切换到主线程更新 UI
                withContext(Dispatchers.Main) {

                    // A null or empty result clears the old rows first, so the previous search's
                    // rows are not left on screen.
                    if (searchResults.isNullOrEmpty()) {
                        collectionAdapter.data.clear() // 清空现有数据
                        collectionAdapter.notifyDataSetChanged() // 通知适配器刷新 UI
                    }
                }
                // A null result stops after the clear above; an empty list goes on to
                // setEmptyView.
                searchResults?.let {
                    withContext(Dispatchers.Main) {
                        if (searchResults.isNotEmpty()) {
                            collectionAdapter.setList(searchResults)
                        } else {
                            collectionAdapter.setEmptyView(R.layout.my_empty_layout)
                        }

                        // The click handler rebuilds the whole result list `it` into a playlist on
                        // each tap. The tapped `position` is then passed to setPlaylist, so the order must
                        // match what the adapter shows.
                        collectionAdapter.setOnItemClickListener { adapter, view, position ->
                            val builder = Playlist.Builder()
                            // With three results and a tap on the second row, position is 1, so
                            // the playlist holds all three items and playback starts at the
                            // second.
                            for (music in it) {
                                builder.append(
                                    MusicItem.Builder()
                                        .setMusicId(music.musicId)
                                        .setTitle(music.title)
                                        .setArtist(music.artist)
                                        .setAlbum(music.album)
                                        .setDuration(music.duration)
                                        .autoDuration()
                                        .setPlayCount(music.playCount)
                                        .setUri(music.uri)
                                        .setIconUri(music.iconUri)
                                        .build()
                                )
                            }
                            val playlist = builder.build()
                            // The true argument asks the player to start playing at that position.
                            playerViewModel.setPlaylist(playlist, position, true)
                            startActivity(Intent(requireContext(), PlayMusicActivity::class.java))
                        }

                        // The adapter is attached only after its data or empty view is set, and
                        // only when the query returned a non-null list.
                        mDataBinding.b.adapter = collectionAdapter

                    }

                }
            }
            // Mirrors the type 0 branch against RingHistoryRepository, except that musicId goes
            // through toString before setMusicId.
            if (type == 1){
                val searchResults = RingHistoryRepository.queryByTitle(keyword)
                // 切换到主线程更新 UI
                withContext(Dispatchers.Main) {

                    // Same clear as the type 0 branch, so an unmatched keyword empties the ring
                    // history list.
                    if (searchResults.isNullOrEmpty()) {
                        recentlyAdapter.data.clear() // 清空现有数据
                        recentlyAdapter.notifyDataSetChanged() // 通知适配器刷新 UI
                    }
                }
                searchResults?.let {
                    withContext(Dispatchers.Main) {
                        if (searchResults.isNotEmpty()) {
                            recentlyAdapter.setList(searchResults)
                        } else {
                            recentlyAdapter.setEmptyView(R.layout.my_empty_layout)
                        }

                        recentlyAdapter.setOnItemClickListener { adapter, view, position ->
                            val builder = Playlist.Builder()
                            for (music in it) {
                                builder.append(
                                    MusicItem.Builder()
                                        .setMusicId(music.musicId.toString())
                                        .setTitle(music.title)
                                        .setArtist(music.artist)
                                        .setAlbum(music.album)
                                        .setDuration(music.duration)
                                        .autoDuration()
                                        .setPlayCount(music.playCount)
                                        .setUri(music.uri)
                                        .setIconUri(music.iconUri)
                                        .build()
                                )
                            }
                            val playlist = builder.build()
                            playerViewModel.setPlaylist(playlist, position, true)
                            startActivity(Intent(requireContext(), PlayMusicActivity::class.java))
                        }

                        // Reattached on each non-null result, which also refreshes the click
                        // listener set just above.
                        mDataBinding.b.adapter = recentlyAdapter

                    }

                }
            }
        }

    }

    /**
     * Nothing is observed here; runSearch pushes results straight into the adapters.
     */
    override fun initDataObserver() {}

    override fun onResume() {
        super.onResume()
        // onResume also runs after returning from PlayMusicActivity, so without this flag each
        // return would request another ad.
        if (!isResumed) {
            isResumed = true
            // The ad is only requested when PangleConfig.outsideTimeWindow holds. Both callbacks
            // are empty, so success and failure leave the screen unchanged.
            if (PangleConfig.outsideTimeWindow)
                AdHelper.instance.loadFullScreenVideo(this, object : AdHelper.AdCallback {
                    override fun onSuccess() {
                    }

                    override fun onFailure(error: String?) {
                    }

                })
        }
    }

    companion object Launcher {
        /**
         * type becomes the "type" extra read by the lazy type property above.
         */
        fun startActivity(context: Context, type: Int) {
            val intent = Intent(context, MySearchActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
