package com.solrolin.framework;

/**
 * Holds the URLs that HttpUtil.addHttp selects by urlFlag. It defines no URL, so every flag
 * is answered with a failed Result.
 */
public interface HttpUrl {
}
