/*
 * Shows the locally stored play history as a list, plays it from any row, and offers an edit mode
 * for selecting and deleting rows. Rows are read from RingHistoryRepository on the IO dispatcher
 * and handed to the adapter on the main thread. From then on the adapter's data list is the single
 * source for playback, selection and deletion. editMode and allSelected hold the page state and
 * change together with each row's editMode and isSelect flags and the visibility of the bound
 * views. initView must assign the lateinit playerViewModel before playFrom runs.
 */
package com.obsadex.play.ui.mine.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obsadex.play.databinding.ActivityRecentlyPlayListBinding
import com.obsadex.play.db.manager.RingHistoryRepository
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.adapter.RecentlyPlayAdapter
import com.obsadex.play.ui.search.MySearchActivity
import com.prisarex.core.extension.gone
import com.prisarex.core.extension.parseColorOr
import com.prisarex.core.extension.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist

class RecentlyPlayListActivity :
    AdBaseActivity<BaseViewModel<*>, ActivityRecentlyPlayListBinding>() {
    /**
     * Its data list of RingHistoryEntity rows is read and changed directly by every handler below.
     */
    private val adapter = RecentlyPlayAdapter()
    /**
     * True from onEditClick until onBackClick leaves edit mode or a delete empties the list; while
     * true, row clicks toggle selection instead of playing.
     */
    private var editMode = false
    /**
     * Tracks whether every row is selected and decides which label k shows, "全选" or "取消全选".
     */
    private var allSelected = false
    private lateinit var playerViewModel: PlayerViewModel;

    override fun getLayoutId(): Int {
        return R.layout.activity_recently_play_list
    }

    override fun initDataObserver() {
    }

    override fun initView() {
        playerViewModel = ViewModelProvider(this)[PlayerViewModel::class.java]
        // Binding here lets playFrom hand playlists to a connected player.
        PlayerBinder.bind(requireContext(), playerViewModel)
        ImmersionBar.with(this).statusBarView(R.id.vStatusBar).init()
        initListener()
        // The rows are applied on the main thread only after the IO query finishes, so the adapter
        // attached on the next line still receives them.
        loadHistoryData()
        mDataBinding.g.adapter = adapter;
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    /**
     * 加载本地历史记录
     */
    private fun loadHistoryData() {
        CoroutineScope(Dispatchers.IO).launch {
            var list = RingHistoryRepository.queryAll()
            // A null result becomes an empty list, so it takes the empty-view branch below.
            if (list == null) {
                list = ArrayList();
            }
            withContext(Dispatchers.Main) {
                // With no rows, f, e and h are hidden, so neither play-all nor edit mode can start
                // on an empty list.
                if (list.isNotEmpty()) {
                    adapter.setList(list)
                } else {
                    adapter.setEmptyView(R.layout.my_empty_layout)
                    mDataBinding.f.visibility = View.GONE;
                    mDataBinding.e.visibility = View.GONE;
                    mDataBinding.h.gone()
                }
            }
        }
    }

    private fun initListener() {
        val binding = mDataBinding;
        binding.f.setOnClickListener {
            onPlayAllClick(it)
        }
        binding.i.setOnClickListener {
            onDeleteClick(binding, it)
        }
        binding.k.setOnClickListener {
            onSelectAllClick(binding, it)
        }
        binding.b.setOnClickListener {
            onSearchClick(it)
        }
        binding.e.setOnClickListener {
            onEditClick(binding, it)
        }
        binding.c.setOnClickListener {
            onBackClick(binding, it)
        }
    }

    private fun onPlayAllClick(view: View) {
        // Play-all is the same as clicking the first row.
        playFrom(0)
    }

    private fun onBackClick(
        binding: ActivityRecentlyPlayListBinding,
        view: View
    ) {
        //返回键:退出编辑模式->退出整个页面
        if (editMode) {
            editMode = false;
            //去掉item的编辑模式
            adapter.data.map {
                it.editMode = false;
                it.isSelect = false;
            }
            adapter.notifyDataSetChanged()
            //隐藏全选按钮
            binding.k.gone();
            binding.e.visible()
            allSelected = false;
            binding.k.text = "全选"
            binding.i.gone()
            binding.f.visible()
            binding.l.visible()
            binding.h.visible()
        } else {
            // Only leaves the page when not editing; otherwise the first press just restores the
            // normal views.
            finish()
        }
    }

    private fun onDeleteClick(
        binding: ActivityRecentlyPlayListBinding,
        view: View
    ) {
        // removeIf calls deleteSelectedEntity on every row, so each selected row is dropped from
        // memory and its database delete is launched. For rows A (selected), B and C (selected), A
        // and C go, two deletes start and B remains. The toast appears only if at least one row
        // was removed.
        if (adapter.data.removeIf { deleteSelectedEntity(it) }) {
            adapter.notifyDataSetChanged()
            showToast("删除成功");
        }
        //处理按钮状态
        updateDeleteButton()
        //如果界面没数据
        if (adapter.data.isEmpty()) {
            // Once the list is empty, edit mode ends and e, i and k are hidden.
            adapter.setEmptyView(R.layout.my_empty_layout)
            editMode = false
            binding.e.gone();
            binding.i.gone()
            binding.k.gone()
            binding.l.visible();
        }
    }

    /**
     * Used as a removeIf predicate with a side effect: it returns the selection flag and launches
     * the database delete for selected rows.
     */
    private fun deleteSelectedEntity(entity: RingHistoryEntity): Boolean {
        if (entity.isSelect) {
            CoroutineScope(Dispatchers.IO).launch {
                RingHistoryRepository.delete(entity.id)
            }
        }
        return entity.isSelect
    }

    private fun onSelectAllClick(
        binding: ActivityRecentlyPlayListBinding,
        view: View
    ) {
        //全选按钮
        if (!allSelected) {
            //全选
            adapter.data.map {
                it.isSelect = true;
            }
            // Every row changed, so the whole list is redrawn.
            adapter.notifyDataSetChanged()
            allSelected = true
            binding.k.text = "取消全选"
        } else {
            //取消全选
            adapter.data.map {
                it.isSelect = false;
            }
            adapter.notifyDataSetChanged()
            allSelected = false
            binding.k.text = "全选"
        }
        // Keeps the delete button in step with the new selection.
        updateDeleteButton()
    }

    private fun onSearchClick(view: View) {
        MySearchActivity.startActivity(this@RecentlyPlayListActivity, 1)
    }

    private fun onEditClick(
        binding: ActivityRecentlyPlayListBinding,
        view: View
    ) {
        //编辑键：进入编辑模式
        binding.h.gone()
        binding.k.visible()
        binding.e.gone();
        binding.l.gone()
        // Existing isSelect flags are kept, so updateDeleteButton below reflects them when edit
        // mode opens.
        adapter.data.map {
            it.editMode = true;
        }
        adapter.notifyDataSetChanged()
        binding.i.visible()
        binding.f.gone();
        editMode = true;
        updateDeleteButton()
    }

    private fun updateDeleteButton() {
        // The button is enabled as long as at least one row is selected.
        val firstSelected = adapter.data.firstOrNull { it.isSelect }
        if (firstSelected != null) {
            // The selected state uses the opaque red; the disabled state below uses the same red
            // with a 4D alpha prefix, which makes it translucent.
            mDataBinding.i.shapeBuilder?.setShapeSolidColor("#FE2E54".parseColorOr())?.into(mDataBinding.i)
            mDataBinding.i.isEnabled = true
        } else {
            mDataBinding.i.shapeBuilder?.setShapeSolidColor("#4DFE2E54".parseColorOr())?.into(mDataBinding.i)
            mDataBinding.i.isEnabled = false
        }
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (editMode) {
            // this.adapter is needed because the parameter named adapter shadows the field.
            this.adapter.data[position].isSelect = !this.adapter.data[position].isSelect
            // The adapter's isAllSelected result keeps allSelected and k's label in line with
            // selections made one row at a time.
            if (this.adapter.isAllSelected()) {
                allSelected = true;
                mDataBinding.k.text = "取消全选"
            } else {
                allSelected = false;
                mDataBinding.k.text = "全选"
            }
            // Only the toggled row is redrawn.
            this.adapter.notifyItemChanged(position)
            updateDeleteButton()
        } else {
            playFrom(position);
        }
    }
    private fun playFrom(position: Int) {
        val playlist = Playlist.Builder()
        // Every row is added in adapter order, so position points at the clicked row. Clicking the
        // third row passes 2, and playback starts at that third item.
        for (ringHistoryEntity in adapter.data) {
            val playlistItem = MusicItem.Builder()
                .setMusicId(ringHistoryEntity.musicId.toString())
                .setTitle(ringHistoryEntity.title)
                .setArtist(ringHistoryEntity.artist)
                .setAlbum(ringHistoryEntity.album)
                .setDuration(ringHistoryEntity.duration)
                .autoDuration()
                .setPlayCount(ringHistoryEntity.playCount)
                .setUri(ringHistoryEntity.uri)
                .setIconUri(ringHistoryEntity.iconUri).build()
            playlist.append(playlistItem)
        }
        playerViewModel.setPlaylist(playlist.build(), position, true)
        // The player screen opens right after the playlist is handed over.
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java))
    }
}
