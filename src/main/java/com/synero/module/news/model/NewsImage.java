/*
 * Serializable record of one news image: identifiers, file and link fields, caption, pixel size
 * and date strings.
 */
package com.synero.module.news.model;

import java.io.Serializable;

public class NewsImage implements Serializable {

	public String imageId;
	public String itemId;
	public String imageTypeId;
	public String fileName;
	public String linkUrl;
	public String caption;
	public int width;
	public int height;
	public String modifiedDate;
	public String createdDate;
	public String src;
	public String alt;

}
