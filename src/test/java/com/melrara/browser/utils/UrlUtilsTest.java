package com.melrara.browser.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UrlUtilsTest {

    @Test
    public void addressBarInputIsAQueryUnlessItReadsAsAUrl() {
        assertTrue(UrlUtils.isSearchQuery("weather tomorrow"));
        assertFalse(UrlUtils.isSearchQuery("example.com/news"));
        assertFalse(UrlUtils.isSearchQuery("HTTPS:example.com"));
        assertFalse(UrlUtils.isSearchQuery("javascript:void(0)"));
        assertFalse(UrlUtils.isSearchQuery("   "));
    }

    @Test
    public void sameBaseDomainKeepsOneLabelBeforeARegistryEnding() throws Exception {
        assertTrue(UrlUtils.isSameDomain("http://news.example.com.cn/a", "https://www.example.com.cn/b"));
        assertFalse(UrlUtils.isSameDomain("http://a.example.com/", "http://a.other.com/"));
    }
}
