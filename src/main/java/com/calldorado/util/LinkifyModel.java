package com.calldorado.util;

/**
 * One link for StringUtil.highLightTextAndAddUrlPattern: the text between two patternToMatch
 * markers opens url, and a click sends the stat clickEventToDispatch when one is given.
 */
public class LinkifyModel {
    private final String patternToMatch;
    private final String url;
    private final String clickEventToDispatch;

    public LinkifyModel(String patternToMatch, String url, String clickEventToDispatch) {
        this.patternToMatch = patternToMatch;
        this.url = url;
        this.clickEventToDispatch = clickEventToDispatch;
    }

    public String getPatternToMatch() {
        return patternToMatch;
    }

    public String getUrl() {
        return url;
    }

    public String getClickEventToDispatch() {
        return clickEventToDispatch;
    }
}
