/*
 * Serializable bean that holds three lists of SiteItem, named top sites, hot news and recommends,
 * each with a plain getter and setter. The setters store the list reference as given, and each
 * field stays null until its setter runs.
 */
package com.melrara.browser.bean;

import java.io.Serializable;
import java.util.List;

public class IntactHomeItem implements Serializable {
    private List<SiteItem> topSites;
    private List<SiteItem> hotNews;
    private List<SiteItem> recommends;

    public List<SiteItem> getHotNews() {
        return hotNews;
    }

    public List<SiteItem> getRecommends() {
        return recommends;
    }

    public List<SiteItem> getTopSites() {
        return topSites;
    }

    public void setHotNews(List<SiteItem> hotNews) {
        this.hotNews = hotNews;
    }

    public void setRecommends(List<SiteItem> recommends) {
        this.recommends = recommends;
    }

    public void setTopSites(List<SiteItem> topSites) {
        this.topSites = topSites;
    }
}
