/*
 * A concrete repository with no members of its own; all behavior comes from NetRepository.
 */
package com.obsadex.play.repository

import com.obsadex.play.repository.net.NetRepository

class AppRepository : NetRepository()
