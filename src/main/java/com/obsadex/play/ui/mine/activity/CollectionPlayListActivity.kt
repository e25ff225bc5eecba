/*
 * Shows the songs saved in MusicCollectionRepository and lets the user play them or delete a
 * selection. Each onResume queries the repository on the IO dispatcher and applies the result on
 * the main thread. A tap plays the whole adapter list starting at that row, or toggles the row's
 * selection while in edit mode. Edit state is kept in editMode and allSelected and copied onto
 * each entity's editMode and isSelect flags, so updateDeleteButton has to run after every
 * selection change. Deleting drops the selected entities from the adapter, deletes each one from
 * the repository in the background and posts RefreshListEvent.
 */
package com.obsadex.play.ui.mine.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obsadex.play.databinding.ActivityRecentlyPlayListBinding
import com.obsadex.play.db.manager.MusicCollectionRepository
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.event.RefreshListEvent
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.adapter.CollectionPlayAdapter
import com.obsadex.play.ui.search.MySearchActivity
import com.prisarex.core.extension.gone
import com.prisarex.core.extension.parseColorOr
import com.prisarex.core.extension.visible
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

class CollectionPlayListActivity : AdBaseActivity<BaseViewModel<Nothing>, ActivityRecentlyPlayListBinding>() {

    /**
     * Assigned in initView before any click listener is set, so playFromPosition can rely on it
     * being initialized.
     */
    private lateinit var playerViewModel: PlayerViewModel
    /**
     * The adapter's data list is the single source for building playlists, checking selections and
     * deleting rows, and its entities are changed in place.
     */
    private val adapter = CollectionPlayAdapter()

    // 编辑状态
    private var editMode = false

    // 全选状态
    private var allSelected = false

    // 第一次加载
    private var firstLoad = true

    /**
     * Runs on every onResume, so the list picks up changes made on other screens. Each loaded
     * entity gets the current editMode, so a reload during edit mode keeps the rows in edit state.
     */
    private fun loadCollectionData() {
        CoroutineScope(Dispatchers.IO).launch {
            val list = MusicCollectionRepository.queryAll()

            withContext(Dispatchers.Main) {
                // A null or empty result clears the adapter data in place and shows the empty
                // layout. It also hides f (play all), e (edit) and h, so no actions are offered on
                // an empty list; a list that has items again offers them outside edit mode.
                if (list.isNullOrEmpty().not()) {
                    // The isNullOrEmpty check above rules out null here, so the non-null assertion
                    // cannot throw.
                    list!!.forEach { it.editMode = editMode }
                    adapter.setList(list)
                    if (!editMode) {
                        mDataBinding.f.visibility = View.VISIBLE
                        mDataBinding.e.visibility = View.VISIBLE
                        mDataBinding.h.visible()
                    }
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    adapter.setEmptyView(R.layout.my_empty_layout)
                    mDataBinding.f.visibility = View.GONE
                    mDataBinding.e.visibility = View.GONE
                    mDataBinding.h.gone()
                }
            }
        }
    }

    /**
     * The playlist is built from the adapter data in display order, so position points into the
     * same list. For example, with 5 rows, tapping the third passes 2 and playback starts at the
     * third song.
     */
    private fun playFromPosition(position: Int) {
        val builder = Playlist.Builder()
        //构建播放列表
        adapter.data.forEach{item ->
            builder.append(
                MusicItem.Builder().setMusicId(item.musicId).setTitle(item.title).setArtist(item.artist)
                    .setAlbum(item.album).setDuration(item.duration).autoDuration().setPlayCount(item.playCount).setUri(item.uri)
                    .setIconUri(item.iconUri).build()
            )
        }

        // Each call replaces the player's whole playlist with the one just built.
        playerViewModel.setPlaylist(
            builder.build(), //生成播放列表
            position, //起始播放位置
            true
        )
        //播放
        val intent = Intent(requireContext(), PlayMusicActivity::class.java)
        startActivity(intent)
    }

    /**
     * The button is enabled with the first color only while at least one row is selected;
     * otherwise it is disabled with the second color. If shapeBuilder is null, only isEnabled
     * changes.
     */
    private fun updateDeleteButton() {
        // 判断列表中是否有 isSelect = true 的元素
        val hasSelected = adapter.data.any { it.isSelect }

        mDataBinding.i.apply {
            if (hasSelected) {
                shapeBuilder?.setShapeSolidColor("#FE2E54".parseColorOr())?.into(this)
                isEnabled = true
            } else {
                shapeBuilder?.setShapeSolidColor("#4DFE2E54".parseColorOr())?.into(this)
                isEnabled = false
            }
        }

    }

    private fun initListener() {
        mDataBinding.f.setOnClickListener {
            onPlayAllClick(it)
        }
        mDataBinding.i.setOnClickListener {
            onDeleteClick(it)
        }
        mDataBinding.k.setOnClickListener {
            onToggleSelectAll(it)
        }
        mDataBinding.b.setOnClickListener {
            onSearchClick(it)
        }
        mDataBinding.e.setOnClickListener {
            onEditClick(it)
        }
        mDataBinding.c.setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun onSearchClick(view: View){
        MySearchActivity.startActivity(this, 0)
    }
    /**
     * Entering edit mode marks every entity so the adapter draws selection state and swaps which
     * views are shown. It then sets the delete button from the current selections.
     */
    @SuppressLint("SetTextI18n")
    private fun onEditClick(view: View){
        mDataBinding.h.gone()
        mDataBinding.k.visibility = View.VISIBLE
        mDataBinding.e.visibility = View.GONE
        mDataBinding.l.visibility = View.GONE
        adapter.data.forEach { item-> item.editMode = true }
        adapter.notifyDataSetChanged()
        mDataBinding.i.visibility = View.VISIBLE
        mDataBinding.f.visibility = View.GONE
        editMode = true
        updateDeleteButton()
    }
    /**
     * Works as a back action: in edit mode it leaves edit mode, clears every selection and resets
     * the select-all label; otherwise it closes the screen.
     */
    @SuppressLint("SetTextI18n")
    private fun onCancelClick(view: View){
        if (editMode) {
            //返回
            editMode = false
            adapter.data.forEach { item ->
                item.editMode = false
                item.isSelect = false
            }
            adapter.notifyDataSetChanged()
            mDataBinding.k.visibility = View.GONE
            mDataBinding.e.visibility = View.VISIBLE
            allSelected = false
            mDataBinding.k.text = "全选"
            mDataBinding.i.visibility = View.GONE
            mDataBinding.f.visibility = View.VISIBLE
            mDataBinding.l.visibility = View.VISIBLE
            mDataBinding.h.visible()

        }else{
            finish()
        }
    }

    private fun onPlayAllClick(view: View){
        playFromPosition(0)
    }

    /**
     * The event and toast fire only when removeIf dropped at least one row. For example, with 4
     * rows and 2 selected, 2 rows remain and the event is posted; with none selected, nothing is
     * posted and the button stays disabled. The repository deletes started by shouldRemove run on
     * IO separately from this main-thread update.
     */
    private fun onDeleteClick(view: View){
        if (adapter.data.removeIf { shouldRemove(it) }) {
            adapter.notifyDataSetChanged()
            EventBus.getDefault().post(RefreshListEvent())
            showToast("删除成功")
        }
        updateDeleteButton()

        // When the last row is deleted, the screen leaves edit mode and shows the empty layout
        // instead of the edit controls.
        if (adapter.data.isEmpty()) {
            adapter.setEmptyView(R.layout.my_empty_layout)
            editMode = false
            mDataBinding.e.gone()
            mDataBinding.i.gone()
            mDataBinding.k.gone()
            mDataBinding.l.visible()
        }
    }

    /**
     * Returning isSelect unchanged makes removeIf drop exactly the selected rows. Each selected
     * row also gets a background repository delete keyed by its musicId.
     */
    private fun shouldRemove(item : MusicCollectionEntity):Boolean{
        //需要注意的是这里的removeIf返回值是boolean 需要返回所以item的状态
        if (item.isSelect) CoroutineScope(Dispatchers.IO).launch {
            MusicCollectionRepository.delete(item.musicId)
        }
        return item.isSelect
    }
    /**
     * The branch depends on the allSelected flag, not on the rows' actual state. onItemClick keeps
     * that flag in step with manual selections.
     */
    @SuppressLint("SetTextI18n")
    private fun onToggleSelectAll(view: View){
        if (allSelected.not()){
            adapter.data.forEach { item -> item.isSelect = true }
            adapter.notifyDataSetChanged()
            allSelected = true
            mDataBinding.k.text = "取消全选"
        }else{
            adapter.data.forEach { item -> item.isSelect = false }
            adapter.notifyDataSetChanged()
            allSelected = false
            mDataBinding.k.text = "全选"
        }
        updateDeleteButton()
    }


    /**
     * In edit mode, allSelected is recomputed after each toggle. For example, with 3 rows and 2
     * selected, selecting the third switches the label to 取消全选. Only the tapped row is redrawn.
     */
    private fun onItemClick(position: Int){
        if (editMode) {
            val item = adapter.data[position]
            item.isSelect = !item.isSelect
            if (adapter.isAllSelected()){
                allSelected = true
                mDataBinding.k.text = "取消全选"
            }else{
                allSelected = false
                mDataBinding.k.text = "全选"
            }
            adapter.notifyItemChanged(position)
            updateDeleteButton()
        } else {
            playFromPosition(position)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_recently_play_list

    override fun initView() {
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        // The player view model must be bound before any item click can call setPlaylist on it.
        PlayerBinder.bind(requireContext(), playerViewModel)
        ImmersionBar.with(this).statusBarView(R.id.vStatusBar).init()

        // The shared recently-played layout is reused, and this title sets it apart as the
        // collection screen.
        mDataBinding.l.text = "我的收藏"
        initListener()
        mDataBinding.g.adapter = adapter
        // Only the position is used, so every row tap goes through onItemClick's edit-mode check.
        adapter.setOnItemClickListener{ _ , _,position ->
            onItemClick(position)
        }
    }

    override fun initDataObserver() {

    }

    /**
     * A fresh load on each resume also resets rows that were removed or added while the screen was
     * away.
     */
    override fun onResume() {
        super.onResume()
        loadCollectionData()
    }
}
