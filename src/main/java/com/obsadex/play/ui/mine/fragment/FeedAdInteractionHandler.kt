/*
 * Implements FeedAdHelper.FeedRenderCallback without overriding anything; MineFragment passes a
 * new one per render.
 */
package com.obsadex.play.ui.mine.fragment

import com.obsadex.play.pangle.FeedAdHelper

class FeedAdInteractionHandler : FeedAdHelper.FeedRenderCallback {

}
