/*
 * An empty Retrofit service interface that RepositoryKit builds reportApi from.
 */
package com.obsadex.play.repository.api

interface ReportApi {

}
