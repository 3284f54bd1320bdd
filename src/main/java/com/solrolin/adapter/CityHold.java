/*
 * A holder with one TextView field, name, for a row view.
 */
package com.solrolin.adapter;

import android.widget.TextView;

class CityHold{
	TextView name;
}
