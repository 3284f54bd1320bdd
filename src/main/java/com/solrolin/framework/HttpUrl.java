package com.solrolin.framework;

/**
 * Holds the URLs that HttpUtil.addHttp selects by urlFlag. No URL is defined yet, so every flag
 * is answered with a failed Result.
 */
public interface HttpUrl {
}
