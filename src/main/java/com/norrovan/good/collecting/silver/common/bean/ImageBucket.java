/*
 * Groups images under a bucket name using public fields. count starts at 0 and is not updated when
 * imageList changes.
 */
package com.norrovan.good.collecting.silver.common.bean;

import java.util.List;

public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
}
