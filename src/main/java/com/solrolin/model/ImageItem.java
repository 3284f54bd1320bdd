/*
 * Serializable record of one image's paths and id, plus selected and main flags.
 */
package com.solrolin.model;

import java.io.Serializable;

/**
 * 图片实体类
 */

public class ImageItem implements Serializable{
	public String imagePath;
	public String thumbnailPath;
	public String imageId;
	public boolean isSelected = false;
	public boolean ismain = false;
}
