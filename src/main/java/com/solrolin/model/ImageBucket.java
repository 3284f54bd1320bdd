/*
 * Groups image items under one bucket name, with a count kept alongside.
 */
package com.solrolin.model;

import java.util.List;

/**
 * 图片集
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
