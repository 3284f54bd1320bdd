package com.solrolin.framework;

/**
 * Reply parser supplied by the application through FrameworkApplication.getParseImpl. It may be
 * null.
 */
public interface ParseImpl {
}
