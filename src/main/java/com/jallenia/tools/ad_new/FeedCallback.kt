/*
 * A marker interface with no members, taken as adStartFeed's optional callback.
 */
package com.jallenia.tools.ad_new

interface FeedCallback
