// Stand-in for Baidu search's base result (com.baidu.mapapi.search.core.SearchResult): its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
