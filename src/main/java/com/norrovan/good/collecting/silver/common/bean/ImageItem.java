/*
 * Identifies one image by id, with separate thumbnail and full image paths, all held as public
 * strings.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;//缩略图路径
	public String imagePath;
}
