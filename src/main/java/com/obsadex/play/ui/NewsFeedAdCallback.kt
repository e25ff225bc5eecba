/*
 * An empty-bodied FeedRenderCallback that NewsFragment hands to renderFeedAd.
 */
package com.obsadex.play.ui

import com.obsadex.play.pangle.FeedAdHelper

class NewsFeedAdCallback : FeedAdHelper.FeedRenderCallback
