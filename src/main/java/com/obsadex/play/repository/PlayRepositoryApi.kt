/*
 * The service type that RepositoryKit hands to RetrofitFactory; it adds nothing to PlayApi's
 * endpoints.
 */
package com.obsadex.play.repository

import com.obsadex.play.repository.api.PlayApi

interface PlayRepositoryApi : PlayApi
