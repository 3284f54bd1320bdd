/*
 * Nested area data: an area holds towns and each town holds streets. The constructors create empty
 * lists so callers can add items without null checks.
 */
package com.solrolin.util;

import java.util.ArrayList;
import java.util.List;

public class AreaModel {
	public String area1 = null;
	public List<AreaTown> towns = null;

	public AreaModel() {
		towns = new ArrayList<AreaModel.AreaTown>();
	}

	public static class AreaTown {
		public int id = -1;
		public String name = null;
		public List<AreaStreet> child = null;

		public AreaTown() {
			child = new ArrayList<AreaModel.AreaStreet>();
		}
	}

	public static class AreaStreet {
		public int id = -1;
		public String name = null;
	}
}
