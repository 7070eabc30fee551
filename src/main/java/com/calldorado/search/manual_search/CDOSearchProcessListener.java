package com.calldorado.search.manual_search;

/**
 * Follows one manual number search: the typed text, the request going out, and its result.
 */
public interface CDOSearchProcessListener {
    void onTextChanged(String text);

    void onSearchSent();

    void onSearchSuccess(boolean foundHit);

    /**
     * @param errorMessage one of the error names, e.g. "ERROR_SEARCH_LIMIT_PER_MINUTE_REACHED"
     */
    void onSearchFailed(String errorMessage);
}
