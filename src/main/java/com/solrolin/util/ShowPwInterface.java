/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.solrolin.util;

public class ShowPwInterface {
}
