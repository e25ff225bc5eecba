/*
 * Builds a news page from three LiveData streams of NewsFragmentViewModel, a banner, a main news
 * list and a fixed block of eight music-news titles, plus one native feed ad. initDataObserver
 * registers the observers, and lazyLoadData asks the view model for each stream and asks
 * FeedAdHelper for an ad sized to screen width by 200 dp. Every tap on a banner page, list item or
 * title opens that item's link_url in WebViewActivity. The loaded ad list is kept in feedAds, and
 * outside code can replace it through setFeedAds.
 */
package com.obsadex.play.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obsadex.play.databinding.FragmentNewsBinding
import com.obsadex.play.pangle.DisplayUtils
import com.obsadex.play.pangle.FeedAdHelper
import com.obsadex.play.repository.bean.NewsBean
import com.obsadex.play.repository.bean.NewsBeanItem
import com.obsadex.play.ui.search.adapter.ImageTitleAdapter
import com.obsadex.play.ui.search.adapter.MusicNewsFirstAdapter
import com.obsadex.play.ui.search.adapter.NewsAdapter
import com.obsadex.play.ui.search.viewmodel.NewsFragmentViewModel
import com.obsadex.play.ui.web.WebViewActivity
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jallenia.ad.rewardvideo.toColor
import com.jallenia.base.base.AdBaseLazyFragment
import com.szfrapmo.muenjoyfreer.R

class NewsFragment :
    AdBaseLazyFragment<NewsFragmentViewModel, FragmentNewsBinding>() {

    /**
     * Takes no arguments and does the same as calling the constructor.
     */
    companion object {
        fun create(): NewsFragment {
            return NewsFragment()
        }
    }

    /**
     * Holds the last list from a successful load or from setFeedAds; only its first entry is ever
     * rendered.
     */
    private var feedAds: List<TTFeedAd>? = null

    //代码广告
    private var adLoader: FeedAdHelper = FeedAdHelper()

    private val musicNewsAdapter = MusicNewsFirstAdapter()

    override fun initDataObserver() {
        // The fragment itself is the lifecycle owner here, and each emission replaces its section:
        // a new list adapter, new music rows, or a banner configured again.
        mViewModel.run {
            news.observe(this@NewsFragment) { newsList ->
                showNewsList(newsList)
            }
            musicNews.observe(this@NewsFragment) { musicNewsList ->
                showMusicNewsItems(musicNewsList)
            }
            banner.observe(this@NewsFragment) { bannerList ->
                showBanner(bannerList)
            }
        }
    }

    override fun initView() {
        com.gyf.immersionbar.ImmersionBar.with(this)
            .statusBarView(com.jallenia.ad.R.id.tv_title)
            .init()
    }

    override fun lazyLoadData() {
        mViewModel.run {
            // The three loads are independent, and their results arrive through the observers in
            // whatever order the view model posts them.
            loadBanner()
            loadNews()
            loadMusicNews()
        }

        // Both sizes are in pixels: the full screen width, and 200 dp converted for the display.
        val widthPx = DisplayUtils.getScreenWidth(requireActivity())
        var heightPx = DisplayUtils.dp2px(requireContext(),200f)


        //渲染feedAd广告
        adLoader.loadFeedAd(
            widthPx,
            heightPx,
            1, requireActivity(),
            object : FeedAdHelper.FeedAdListener {
                override fun onSuccess(ads: List<TTFeedAd>?) {
                    // A null or empty result, or one that arrives after the fragment left its
                    // activity, renders nothing, and only the first ad is rendered.
                    if (ads != null && ads.size > 0 && isAdded) {
                        feedAds = ads
                        adLoader.renderFeedAd(
                            ads[0],
                            mDataBinding.adContainer,
                            requireActivity(),
                            NewsFeedAdCallback()
                        )
                    }
                }

                // A failed load leaves adContainer as it was.
                override fun onLoadFailed(message: String?) {

                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }


    /**
     * A new NewsAdapter is built and set on every emission, so nothing from the previous adapter
     * carries over.
     */
    private fun showNewsList(bean: NewsBean) {
        val newsAdapter = NewsAdapter().apply {
            setOnItemClickListener(::onNewsItemClick)
        }
        newsAdapter.setList(bean)

        mDataBinding.newsRecyclerView.adapter = newsAdapter
    }


    private fun onNewsItemClick(
        adapter: BaseQuickAdapter<*, *>,
        v: View,
        position: Int
    ) {
        // position indexes the adapter's data, which is the NewsBean passed to setList. Any other
        // item type would make this cast throw ClassCastException.
        val item = adapter.data[position] as NewsBeanItem
        WebViewActivity.WebViewLauncher.start(requireContext(), item.link_url)
    }

    /**
     * Needs at least 8 items, because indices 0 to 7 are read directly; with fewer no rows are
     * shown. Each call replaces the two rows of musicNewsLayout.
     */
    private fun showMusicNewsItems(bean: NewsBean) {
        mDataBinding.musicNewsLayout.removeAllViews()
        if (bean.size < 8) return

        // Both rows are inflated from the same layout with four titles each. Inflating with a null
        // parent drops the layout params of the XML root, so firstRow gets explicit params below
        // while secondRow takes the container's defaults.
        var firstRow = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_music_news_list, null)
        var title1 = firstRow.findViewById<TextView>(R.id.tv_title1)
        var title2 = firstRow.findViewById<TextView>(R.id.tv_title2)
        var title3 = firstRow.findViewById<TextView>(R.id.tv_title3)
        var title4 = firstRow.findViewById<TextView>(R.id.tv_title4)

        // Titles map to items by position: the first row shows items 0 to 3 and the second row
        // items 4 to 7. Items past index 7 are not shown.
        title1.setText(bean[0].title)
        title1.setOnClickListener {
            openMusicNews1(bean, it)
        }

        title2.setText(bean[1].title)
        title2.setOnClickListener {
            openMusicNews2(bean, it)
        }
        title3.setText(bean[2].title)
        title3.setOnClickListener {
            openMusicNews3(bean, it)
        }
        title4.setText(bean[3].title)
        title4.setOnClickListener {
            openMusicNews4(bean, it)
        }

        var secondRow = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_music_news_list, null)
        var title5 = secondRow.findViewById<TextView>(R.id.tv_title1)
        var title6 = secondRow.findViewById<TextView>(R.id.tv_title2)
        var title7 = secondRow.findViewById<TextView>(R.id.tv_title3)
        var title8 = secondRow.findViewById<TextView>(R.id.tv_title4)

        title5.setText(bean[4].title)
        title5.setOnClickListener {
            openMusicNews5(bean, it)
        }
        title6.setText(bean[5].title)
        title6.setOnClickListener {
            openMusicNews6(bean, it)
        }
        title7.setText(bean[6].title)
        title7.setOnClickListener {
            openMusicNews7(bean, it)
        }
        title8.setText(bean[7].title)
        title8.setOnClickListener {
            openMusicNews8(bean, it)
        }

        // 创建布局参数，设置宽度为 WRAP_CONTENT 并添加右边距
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, // 宽度设置为 WRAP_CONTENT
            LinearLayout.LayoutParams.WRAP_CONTENT // 高度设置为 WRAP_CONTENT
        ).apply {
            marginEnd = DisplayUtils.dp2px(requireContext(), 12f)
        }

        // 将布局参数应用到 firstRow
        firstRow.layoutParams = params

        // The order of the addView calls sets the on-screen order, with firstRow before secondRow.
        mDataBinding.musicNewsLayout.addView(firstRow)
        mDataBinding.musicNewsLayout.addView(secondRow)
    }

    /**
     * Each opener reads link_url at a fixed index of the list captured when the rows were built;
     * the view argument is not used.
     */
    private fun openMusicNews1(
        bean: NewsBean,
        view: View
    ) {
        WebViewActivity.WebViewLauncher.start(requireContext(), bean[0].link_url)
    }

    private fun openMusicNews2(
        bean: NewsBean,
        view: View
    ) {
        WebViewActivity.WebViewLauncher.start(requireContext(), bean[1].link_url)
    }

    private fun openMusicNews3(
        bean: NewsBean,
        view: View
    ) {
        WebViewActivity.WebViewLauncher.start(requireContext(), bean[2].link_url)
    }

    private fun openMusicNews4(
        bean: NewsBean,
        view: View
    ) {
        WebViewActivity.WebViewLauncher.start(requireContext(), bean[3].link_url)
    }

    private fun openMusicNews5(
        bean: NewsBean,
        view: View
    ) {
        WebViewActivity.WebViewLauncher.start(requireContext(), bean[4].link_url)
    }

    private fun openMusicNews6(
        bean: NewsBean,
        view: View
    ) {
        WebViewActivity.WebViewLauncher.start(requireContext(), bean[5].link_url)
    }

    private fun openMusicNews7(
        bean: NewsBean,
        view: View
    ) {
        WebViewActivity.WebViewLauncher.start(requireContext(), bean[6].link_url)
    }

    private fun openMusicNews8(
        bean: NewsBean,
        view: View
    ) {
        WebViewActivity.WebViewLauncher.start(requireContext(), bean[7].link_url)
    }

    /**
     * Runs on every banner emission, so the lifecycle observer and the click listener are set
     * again on the same banner each time.
     */
    private fun showBanner(bean: NewsBean) {
        mDataBinding.banner.run {
            addBannerLifecycleObserver(this@NewsFragment)
            setAdapter(ImageTitleAdapter(bean))
            setIndicator(mDataBinding.indicator, false)
            setIndicatorRadius(8)
            setBannerRound(15f)
            // #66ffffff is white at alpha 0x66, about 40% opacity.
            setIndicatorSelectedColor("#ffffff".toColor())
            setIndicatorNormalColor("#66ffffff".toColor())
            setIndicatorSelectedWidth(10)
            setIndicatorNormalWidth(10)
            setOnBannerListener(::onBannerClick)
        }
    }

    private fun onBannerClick(
        data: Any?,
        position: Int
    ) {
        // The cast throws ClassCastException if the banner supplies data of another type; after
        // it, data is smart-cast to NewsBeanItem.
        data as NewsBeanItem
        WebViewActivity.WebViewLauncher.start(requireContext(), data.link_url)
    }

    /**
     * These let outside code reach the ad helper and replace feedAds. Setting feedAds does not
     * render the ad container again.
     */
    fun getAdLoader() = adLoader
    fun setFeedAds(feedAds: List<TTFeedAd>?) {
        this.feedAds = feedAds
    }
}
